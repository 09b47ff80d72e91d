/*
 * Launches the app the way a new install does and checks what follows: a one-time install report,
 * the guide pager, and the move to login. The "zjl" prefs hold the reported version once the
 * install report succeeds. The "yindaoye" isFirst flag decides whether a launch shows the guide or
 * goes straight to login. Leaving the guide, by button or by swipe, clears that flag.
 */
package com.jalrodex.ad.pigai.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.GuidActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.util.VersionUtil;

/** Splash, install report, guide, login. */
public class FirstRunTest extends AppTest {

	@Test
	public void firstRunReportsInstallOnceAndShowsGuide() {
		// A fresh IMEI per run keeps reports from earlier runs out of the count.
		String imei = "imei-" + System.nanoTime();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The permission and the device id let the report read this IMEI.
		shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		Activity guide = launch();
		assertTrue(guide instanceof GuidActivity);
		String version = VersionUtil.getVersionName(context());
		// The report counts as done once the "zjl" prefs name equals the app's version.
		waitFor("install report", () -> version.equals(prefs("zjl").getString("name", null)));
		launch();
		long until = System.currentTimeMillis() + 1500;
		// Waits a fixed 1.5 s of wall-clock time so a second report, if one were sent, has time to
		// arrive.
		waitFor("a second post, if any", () -> System.currentTimeMillis() > until);
		// Exactly one install entry carries this IMEI after two launches.
		assertEquals(1, Backend.logs.getOrDefault("installs", List.of()).stream().filter(p -> imei.equals(p.get("imei"))).count());
	}

	@Test
	public void guideHasThreePagesAndStartLeadsToLogin() {
		GuidActivity guide = (GuidActivity) launch();
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.xm_pg_vp)).getAdapter().getCount());
		((ViewPager) guide.findViewById(R.id.xm_pg_vp)).setCurrentItem(2, false);
		click(guide, R.id.xm_pg_ll_start);
		// Leaving the guide stores isFirst false, so the next launch skips the guide.
		assertFalse(prefs("yindaoye").getBoolean("isFirst", true));
		assertTrue(follow(guide) instanceof LoginActivity);
	}

	@Test
	public void swipePastLastGuidePageLeadsToLogin() {
		GuidActivity guide = (GuidActivity) launch();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.xm_pg_vp);
		pager.setCurrentItem(2, false);
		pass(100);
		long t = SystemClock.uptimeMillis();
		// The swipe runs at mid-height, from x 250 to 100, moving left past the last page.
		int y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, y, 0));
		assertFalse(prefs("yindaoye").getBoolean("isFirst", true));
		assertTrue(follow(guide) instanceof LoginActivity);
	}

	@Test
	public void laterFirstRunGoesStraightToLogin() {
		// With isFirst already false, a launch opens login directly.
		prefs("yindaoye").edit().putBoolean("isFirst", false).commit();
		assertTrue(launch() instanceof LoginActivity);
	}
}
