/*
 * Wraps android.util.Log with a level gate: a message is passed on only when LOG_LEVEL is above
 * that method's level constant.
 */
package com.jalrodex.ad.pigai.util;

import android.util.Log;

/**
 * 日志
 * 
 */
public class Logger {

	private static final int VERBOSE = 5;
	private static final int DEBUG = 4;
	private static final int INFO = 3;
	private static final int WARN = 2;
	private static final int ERROR = 1;
	/**
	 * At VERBOSE + 1 = 6 every level passes (6 > 5 for v down to 6 > 1 for e); 3 would keep only w
	 * and e, and 1 would silence all.
	 */
	private static int LOG_LEVEL = VERBOSE + 1;
	public static void v(String tag, String msg) {
		if (LOG_LEVEL > VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL > DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL > INFO) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_LEVEL > WARN) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_LEVEL > ERROR) {
			Log.e(tag, msg);
		}
	}
}
