package com.jalrodex.ad.pigai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.SplashActivity;

/** Base of the app's tests: the backend stand-in runs, the app starts from its launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.KeptResponseHandler.class, instrumentedPackages = "com.loopj.android.http")
public abstract class AppTest {

	/**
	 * loopj 1.4.4 holds a response handler only weakly while its reply waits on the main looper.
	 * Here the looper runs when a test idles it, later than on a device, and a garbage collection
	 * in between would drop the reply; so the tests keep every handler.
	 */
	@Implements(AsyncHttpResponseHandler.class)
	public static class KeptResponseHandler {
		static final List<Object> KEPT = new ArrayList<>();
		@RealObject
		AsyncHttpResponseHandler real;

		@Implementation
		protected void __constructor__() {
			KEPT.add(real);
			Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
		}
	}
	protected static final String VOICE = "http://files.oss.example/seed/voice.amr";

	@BeforeClass
	public static void startBackend() {
		Backend.startOnce();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs(String name) {
		return context().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Idles the main looper until cond holds (network replies arrive on other threads). */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) return;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the main looper's clock run on, e.g. past an animation. */
	protected static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Starts the launcher activity and returns the screen it leads to after the splash. */
	protected static Activity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		pass(1500);
		return follow(splash);
	}

	/** Builds the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		Intent next = next(from);
		assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
		return (T) start(next);
	}

	protected static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The texts that are shown on screen under v. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The Intent that a started last, or null. */
	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Posts the pairs to the backend stand-in (a GET without pairs); its reply. */
	protected static String post(String path, String... kv) {
		if (kv.length == 0) return NetWork.getContentFromUrl("http://appbg.example" + path);
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return NetWork.Post("http://appbg.example" + path, p);
	}

	protected static String newPhone() {
		return String.format("137%08d", System.nanoTime() % 100000000);
	}

	/** The code the stand-in sent to the phone by SMS. */
	protected static String sms(String phone) {
		return System.getProperty("backend.sms." + phone);
	}

	/** A new student, registered and logged in on the stand-in; the user id. */
	protected static String student() {
		return student(newPhone());
	}

	protected static String student(String phone) {
		post("/mobile_users/verify_phone", "phone", phone);
		post("/mobile_users/verify_code", "phone", phone, "verify_code", sms(phone));
		post("/mobile_users/register", "phone", phone, "password", "abc123");
		return JsonUtil.getNodeJson(post("/mobile_users/login", "phone", phone, "password", "abc123"), "user_id");
	}

	/** The student's answer for the teacher; the teacher marks it when score is not null. */
	protected static String homework(String sid, String teacher, String score) {
		String id = JsonUtil.getNodeJson(post("/xmpg/v1/api/other_upload", "student_id", sid, "teacher_id", teacher,
				"library_id", "101", "homework_type", "1", "student_answer", VOICE, "answer_length", "35"), "id");
		if (score != null) post("/home_works/mark_has_teacher", "id", id, "teacher_id", teacher, "teacher_mark", VOICE,
				"mark_length", "50", "student_score", score);
		return id;
	}

	/** The student home of a logged-in student. */
	protected static HomeActivity home(String sid) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs("user").edit().putString("id", sid).putBoolean("isFirst", false).putBoolean("isStudent", true).commit();
		return (HomeActivity) launch();
	}

	/** The id of the user logged in. */
	protected static String sid() {
		return prefs("user").getString("id", null);
	}

	/** The login screen, as a user who has seen the guide gets it. */
	protected static LoginActivity loginScreen() {
		prefs("yindaoye").edit().putBoolean("isFirst", false).commit();
		return (LoginActivity) launch();
	}

	/** Logs in on the login screen; the home it opens. */
	protected static <T extends Activity> T logIn(LoginActivity login, String phone, String pwd) {
		type(login, R.id.xm_pg_ll_et_phone, phone);
		type(login, R.id.xm_pg_ll_et_pwd, pwd);
		click(login, R.id.xm_pg_tv_login);
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}

	protected static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void dialogYes() {
		ShadowDialog.getLatestDialog().findViewById(R.id.test_yes).performClick();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The list's rows, without header and footer. */
	protected static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The list's "more" footer. */
	protected static View footer(ListView lv) {
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	protected static void more(ListView lv) {
		footer(lv).findViewById(R.id.listview_footer_content).performClick();
	}

	/** A view of the popup window shown last. */
	protected static <T extends View> T inPopup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	protected static void popup(int id) {
		inPopup(id).performClick();
	}

	/** Lets MediaPlayer play anything for 1 s; what it was given to play. */
	protected static List<DataSource> player() {
		List<DataSource> played = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		return played;
	}
}
