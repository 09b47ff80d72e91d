/*
 * Checks teacher-side rules through the TeacherBase helpers and direct posts to backend paths. The
 * AndroidJsonUtil list parsers must return null for replies that don't fit, and
 * UserEngine.getMyModifyWork must answer with codes 0, 1 and 2. MyStudentsActivity must arrange
 * homework once for each ticked student, and one teacher account must see no assign area and grab
 * a homework of type 6. Counts are read before an action and compared after, so results don't rest
 * on what earlier tests left behind.
 */
package com.jalrodex.ad.pigai.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.teacher.MyStudentsActivity;
import com.jalrodex.ad.pigai.bean.MyStudentsData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.BeanFactory;

/** The rules the teacher's jobs rest on. */
public class TeacherRulesTest extends TeacherBase {
	static final String MARK = "http://app.example/home_works/mark_has_teacher";

	@Test
	public void theListParsersRefuseShortOrIncompleteReplies() throws Exception {
		// row is this homework's entry in teacher 81's unmarked list, a well-formed row to wrap in
		// replies that are wrong around it.
		String id = homework("81"), row = find(post("/v1/api/teacher_unmark_index", "teacher_id", "81"), id).toString();
		// The envelope says count 2 but holds one row; each of the four parsers below must answer
		// null for it.
		String shortOne = "{\"count\":2,\"local_min\":\"1\",\"total_count\":\"1\",\"mark_count\":\"1\",\"mark_average\":\"1\","
				+ "\"student_name\":\"a\",\"student_avatar\":\"a\",\"student_role\":\"1\",\"data\":[" + row + "]}";
		assertNull(AndroidJsonUtil.getAtWoDataList(shortOne));
		assertNull(AndroidJsonUtil.getDTEntityList(shortOne));
		assertNull(AndroidJsonUtil.getMyStudentsDataList(shortOne));
		assertNull(AndroidJsonUtil.getStudentDetailsDataList(shortOne));
		// Here count 1 matches the one row, so the removed student_role field is the only fault,
		// and that alone makes getAtWoDataList give null.
		JSONObject noRole = new JSONObject(row);
		noRole.remove("student_role");
		assertNull(AndroidJsonUtil.getAtWoDataList("{\"count\":1,\"data\":[" + noRole + "]}"));
		// An empty data array and a code-1 reply that carries no data both give null.
		assertNull(AndroidJsonUtil.getQiangRenWuList("{\"data\":[]}"));
		assertNull(AndroidJsonUtil.getQiangRenWuList("{\"code\":1,\"text\":\"暂时没有可抢的作业\"}"));
	}

	@Test
	public void markRepliesGiveTheCodes() {
		String id = homework("81");
		// The first mark gives code 0, and its add_time equals the mark_time that student 91's
		// homework list then shows for the same id.
		UserData ok = BeanFactory.getImpl(UserEngine.class).getMyModifyWork(id, "81", VOICE, "20", "30", MARK);
		assertEquals(0, ok.getCode());
		assertEquals(find(post("/v1/api/homework_index", "student_id", "91"), id).optString("mark_time"), ok.getAdd_time());
		// Marking the same homework a second time gives 1; the mark URL with _nowhere appended
		// gives 2.
		assertEquals(1, BeanFactory.getImpl(UserEngine.class).getMyModifyWork(id, "81", VOICE, "20", "30", MARK).getCode());
		assertEquals(2, BeanFactory.getImpl(UserEngine.class).getMyModifyWork(id, "81", VOICE, "20", "30", MARK + "_nowhere").getCode());
	}

	@Test
	public void arrangeWorksSendsEveryTickedStudent() {
		prefs("user").edit().putString("id", "81").putBoolean("isStudent", false).commit();
		// Counts taken before the screen acts, so the last two asserts can expect exactly one more
		// for each student.
		int a = TeacherJobsTest.arranged("91"), b = TeacherJobsTest.arranged("92");
		MyStudentsActivity students = (MyStudentsActivity) start(new Intent(context(), MyStudentsActivity.class).putExtra("titleId", "102")
				.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK1_2 + ""));
		ListView lv = students.findViewById(R.id.xm_pg_lv);
		waitFor("trainees", () -> rows(lv) == 2);
		click(students, R.id.xm_pg_rl_iv_buzhizuoye);
		toast("至少选择一位学生");
		// 91 is clicked once and 92 three times, so a click toggles the tick: 92 ends ticked and
		// appears once, giving stuIds "91|92".
		for (String s : new String[] { "91", "92", "92", "92" })
			lv.performItemClick(null, at(lv, (MyStudentsData d) -> d.getStudent_id().equals(s)), 0);
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.xm_pg_iv_selected).getVisibility());
		click(students, R.id.xm_pg_rl_iv_buzhizuoye);
		toast("布置成功");
		assertEquals("91|92", field(students, "stuIds"));
		assertEquals(a + 1, TeacherJobsTest.arranged("91"));
		assertEquals(b + 1, TeacherJobsTest.arranged("92"));
	}

	@Test
	public void aWritingTeacherCannotAssignAndGrabsWritings() {
		post("/v1/api/write_upload", "student_id", "91", "teacher_id", "0", "large_image", VOICE, "thumbnails", VOICE);
		TeacherHomeActivity home = logIn(loginScreen(), "13900000003", "teacher3");
		assertEquals(View.GONE, home.findViewById(R.id.xm_pg_ll_ct_bzzy).getVisibility());
		click(home, R.id.xm_pg_tv_qiangrenwu);
		waitFor("grab", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent grabbed = next(home);
		post("/home_works/cancel_not_teacher", "id", grabbed.getStringExtra("tittleId"));
		assertEquals("6", grabbed.getStringExtra("HOMEWORKTYPE"));
	}
}
