// Stand-in for Umeng share's BaseShareContent (com.umeng.socialize.media): text and image of a platform's share.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	protected String content;
	protected UMImage image;

	protected BaseShareContent(UMImage image) {
		this.image = image;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + content + ", " + image + "]";
	}
}
