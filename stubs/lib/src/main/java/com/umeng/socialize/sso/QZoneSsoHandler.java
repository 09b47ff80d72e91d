// Stand-in for Umeng share's QZoneSsoHandler (com.umeng.socialize.sso): holds the QQ app id, no login.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {
	private final String appId;

	public QZoneSsoHandler(Activity activity, String appId) {
		this.appId = appId;
	}
}
