// Stand-in for Umeng share's QZoneShareContent (com.umeng.socialize.media).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
	private String targetUrl;
	private String title;

	public QZoneShareContent() {
		super(null);
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
