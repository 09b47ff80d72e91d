// Stand-in for Umeng share's CircleShareContent (com.umeng.socialize.media): a WeChat moments share.
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {
	public CircleShareContent(UMImage image) {
		super(image);
	}
}
