/*
 * Runs the student's "me" tab end to end on the test backend. It covers counts and account texts,
 * the avatar change through picker, camera and crop results, nickname and trainee-code checks,
 * settings (update, cache clear, logout), feedback, the more-apps list, sharing and SMS invites.
 * The static phone is shared by the tests: home() registers it on first use and later tests log in
 * with it, while tests that need a fresh account reset or replace it first. Views of the tab are
 * read through FmWo.instance, and Phone serves fixed contact rows.
 */
package com.jalrodex.ad.pigai.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.evnevo.more.activities.AppsActivity;
import com.evnevo.more.activities.FeedBackActivity;
import com.evnevo.more.domain.More;
import com.evnevo.more.util.JsonUtil;
import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.DaiPiGaiActivity;
import com.jalrodex.ad.pigai.activities.DaiPingjiaActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.LookIconActivity;
import com.jalrodex.ad.pigai.activities.SelectIdentityActivity;
import com.jalrodex.ad.pigai.activities.SetNickNameActivity;
import com.jalrodex.ad.pigai.activities.SettingActivity;
import com.jalrodex.ad.pigai.activities.SharedActivity;
import com.jalrodex.ad.pigai.activities.TongXunLuActivity;
import com.jalrodex.ad.pigai.fragment.FmWo;

/** The student's "me" tab and the screens it opens, from the student home. */
public class MeTest extends AppTest {
	/**
	 * Shared by every test in this class, and null means the next home() registers a new student.
	 */
	static String phone;

	/** Logs the student in through the login screen: the student home. */
	public static HomeActivity home() {
		// The assignment runs before the call, so student() registers and logs in the very number
		// kept for later tests.
		if (phone == null) student(phone = newPhone());
		return logIn(loginScreen(), phone, "abc123");
	}

	/** The student home with its "me" tab open. */
	static HomeActivity me() {
		HomeActivity home = home();
		// click idles the looper, so the tab's fragment view exists before wo() reads it.
		click(home, R.id.xm_pg_bottom_rl_wo);
		return home;
	}

