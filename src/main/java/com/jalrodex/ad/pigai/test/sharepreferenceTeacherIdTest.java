/*
 * Walks a preference store named "user" through read, set, clear and set again, logging the
 * teacher id after each step. No value is asserted.
 */
package com.jalrodex.ad.pigai.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

public class sharepreferenceTeacherIdTest  extends AndroidTestCase{
	
	private static final String TAG = "sharepreferenceTeacherIdTest";

	/**
	 * The name starts with test, so the JUnit 3 runner behind AndroidTestCase picks it up.
	 */
	public void testTeacherId() throws Exception {
		Log.i(TAG, "testTeacherId");
		SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(getContext(),"user");
		
		Log.i(TAG, "初始化时testTeacherId=="+sharePreferenceUtil.getTeacherId());
		
		sharePreferenceUtil.setTeacherId("123");
		Log.i(TAG, "设置id时testTeacherId=="+sharePreferenceUtil.getTeacherId());
		
		sharePreferenceUtil.clear();
		Log.i(TAG, "清空sp时testTeacherId=="+sharePreferenceUtil.getTeacherId());
		
		// After clear, the log line inside this branch runs only if the getter then returns null.
		if(sharePreferenceUtil.getTeacherId()==null){
			Log.i(TAG, "判断testTeacherId是否为空=="+sharePreferenceUtil.getTeacherId());
		}
		
		// Setting the id again last leaves "123" stored in the "user" preferences after the method
		// ends.
		sharePreferenceUtil.setTeacherId("123");
		Log.i(TAG, "设置id时testTeacherId=="+sharePreferenceUtil.getTeacherId());
		
	}
	
}
