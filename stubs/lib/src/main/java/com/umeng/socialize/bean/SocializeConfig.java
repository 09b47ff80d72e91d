// Stand-in for Umeng share's SocializeConfig (com.umeng.socialize.bean): keeps the share settings the app makes.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.QZoneSsoHandler;

public class SocializeConfig {
	private QZoneSsoHandler ssoHandler;
	private boolean showToast = true;
	private boolean shareLocation = true;
	private final WXHandler wxCircle = new WXHandler();
	private final WXHandler wx = new WXHandler();

	public void setSsoHandler(QZoneSsoHandler handler) {
		ssoHandler = handler;
	}

	/**
	 * Only sets a flag that nothing in this stub reads, unlike Umeng, which then shows no share
	 * toasts.
	 */
	public void closeToast() {
		showToast = false;
	}

	public void setDefaultShareLocation(boolean share) {
		shareLocation = share;
	}

	public WXHandler supportWXCirclePlatform(Context context, String appId, String targetUrl) {
		wxCircle.appId = appId;
		wxCircle.targetUrl = targetUrl;
		return wxCircle;
	}

	public WXHandler supportWXPlatform(Context context, String appId, String targetUrl) {
		wx.appId = appId;
		wx.targetUrl = targetUrl;
		return wx;
	}

	/** WeChat (friends or moments) settings. */
	public static class WXHandler {
		String appId;
		String targetUrl;
		String title;

		public void setCircleTitle(String title) {
			this.title = title;
		}

		public void setWXTitle(String title) {
			this.title = title;
		}
	}
}
