/*
 * Checks whether a package is installed by asking PackageManager for its info, treating
 * NameNotFoundException as not installed.
 */
package com.evnevo.more.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 查询某个应用（如应用市场）是否已安装。
 */
public class GetUri {
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
