/*
 * Logs in through the UserEngine implementation that BeanFactory supplies, using a fixed phone,
 * password and login endpoint. It then writes the returned code, description, id, nickname and
 * avatar to the log. Nothing is asserted, so results show only in the log.
 */
package com.jalrodex.ad.pigai.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;

public class LoginTest extends AndroidTestCase {

	private static final String TAG = "LoginTest";

	public void loginTest() throws Exception {
		Log.i(TAG, "loginTest");

		String phone = "13000000000";
		// 密码
		String psd = "PASSWORD_PLACEHOLDER";
		UserEngine engine=BeanFactory.getImpl(UserEngine.class);
		// The user object is read as soon as login returns, so login is expected to deliver its
		// result synchronously.
		UserData user=engine.login(phone, psd, "http://appbg.example/mobile_users/login");
		Log.i(TAG, "用户登录的状态码=="+user.getCode());
		Log.i(TAG, "服务端返回的登录状态描述=="+user.getDescription());
		Log.i(TAG, "用户id=="+user.getId());
		Log.i(TAG, "用户昵称=="+user.getUsername());
		Log.i(TAG, "用户头像=="+user.getAvatar());
	}

}
