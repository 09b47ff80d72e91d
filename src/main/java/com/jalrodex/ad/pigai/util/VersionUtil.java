/*
 * Returns the app's versionName from PackageManager, or a fixed version-unknown text if the lookup
 * throws. versionName itself can be null when no version name is set.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {

	public static String getVersionName(Context c) {
		String versionName = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = c.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "版本号未知";
		}
		return versionName;
	}
}
