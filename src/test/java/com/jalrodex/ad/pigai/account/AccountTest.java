/*
 * Drives the account flows through the real activities against the test backend: registration and
 * password reset with their validation toasts, student and teacher login, restart routing and the
 * student home's tabs. registered() creates a fresh account directly through UserEngine, reading
 * the SMS code that the backend publishes as a system property. Each UI step types, clicks, then
 * waits for a toast, a visible panel or the activity finishing. Replies arrive on network threads
 * and take effect only after the main looper is idled.
 */
package com.jalrodex.ad.pigai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.Backend;

import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.ForgetPwdActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.RegistActivity;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.BeanFactory;

/** Register, log in as student and teacher, reset the password, restart, the student home. */
public class AccountTest extends AppTest {
	/**
	 * Base of the engine's endpoint URLs, on the same host that AppTest.post sends to.
	 */
	static final String API = "http://appbg.example/mobile_users/";

	/**
	 * Resolves the app's UserEngine implementation through BeanFactory, and AccountRulesTest uses
	 * it too.
	 */
	static UserEngine engine() {
		return BeanFactory.getImpl(UserEngine.class);
	}

	/** Registers the phone through the engine, step by step as RegistActivity does. */
	static String registered(String pwd) {
		String phone = newPhone();
		// The three calls must run in this order, because the code check needs the SMS code that
		// verify_phone produced.
		assertEquals(0, engine().getVerifyCode(phone, API + "verify_phone"));
		assertEquals(0, engine().verifyPhone(phone, sms(phone), API + "verify_code"));
		assertEquals(0, engine().regist(phone, pwd, API + "register").getCode());
		return phone;
	}

	static void shown(Activity a, int id) {
		// Waits rather than asserts, since the next panel becomes visible only after the network
		// reply is handled.
		waitFor("view " + id, () -> a.findViewById(id).getVisibility() == View.VISIBLE);
	}

	@Test
	public void registerFromLoginScreen() {
		// used is already registered, which gets the phone-taken toast. phone is fresh and carries
		// the successful path.
		String used = registered("abc123"), phone = newPhone();
		LoginActivity login = loginScreen();
		click(login, R.id.xm_pg_tv_regist);
		RegistActivity reg = follow(login);
		// Eleven digits but a prefix the phone check rejects, so the flow stops before any
		// request.
		type(reg, R.id.xm_pg_et_num, "12345678901");
		click(reg, R.id.xm_pg_tv_yanzheng);
		toast("请输入正确的手机号");
		type(reg, R.id.xm_pg_et_num, used);
		click(reg, R.id.xm_pg_tv_yanzheng);
		toast("手机已注册");
		type(reg, R.id.xm_pg_et_num, phone);
		click(reg, R.id.xm_pg_tv_yanzheng);
		shown(reg, R.id.xm_pg_ll_check_yzm);
		type(reg, R.id.xm_pg_et_yzm, "x");
		click(reg, R.id.xm_pg_tv_yanzheng_tel);
		toast("验证码错误");
		type(reg, R.id.xm_pg_et_yzm, sms(phone));
		click(reg, R.id.xm_pg_tv_yanzheng_tel);
		shown(reg, R.id.xm_pg_ll_check_pwd);
		// Five characters, one below the six-character minimum.
		type(reg, R.id.xm_pg_et_pwd, "abc12");
		click(reg, R.id.xm_pg_tv_regist);
		toast("密码为6到16位数字或英文字母");
		type(reg, R.id.xm_pg_et_pwd, "abc123");
		click(reg, R.id.xm_pg_tv_regist);
		// Registration finishes the activity, and the success toast is checked after that.
		waitFor("registered", reg::isFinishing);
		toast("注册成功");
		// The new account logs in through the engine with code 0, which shows that the password
		// was stored.
		assertEquals(0, engine().login(phone, "abc123", API + "login").getCode());
	}

