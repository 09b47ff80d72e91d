/*
 * Checks how the app reacts to JPush broadcasts and that the WeChat callback activity closes right
 * away. push sends an intent in the app's category with a title and message. The main test
 * confirms that an opened notification posts nothing. It also confirms that a received custom
 * message reloads the marked-homework list and posts a notification leading to HomeActivity.
 */
package com.jalrodex.ad.pigai.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.fragment.FmPigai;
import com.jalrodex.ad.pigai.me.MeTest;
import com.jalrodex.ad.pigai.wxapi.WXEntryActivity;

/** Push messages and the WeChat callback. */
public class PushTest extends AppTest {

	/** A broadcast as the JPush service sends it to the app. */
	static void push(String action) {
		context().sendBroadcast(new Intent(action).addCategory(context().getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, "作业").putExtra(JPushInterface.EXTRA_MESSAGE, "你的作业已批改"));
		// An always-true condition, so the wait returns after one pass instead of polling.
		waitFor("broadcast", () -> true);
	}

	@Test
	public void customMessageRefreshesHomeworkAndNotifies() {
		MeTest.home();
		waitFor("first load", () -> prefs("user").getBoolean("isSuccess", false));
		ListView lv = FmPigai.instance.lv;
		assertEquals(0, GloableParameters.piGaiJson.size());
		// The homework is added after the first load, so only a refresh can show it.
		homework(sid(), "0", null);
		ShadowNotificationManager nm = shadowOf(context().getSystemService(NotificationManager.class));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// An opened notification posts nothing.
		assertEquals(0, nm.size());
		push(JPushInterface.ACTION_MESSAGE_RECEIVED);
		waitFor("refreshed", () -> rows(lv) == 1);
		Notification n = nm.getNotification(0);
		assertEquals("作业助手", shadowOf(n).getContentTitle());
		assertEquals("你的作业已批改", shadowOf(n).getContentText());
		// The notification's content intent leads back to HomeActivity.
		assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void weChatCallbackOpensAndCloses() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
