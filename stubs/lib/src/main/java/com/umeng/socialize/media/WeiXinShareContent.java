// Stand-in for Umeng share's WeiXinShareContent (com.umeng.socialize.media): a WeChat friends share.
package com.umeng.socialize.media;

public class WeiXinShareContent extends BaseShareContent {
	public WeiXinShareContent(UMImage image) {
		super(image);
	}
}
