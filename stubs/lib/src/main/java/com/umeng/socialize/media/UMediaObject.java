// Stand-in for Umeng share's UMediaObject (com.umeng.socialize.media): anything UMSocialService.setShareMedia takes.
package com.umeng.socialize.media;

public interface UMediaObject {
}