	@Test
	public void loginAsStudentOpensHome() {
		String phone = registered("abc123");
		LoginActivity login = loginScreen();
		click(login, R.id.xm_pg_tv_login);
		toast("用户名不能为空");
		// An empty phone field also gets an animation, seen through the view shadow's recorded
		// animations.
		assertFalse(shadowOf((View) login.findViewById(R.id.xm_pg_ll_et_phone)).getAnimations().isEmpty());
		type(login, R.id.xm_pg_ll_et_phone, phone);
		type(login, R.id.xm_pg_ll_et_pwd, "abc999");
		click(login, R.id.xm_pg_tv_login);
		toast("手机号或密码错误");
		assertTrue(logIn(login, phone, "abc123") instanceof HomeActivity);
		String id = sid();
		assertEquals(phone, prefs("user").getString("phone", null));
		assertFalse(prefs("user").getBoolean("isFirst", true));
		// The home reports the login to the backend's activities log, and the test waits for an
		// entry carrying this user id.
		waitFor("activity report", () -> Backend.logs.getOrDefault("activities", List.of()).stream().anyMatch(p -> id.equals(p.get("user_id"))));
	}

	@Test
	public void loginAsTeacherOpensTeacherHome() {
		Activity home = logIn(loginScreen(), "13900000001", "teacher1");
		assertTrue(home instanceof TeacherHomeActivity);
		waitFor("teacher info", () -> "王老师".equals(((TextView) home.findViewById(R.id.name)).getText().toString()));
		assertEquals("13900000001", ((TextView) home.findViewById(R.id.account)).getText().toString());
		String rating = ((TextView) home.findViewById(R.id.haopingshu)).getText().toString();
		// The displayed rating and the star bar may differ by up to 0.5.
		assertEquals(Float.parseFloat(rating), ((RatingBar) home.findViewById(R.id.xm_pg_star)).getRating(), 0.5f);
		assertTrue(Integer.parseInt(((TextView) home.findViewById(R.id.piguoshu)).getText().toString()) > 0);
		// A teacher login stores isStudent as false in the user prefs.
		assertFalse(prefs("user").getBoolean("isStudent", true));
	}

	@Test
	public void resetPassword() {
		String phone = registered("abc123");
		LoginActivity login = loginScreen();
		click(login, R.id.xm_pg_ll_forget);
		ForgetPwdActivity f = follow(login);
		type(f, R.id.xm_pg_et_num, newPhone());
		click(f, R.id.xm_pg_tv_yanzheng);
		toast("手机未注册，请先注册");
		type(f, R.id.xm_pg_et_num, phone);
		click(f, R.id.xm_pg_tv_yanzheng);
		shown(f, R.id.xm_pg_ll_check_yzm);
		type(f, R.id.xm_pg_et_yzm, sms(phone));
		click(f, R.id.xm_pg_tv_yanzheng_tel);
		shown(f, R.id.xm_pg_ll_check_pwd);
		type(f, R.id.xm_pg_et_pwd, "xyz789");
		click(f, R.id.xm_pg_tv_regist);
		waitFor("reset", f::isFinishing);
		toast("重置密码成功");
		// After the reset, the old password gives code 1 and only the new one logs in.
		assertEquals(1, engine().login(phone, "abc123", API + "login").getCode());
		assertTrue(logIn(login, phone, "xyz789") instanceof HomeActivity);
	}

	@Test
	public void restartWhileLoggedInOpensTheRightHome() {
		logIn(loginScreen(), registered("abc123"), "abc123");
		// With a login saved, launch() skips the login screen and opens the home for the stored
		// role.
		assertTrue(launch() instanceof HomeActivity);
		prefs("user").edit().putBoolean("isFirst", true).commit();
		logIn(loginScreen(), "13900000002", "teacher2");
		assertTrue(launch() instanceof TeacherHomeActivity);
	}

	@Test
	public void studentHomeShowsOneTabAtATimeAndChecksVersion() {
		HomeActivity home = logIn(loginScreen(), registered("abc123"), "abc123");
		// Five fragment views sit in the container. At start only the first is visible, and the
		// bottom button shows the fifth and hides the rest.
		assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE), tabs(home));
		click(home, R.id.xm_pg_bottom_rl_gc);
		assertEquals(List.of(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE), tabs(home));
		// Opening the home stores the version-check time, and the check later logs a same-version
		// message under the CheckVersion tag.
		assertTrue(prefs("upversion").getLong("time", 0) > 0);
		waitFor("version check", () -> ShadowLog.getLogsForTag("CheckVersion").stream().anyMatch(l -> l.msg.startsWith("版本相同")));
	}

	/** The visibility of each fragment's view in the home's container, in the order they were added. */
	private static List<Integer> tabs(HomeActivity home) {
		ViewGroup c = (ViewGroup) home.findViewById(R.id.xm_pg_bottom_iv_ll_container);
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < c.getChildCount(); i++) out.add(c.getChildAt(i).getVisibility());
		return out;
	}
}
