package com.jalrodex.ad.pigai.teacher;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;
import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;

/** Issue 7: the seeded teacher 陈老师 (id 81) and his trainees 91, 92; homework made on the stand-in. */
abstract class TeacherBase extends AppTest {
	static final String VOICE = "http://files.oss.example/seed/voice.amr";

	static String post(String path, String... kv) {
		if (kv.length == 0) return NetWork.getContentFromUrl("http://appbg.example" + path);
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return NetWork.Post("http://appbg.example" + path, p);
	}

	/** Student 91's new answer for the teacher ("0": any teacher may grab it); its id. */
	static String homework(String teacher) {
		return JsonUtil.getNodeJson(post("/xmpg/v1/api/other_upload", "student_id", "91", "teacher_id", teacher,
				"library_id", "101", "homework_type", "1", "student_answer", VOICE, "answer_length", "35"), "id");
	}

	/** Teacher 81 marks the homework through the stand-in's endpoint. */
	static void mark(String id, String score) {
		post("/home_works/mark_has_teacher", "id", id, "teacher_id", "81", "teacher_mark", VOICE, "mark_length", "50", "student_score", score);
	}

	/** The homework with this id in a list reply, or null. */
	static JSONObject find(String reply, String id) {
		try {
			JSONArray data = new JSONObject(reply).getJSONArray("data");
			for (int i = 0; i < data.length(); i++)
				if (data.getJSONObject(i).getString("id").equals(id)) return data.getJSONObject(i);
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The homework's status in the pool of unassigned homework ("0" free, "1" grabbed), or null. */
	static String status(String id) {
		JSONObject h = find(post("/home_works/not_teacher.json?local_min=" + (Integer.parseInt(id) + 1)), id);
		return h == null ? null : h.optString("homework_status");
	}

	/** The teacher logs in on the login screen and gets the teacher home. */
	static TeacherHomeActivity home(String phone, String pwd) {
		prefs("yindaoye").edit().putBoolean("isFirst", false).commit();
		Activity login = launch();
		type(login, R.id.xm_pg_ll_et_phone, phone);
		type(login, R.id.xm_pg_ll_et_pwd, pwd);
		click(login, R.id.xm_pg_tv_login);
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}

	static TeacherHomeActivity home() {
		return home("13900000081", "teacher81");
	}

	/** Opens the slide menu, taps the row and returns the fragment shown. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T row(TeacherHomeActivity home, int id) {
		click(home, R.id.xm_pg_rl_iv_menu);
		click(home, id);
		return (T) home.getSupportFragmentManager().findFragmentById(R.id.teacher_iv_ll_container);
	}

	static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The list position of the first item that p accepts, or -1. */
	@SuppressWarnings("unchecked")
	static <T> int at(ListView lv, Predicate<T> p) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o != null && p.test((T) o)) return i;
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A view of the popup window shown last. */
	static <T extends View> T inPopup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static void popup(int id) {
		inPopup(id).performClick();
	}

	/** The list's "more" footer. */
	static View footer(ListView lv) {
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	static void more(ListView lv) {
		footer(lv).findViewById(R.id.listview_footer_content).performClick();
	}
}
