/*
 * Gathers the device and app details for one report: the app version through VersionUtil, the
 * telephony device id, the OS release string and the model name.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 装机量上报所需的设备与版本信息。
 */
public class ZhuangJiLiangUtils {
	public static String getAppVersion(Context context) {
		return VersionUtil.getVersionName(context);
	}

	/**
	 * 设备号（IMEI），取不到（无权限等）时为 null。
	 */
	public static String getPhoneId(Context context) {
		try {
			// getDeviceId can also return null on its own, so callers handle null either way.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getSDK() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
