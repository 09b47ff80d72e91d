/*
 * Holds one method that only writes its name to the log.
 */
package com.jalrodex.ad.pigai.test;

import android.test.AndroidTestCase;
import android.util.Log;

public class MyTest extends AndroidTestCase {
	private static final String TAG = "MyTest";

	public void vipTest() throws Exception {
		Log.i(TAG, "vipTest");
	}
}