	static View wo(int id) {
		// Goes through the fragment's static instance, so it works only after the "me" tab has
		// been shown.
		return FmWo.instance.getView().findViewById(id);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Taps a row of the "me" tab and builds the screen it opens. */
	static <T extends Activity> T open(HomeActivity home, int id) {
		// The row starts an activity from the home, and follow() builds that activity.
		wo(id).performClick();
		return follow(home);
	}

	/**
	 * Shows whether the backend still serves an uploaded file (200) or has deleted it (404).
	 */
	static int status(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Writes a blank 200x200 PNG wherever the app expects a camera shot or a crop output.
	 */
	static void png(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The phone's contacts provider (a query on its phone numbers) and media scanner (finds nothing). */
	public static class Phone extends ContentProvider {
		/**
		 * The third row repeats the second to test de-duplication. MatrixCursor.addRow needs each
		 * row's four values to match the caller's projection in length.
		 */
		static Object[][] rows = { { "小明", "13811112222", 0, 1 }, { "小红", "13833334444", 0, 2 }, { "小红", "13833334444", 0, 2 } };

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			// Selection, arguments and sort order are ignored, so every query returns all three
			// rows under the caller's projection.
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] r : rows) c.addRow(r);
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Any method gets an empty Bundle rather than null.
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	@Test
	public void meTabShowsAccountAndCounts() {
		// A fresh student with one homework that the teacher marked 85, so the tab should show one
		// homework and an average of 85.
		homework(student(phone = newPhone()), "1", "85");
		HomeActivity home = me();
		// The counts load over the network, so the test waits for the first text before checking
		// the others.
		waitFor("counts", () -> text(wo(R.id.xm_pg_tv_homework_number)).equals("作业数：1"));
		assertEquals("平均分：85", text(wo(R.id.xm_pg_tv_average)));
		assertEquals("账户:" + phone, text(wo(R.id.xm_pg_user_name_phone)));
		// A new account has no nickname, so it shows the anonymous placeholder and the edit row
		// stays visible.
		assertEquals("匿名", text(wo(R.id.xm_pg_user_name)));
		assertEquals(View.VISIBLE, wo(R.id.xm_pg_rl_bianji).getVisibility());
		// Not yet a VIP: the verify entry shows and the VIP badge is hidden.
		assertEquals(View.VISIBLE, wo(R.id.xm_pg_tv_vip_yanzheng).getVisibility());
		assertEquals(View.GONE, wo(R.id.tou_pic_vip).getVisibility());
		assertTrue(open(home, R.id.xm_rl_common_daipigai) instanceof DaiPiGaiActivity);
		assertTrue(open(home, R.id.xm_rl_common_daipingjia) instanceof DaiPingjiaActivity);
	}

	/** Taps the avatar, then a row of the popup it opens. */
	protected static void popup(int id) {
		// Opens the avatar popup first, because AppTest.popup searches the latest popup window.
		wo(R.id.xm_pg_user_icon).performClick();
		AppTest.popup(id);
	}

	/** Takes the picture source's result, then the crop's, and waits for the upload. */
	static String avatar(HomeActivity home, int source, Intent data) throws Exception {
		// The stored avatar URL before the change, and the upload counts as done once the URL
		// differs.
		String before = prefs("user").getString("img", null);
		popup(source);
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		// The camera source passes EXTRA_OUTPUT for its shot and the gallery passes none, so a
		// file is written only when a path is given.
		Uri shot = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (shot != null) png(shot.getPath());
		// An OK result makes the app start a crop, and the test writes the crop's output file
		// itself.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, data);
		IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		png(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		// The crop result carries no data, and the app reads the image from the output path it
		// chose.
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitFor("upload", () -> !prefs("user").getString("img", "").equals(before));
		toast("修改头像成功");
		return prefs("user").getString("img", null);
	}

	@Test
	public void changeAndLookAtAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Phone.class, MediaStore.AUTHORITY);
		HomeActivity home = me();
		popup(R.id.xm_pg_tv_look);
		// Before any change, the look action passes the registered avatar URL, not a local file.
		Intent registered = next(home);
		String own = registered.getStringExtra("icon");
		assertTrue(own.startsWith("http://files.oss.example/avatar/"));
		start(registered);
		ImageView icon = (ImageView) wo(R.id.xm_pg_user_icon);
		Object shown = icon.getDrawable();
		String first = avatar(home, R.id.xm_pg_tv_local_picture, null);
		assertTrue(first.startsWith("http://files.oss.example/Picture/"));
		// After the first upload, the backend no longer serves the previous avatar.
		assertEquals(404, status(own));
		// The tab's icon must get a new drawable once the uploaded avatar loads.
		waitFor("avatar shown", () -> icon.getDrawable() != shown);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		png(picked.getPath());
		// The gallery result carries the picked file's URI as its data.
		String second = avatar(home, R.id.xm_pg_tv_picture, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(200, status(second));
		// Each upload deletes the avatar it replaces, so the first one is now gone as well.
		assertEquals(404, status(first));

		popup(R.id.xm_pg_tv_look);
		Intent look = next(home);
		String local = look.getStringExtra("icon");
		// After an upload, the look action passes a local file path instead of a URL.
		assertTrue(new File(local).isFile());
		LookIconActivity a = (LookIconActivity) start(look);
		assertNotNull(((ImageView) a.findViewById(R.id.im)).getDrawable());
		click(a, R.id.xm_pg_ll);
		assertTrue(a.isFinishing());
		// With the local file deleted, look falls back to the second avatar's remote URL, which
		// then loads over the network.
		new File(local).delete();
		popup(R.id.xm_pg_tv_look);
		look = next(home);
		assertEquals(second, look.getStringExtra("icon"));
		ImageView im = (ImageView) start(look).findViewById(R.id.im);
		waitFor("remote avatar", () -> im.getDrawable() != null);
	}

	@Test
	public void changeNickname() {
		HomeActivity home = me();
		SetNickNameActivity a = open(home, R.id.xm_pg_user_name_change);
		// Each bad entry is refused with its own toast: empty, under four characters, and a space
		// or "!".
		click(a, R.id.xm_pg_tv_yanzheng);
		toast("昵称不能为空");
		type(a, R.id.xm_pg_tv_nick_name, "ab");
		click(a, R.id.xm_pg_tv_yanzheng);
		toast("昵称不能小于四个字符");
		type(a, R.id.xm_pg_tv_nick_name, "小马 !");
		click(a, R.id.xm_pg_tv_yanzheng);
		toast("请输入中文或英文或数字或-或_");
		type(a, R.id.xm_pg_tv_nick_name, "小马同学");
		click(a, R.id.xm_pg_tv_yanzheng);
		waitFor("renamed", a::isFinishing);
		toast("昵称修改成功");
		assertEquals("小马同学", text(wo(R.id.xm_pg_user_name)));
		// Once a nickname is set, the edit row is hidden.
		assertEquals(View.GONE, wo(R.id.xm_pg_rl_bianji).getVisibility());
		// The new name is read back from a login reply of the backend.
		assertEquals("小马同学", JsonUtil.getNodeJson(post("/mobile_users/login", "phone", phone, "password", "abc123"), "username"));
	}

	@Test
	public void verifyTraineeCode() {
		// Forces a fresh student, so an earlier VIP verification cannot carry over.
		phone = null;
		HomeActivity home = me();
		SelectIdentityActivity a = open(home, R.id.xm_pg_tv_vip_yanzheng);
		// The backend rejects this code and accepts QH20240001.
		type(a, R.id.xm_pg_et_vip, "QH0");
		click(a, R.id.xm_pg_tv_yanzheng);
		toast("学员号错误");
		type(a, R.id.xm_pg_et_vip, "QH20240001");
		click(a, R.id.xm_pg_tv_yanzheng);
		waitFor("verified", a::isFinishing);
		toast("验证成功");
		assertEquals(View.VISIBLE, wo(R.id.tou_pic_vip).getVisibility());
		assertEquals(View.GONE, wo(R.id.xm_pg_tv_vip_yanzheng).getVisibility());
		assertTrue(prefs("user").getBoolean("isVipStudent", false));
	}

	@Test
	public void settingsUpdateClearAndLogOut() throws Exception {
		HomeActivity home = me();
		SettingActivity a = open(home, R.id.xm_rl_common_set);
		assertEquals("V 1.0", text(a.findViewById(R.id.xm_pg_tv_banbenhao)));
		click(a, R.id.xm_pg_tv_update);
		toast("已是最新版本(1.0)");
		// Dropping the installed versionCode to 0 makes the backend's version newer, so the update
		// dialog appears.
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 0;
		click(a, R.id.xm_pg_tv_update);
		waitFor("update offered", () -> ShadowDialog.getLatestDialog().findViewById(R.id.my_dl_tv_title_des) != null);
		assertEquals("修复了一些问题", text(ShadowDialog.getLatestDialog().findViewById(R.id.my_dl_tv_title_des)));
		dialogYes();
		// Confirming opens the download link with ACTION_VIEW, and the backend serves that file.
		Intent get = next(a);
		assertEquals(Intent.ACTION_VIEW, get.getAction());
		assertEquals(200, status(get.getDataString()));

		// The cache file must be removed while the shared_prefs folder beside the cache dir
		// survives the clear.
		File cached = new File(a.getCacheDir(), "x.tmp"), prefs = new File(a.getCacheDir().getParentFile(), "shared_prefs");
		assertTrue(cached.createNewFile() && (prefs.isDirectory() || prefs.mkdirs()));
		click(a, R.id.xm_pg_tv_clear);
		dialogYes();
		assertFalse(cached.exists());
		assertTrue(prefs.isDirectory());
		// The label is recomputed after clearing and shows 0KB.
		assertEquals("清除缓存(0KB)", text(a.findViewById(R.id.xm_pg_tv_clear)));

		// The back row asks to log out. Confirming starts the login screen and finishes both
		// settings and home.
		click(a, R.id.xm_pg_tv_back);
		assertEquals("是否退出登录？", text(ShadowDialog.getLatestDialog().findViewById(R.id.my_dl_tv_title)));
		dialogYes();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing() && home.isFinishing());
		// The logout is kept, so a new launch lands on the login screen.
		assertTrue(launch() instanceof LoginActivity);
	}

	@Test
	public void sendFeedback() {
		FeedBackActivity a = open(me(), R.id.xm_rl_common_feedback);
		click(a, R.id.xm_iv_feed_feedback);
		// Empty content sets an error on the field instead of sending anything.
		assertNotNull(((TextView) a.findViewById(R.id.xm_rl_et_content)).getError());
		type(a, R.id.xm_rl_et_content, "希望多一些作文题");
		type(a, R.id.xm_rl_et_email, "me@");
		click(a, R.id.xm_iv_feed_feedback);
		assertNotNull(((TextView) a.findViewById(R.id.xm_rl_et_email)).getError());
		type(a, R.id.xm_rl_et_email, "me@mail.example");
		click(a, R.id.xm_iv_feed_feedback);
		waitFor("sent", a::isFinishing);
		toast("反馈成功");
		// The backend logs each feedback's content and contact, and the test looks for this pair.
		assertTrue(backend.Backend.logs.get("feedbacks").stream().anyMatch(p -> "希望多一些作文题".equals(p.get("content")) && "me@mail.example".equals(p.get("contact"))));
	}

	@Test
	public void moreAppsLeaveOutThisApp() {
		AppsActivity a = open(me(), R.id.xm_rl_common_xlyy);
		ListView lv = (ListView) a.findViewById(R.id.xm_common_lv);
		// getCount includes the footer row, which footer() reads as the last adapter position.
		waitFor("apps", () -> lv.getAdapter() != null && lv.getCount() == 3);
		assertEquals("单词速记", ((More) lv.getItemAtPosition(1)).getName());
		View footer = footer(lv);
		TextView more = (TextView) footer.findViewById(R.id.listview_footer_hint_textview);
		// Tapping the footer shows the loading label until the next page arrives, and the count of
		// 3 means no rows were added.
		footer.findViewById(R.id.listview_footer_content).performClick();
		assertEquals("正在加载...", text(more));
		waitFor("next page", () -> text(more).equals("查看更多") && lv.getCount() == 3);
		// Tapping an app opens its market link, and its row shows the app's date.
		shadowOf(lv).performItemClick(1);
		assertEquals("2024-04-20", text(lv.getAdapter().getView(1, null, lv).findViewById(R.id.xm_common_more_list_item_time)));
		assertEquals("market://details?id=com.example.danci", next(a).getDataString());
	}

	@Test
	public void shareWithFriends() {
		SharedActivity a = open(me(), R.id.xm_rl_common_tel_friends);
		for (int id : new int[] { R.id.xm_pg_ll_sina_share, R.id.xm_pg_ll_weixin_share, R.id.xm_pg_ll_weixin_pengyouquan_share }) {
			// reset clears earlier toasts, so each share button is checked on its own.
			ShadowToast.reset();
			click(a, id);
			assertTrue(ShadowToast.showedToast("开始分享.") && ShadowToast.showedToast("分享成功."));
		}
		// For QQ only the start toast is checked.
		click(a, R.id.xm_pg_ll_qq_share);
		assertTrue(ShadowToast.showedToast("开始分享."));
		click(a, R.id.xm_pg_ll_tongxunlu_share);
		assertEquals(TongXunLuActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void inviteContactsBySms() {
		Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
		// A null proxy for the SMS service lets SmsManager calls return, while the shadow records
		// the message.
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
		SharedActivity s = open(me(), R.id.xm_rl_common_tel_friends);
		click(s, R.id.xm_pg_ll_tongxunlu_share);
		TongXunLuActivity a = follow(s);
		ListView lv = (ListView) a.findViewById(R.id.xm_pg_lv);
		// Position 1 is the second contact, since the repeated row was dropped.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("小红", text(row.findViewById(R.id.tv_name)));
		assertEquals("13833334444", text(row.findViewById(R.id.tv_phone)));
		// Sending with no contact selected is refused.
		click(a, R.id.xm_pg_rl_iv_send);
		toast("请选择联系人");
		shadowOf(lv).performItemClick(0);
		shadowOf(lv).performItemClick(1);
		click(a, R.id.xm_pg_rl_iv_send);
		// With both rows tapped, the last message sent goes to the second contact's number.
		assertEquals("13833334444", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(a.isFinishing());
	}
}
