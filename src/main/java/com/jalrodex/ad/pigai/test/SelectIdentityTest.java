/*
 * Calls selectIdentity on the UserEngine implementation from BeanFactory with two fixed strings
 * and a verify endpoint. It then logs the returned status code, the server's description and the
 * teacher id linked to the user, asserting nothing.
 */
package com.jalrodex.ad.pigai.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

public class SelectIdentityTest  extends AndroidTestCase{
	
	private static final String TAG = "SelectIdentityTest";

	public void selectIdentityTest() throws Exception {
		Log.i(TAG, "loginTest");
		SharePreferenceUtil sharePreferenceUtil=new SharePreferenceUtil(getContext(),"user");
		UserEngine engine=BeanFactory.getImpl(UserEngine.class);
		// The result is read as soon as the call returns, so selectIdentity is expected to finish
		// before returning.
		UserData user=engine.selectIdentity("34", "222222", "http://appbg.example/mobile_users/trainee_verify");
		Log.i(TAG, "用户登录的状态码=="+user.getCode());
		Log.i(TAG, "服务端返回的登录状态描述=="+user.getDescription());
		Log.i(TAG, "用户对应的老师的id=="+user.getTecaherId());
	}
	
}
