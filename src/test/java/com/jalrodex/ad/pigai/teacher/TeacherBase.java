package com.jalrodex.ad.pigai.teacher;

import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;

/** The seeded teacher 陈老师 (id 81) and his trainees 91, 92; homework made on the stand-in. */
abstract class TeacherBase extends AppTest {

	/** Student 91's new answer for the teacher ("0": any teacher may grab it); its id. */
	static String homework(String teacher) {
		return homework("91", teacher, null);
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
		JSONObject h = find(post("/v1/api/teacher_unmark_push?teacher_id=0&local_min=" + (Integer.parseInt(id) + 1)), id);
		return h == null ? null : h.optString("homework_status");
	}

	/** Teacher 81 logs in on the login screen and gets the teacher home. */
	static TeacherHomeActivity home() {
		return logIn(loginScreen(), "13900000081", "teacher81");
	}

	/** Opens the slide menu, taps the row and returns the fragment shown. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T row(TeacherHomeActivity home, int id) {
		click(home, R.id.xm_pg_rl_iv_menu);
		click(home, id);
		return (T) home.getSupportFragmentManager().findFragmentById(R.id.teacher_iv_ll_container);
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
}
