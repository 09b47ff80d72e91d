/*
 * Drives the teacher side of the app from the teacher home: logging in as teacher 81, opening
 * screens through the slide menu, and checking what each job does both on screen and in the
 * backend. Homework is seeded with helper posts. Lists are awaited until the seeded item shows up,
 * then located by predicate with at(). Each result is confirmed by reading it back through post
 * calls. Tests that change shared records either use another teacher or restore them at the end.
 */
package com.jalrodex.ad.pigai.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.more.util.JsonUtil;
import com.jalrodex.ad.pigai.aaa.R;
import com.evnevo.more.activities.FeedBackActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.LookIconActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.teacher.MyStudentsActivity;
import com.jalrodex.ad.pigai.activities.teacher.MyTeacherPiGaiActivity;
import com.jalrodex.ad.pigai.activities.teacher.StudentDetailsActivity;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.JalroDexDeData;
import com.jalrodex.ad.pigai.bean.MyStudentsData;
import com.jalrodex.ad.pigai.fragment.teacher.FmQuestionBanck;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherDaiPiGai;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherHasPiGai;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPaiHang;
import com.jalrodex.ad.pigai.teacheractivity.SettingActivity;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.teacheractivity.entity.DTEntity;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;

/** The jobs of a teacher, from the teacher home. */
public class TeacherJobsTest extends TeacherBase {

	/**
	 * Reads the text of a TextView on the activity; the view with that id must be a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The to-correct list on the teacher home, once it shows the homework. */
	static ListView toCorrect(TeacherHomeActivity home, String id) {
		ListView lv = home.findViewById(R.id.xm_pg_lv_daipigai);
		// The wait demands a position above 0, so a match is accepted only from position 1 on,
		// where data rows start.
		waitFor("to-correct list", () -> at(lv, (JalroDexDeData d) -> d.getId().equals(id)) > 0);
		return lv;
	}

	/** The corrected list, once it shows the homework. */
	static ListView corrected(TeacherHomeActivity home, String id) {
		// row() opens the corrected-homework fragment through the menu. Its dtlist is the list
		// checked.
		ListView lv = ((TeacherHasPiGai) row(home, R.id.xm_pg_ll_ct_yp)).getView().findViewById(R.id.dtlist);
		waitFor("corrected list", () -> at(lv, (DTEntity d) -> d.getId().equals(id)) > 0);
		return lv;
	}

	static void press(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp, a tap with no hold, sent straight to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<>();
		// add() returns true, so the negated predicate rejects every row and at() visits them all.
		// The -1 it returns is ignored; only the collected names matter.
		at(lv, (FamousTeacherData t) -> !out.add(t.getTeacher_name()));
		return out;
	}

	@Test
	public void homeShowsTheTeacherAndTheMenuRowsShowTheirScreens() {
		TeacherHomeActivity home = home();
		click(home, R.id.xm_pg_rl_iv_menu);
		// The profile loads asynchronously, so the name is awaited before the fields are compared.
		waitFor("profile", () -> text(home, R.id.name).length() > 0);
		assertEquals("陈老师", text(home, R.id.name));
		assertEquals("13900000081", text(home, R.id.account));
		// The correction count shown matches the backend's correct_count for teacher 81.
		assertEquals(JsonUtil.getNodeJson(post("/teachers/81.json"), "correct_count"), text(home, R.id.piguoshu));
		assertTrue(row(home, R.id.xm_pg_ll_ct_yp) instanceof TeacherHasPiGai);
		assertTrue(row(home, R.id.xm_pg_ll_ct_pm) instanceof TeacherPaiHang);
		// The rankings screen reveals the subject selector in the home's title bar.
		assertEquals(View.VISIBLE, home.findViewById(R.id.xm_pg_ll).getVisibility());
		assertTrue(row(home, R.id.xm_pg_ll_ct_bzzy) instanceof FmQuestionBanck);
		assertTrue(row(home, R.id.xm_pg_ll_ct_sz) instanceof SettingActivity);
		assertTrue(row(home, R.id.xm_pg_rl_ct_pg) instanceof TeacherDaiPiGai);
		// Going back to the to-correct row restores the title.
		assertEquals("批改", text(home, R.id.xm_pg_tv_ct_title));
	}

	@Test
	public void toCorrectListOpensTheCorrectionAndGrabTakesOneFromThePool() {
		String id = homework("81");
		// A second homework goes to the free pool, so the grab has something to take.
		homework("0");
		TeacherHomeActivity home = home();
		ListView lv = toCorrect(home, id);
		lv.performItemClick(null, at(lv, (JalroDexDeData d) -> d.getId().equals(id)), 0);
		assertEquals(id, next(home).getStringExtra("tittleId"));
		more(lv);
		toast("没有新数据了");
		click(home, R.id.xm_pg_tv_qiangrenwu);
		waitFor("grab", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent grabbed = next(home);
		assertEquals(MyTeacherPiGaiActivity.class.getName(), grabbed.getComponent().getClassName());
		assertEquals("qiangzuoye", grabbed.getStringExtra("qiangzuoye"));
		// The grabbed id is posted to cancel_not_teacher so the homework is not left held by
		// teacher 81.
		post("/home_works/cancel_not_teacher", "id", grabbed.getStringExtra("tittleId"));
		// The screen is made anew (e.g. the system language changes) while a grab is under way.
		home.recreate();
		click(home, R.id.xm_pg_tv_qiangrenwu);
		waitFor("grab after recreate", () -> shadowOf(home).peekNextStartedActivity() != null);
		// The old instance is destroyed after recreate, yet clicking it still leads to a started
		// screen.
		assertTrue(home.isDestroyed());
		post("/home_works/cancel_not_teacher", "id", next(home).getStringExtra("tittleId"));
	}

	@Test
	public void correctionPlaysRecordsScoresUploadsAndTheStudentSeesIt() throws Exception {
		List<DataSource> played = player();
		String id = homework("81");
		TeacherHomeActivity home = home();
		ListView lv = toCorrect(home, id);
		lv.performItemClick(null, at(lv, (JalroDexDeData d) -> d.getId().equals(id)), 0);
		MyTeacherPiGaiActivity correct = follow(home);
		click(correct, R.id.xm_pg_tv_answer_length);
		// The first tap plays the student's answer, VOICE, as the first source.
		assertEquals(DataSource.toDataSource(VOICE), played.get(0));
		// Tapped again while it plays, on a player that refuses a new source unless reset, as a device's does.
		MediaPlayer shared = field(MyMediaPlayer.getInstance(), "mediaPlayer");
		// EMULATE makes the player reject calls made in the wrong state. The second tap can add a
		// source only if the shared player is reset first.
		shadowOf(shared).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		pass(100);
		click(correct, R.id.xm_pg_tv_answer_length);
		// Both taps reached the player, so the replay did not fail on the busy one.
		assertEquals(2, played.size());
		// Back to SILENT, so later players in the test do not fail on state checks.
		shadowOf(shared).setInvalidStateBehavior(InvalidStateBehavior.SILENT);
		View record = correct.findViewById(R.id.xm_pg_rl_iv_record);
		press(record);
		pass(12000);
		Thread.sleep(500); // the record button ignores a press within 500 ms (wall clock) of the last one
		press(record);
		// 12000 ms between presses shows as a 12-second recording.
		assertEquals("12''", text(correct, R.id.xm_pg_rl_tv_play));
		// A few bytes are written at the activity's recording path, so the commit has a file to
		// upload.
		Files.write(new File((String) field(correct, "path")).toPath(), new byte[] { 35, 33, 65, 77, 82 });
		click(correct, R.id.xm_pg_tv_score);
		GridView scores = inPopup(R.id.gv);
		// Grid position 5 is picked, and the backend afterwards holds a student score of 25.
		scores.performItemClick(null, 5, 5);
		click(correct, R.id.xm_pg_rl_iv_commit);
		waitFor("mark", correct::isFinishing);
		assertEquals(PiGaiDetailsActivity.class.getName(), next(correct).getComponent().getClassName());
		// The student's list now has the score and an uploaded mark URL, and the homework is gone
		// from the teacher's unmarked list.
		JSONObject seen = find(post("/v1/api/homework_index", "student_id", "91"), id);
		assertEquals("25", seen.optString("student_score"));
		assertTrue(seen.optString("teacher_mark").startsWith("http://files.oss.example/Audio/"));
		assertNull(find(post("/v1/api/teacher_unmark_index", "teacher_id", "81"), id));
	}

	@Test
	public void writingTeacherOpensANewEssayWhosePhotoIsNotCached() {
		// newPhone() gives the photo a fresh name, so no cached copy of it can exist.
		String sid = student(), photo = "http://files.oss.example/Composition/" + newPhone() + ".jpg";
		post("/v1/api/write_upload", "student_id", sid, "teacher_id", "3", "large_image", photo, "thumbnails", photo);
		// Teacher 3 gets essays, as the writing board test shows.
		TeacherHomeActivity home = logIn(loginScreen(), "13900000003", "teacher3");
		ListView lv = home.findViewById(R.id.xm_pg_lv_daipigai);
		// The essay's id is not known here, so the row is matched by student id.
		waitFor("essay listed", () -> at(lv, (JalroDexDeData d) -> sid.equals(d.getStudent_id())) > 0);
		lv.performItemClick(null, at(lv, (JalroDexDeData d) -> sid.equals(d.getStudent_id())), 0);
		MyTeacherPiGaiActivity correct = follow(home);
		assertEquals(View.VISIBLE, correct.findViewById(R.id.xm_pg_iv_thumbnails).getVisibility());
	}

	@Test
	public void aGrabbedHomeworkGoesBackToThePool() {
		homework("0");
		TeacherHomeActivity home = home();
		click(home, R.id.xm_pg_tv_qiangrenwu);
		waitFor("grab", () -> shadowOf(home).peekNextStartedActivity() != null);
		MyTeacherPiGaiActivity correct = follow(home);
		String id = correct.getIntent().getStringExtra("tittleId");
		// While held, the homework shows status "1" in the pool.
		assertEquals("1", status(id));
		correct.onBackPressed();
		dialogYes();
		assertTrue(correct.isFinishing());
		// Confirming the back dialog releases it, and its status returns to "0".
		waitFor("given back", () -> "0".equals(status(id)));
	}

	@Test
	public void correctedListProfileAvatarSettingsAndLogOut() throws Exception {
		// The avatar crop needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String id = homework("91", "81", "24");
		TeacherHomeActivity home = home();
		ListView lv = corrected(home, id);
		// The container now holds the corrected-homework fragment, whose view includes the
		// profile.
		View me = home.getSupportFragmentManager().findFragmentById(R.id.teacher_iv_ll_container).getView();
		waitFor("own profile", () -> "陈老师".equals(((TextView) me.findViewById(R.id.name)).getText().toString()));
		more(lv);
		// This list's end toast has no trailing 了, unlike the student lists.
		toast("没有新数据");
		me.findViewById(R.id.tou_pic_yuan).performClick();
		popup(R.id.xm_pg_tv_picture);
		Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/me.png")));
		// Picking from the gallery starts a crop for a result. Its output URI is where the cropped
		// image is read from, so bytes are written there before the crop result is delivered.
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), new byte[] { 1, 2, 3 });
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
		toast("修改头像成功");
		String avatar = prefs("user").getString("img", "");
		// The avatar saved in prefs equals the teacher record's teacher_avatar, so the upload
		// reached the backend.
		assertEquals(avatar, JsonUtil.getNodeJson(post("/teachers/81.json"), "teacher_avatar"));
		me.findViewById(R.id.tou_pic_yuan).performClick();
		popup(R.id.xm_pg_tv_look);
		assertEquals(LookIconActivity.class.getName(), next(home).getComponent().getClassName());
		me.findViewById(R.id.setting).performClick();
		// pass(0) lets the pending fragment change run before the container is checked.
		pass(0);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.teacher_iv_ll_container) instanceof SettingActivity);
		((TeacherHasPiGai) row(home, R.id.xm_pg_ll_ct_yp)).getView().findViewById(R.id.exit).performClick();
		assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
		// Logging out sets isFirst in the user prefs and finishes the home.
		assertTrue(prefs("user").getBoolean("isFirst", false));
	}

	@Test
	public void rankingsShowTheFourBoards() {
		TeacherHomeActivity home = home();
		View v = ((TeacherPaiHang) row(home, R.id.xm_pg_ll_ct_pm)).getView();
		ListView praise = v.findViewById(R.id.xm_pg_lv_haopingbang), diligent = v.findViewById(R.id.xm_pg_lv_qinlaobang);
		// On the speaking praise board, teacher 王老师 ranks above 陈老师, which shows the order is by
		// rating.
		waitFor("speaking, by rating", () -> names(praise).indexOf("王老师") >= 0 && names(praise).indexOf("王老师") < names(praise).indexOf("陈老师"));
		more(praise);
		// After paging, the footer shows 查看更多.
		assertEquals("查看更多", ((TextView) footer(praise).findViewById(R.id.listview_footer_hint_textview)).getText().toString());
		click(home, R.id.xm_pg_tv_qinlao);
		waitFor("speaking, by corrections", () -> names(diligent).contains("李老师"));
		click(home, R.id.xm_pg_ll);
		popup(R.id.xm_pg_tv_zuowen);
		// The writing diligence board shows 赵老师 and drops the speaking teacher 李老师.
		waitFor("writing, by corrections", () -> names(diligent).contains("赵老师") && !names(diligent).contains("李老师"));
		click(home, R.id.xm_pg_tv_haoping);
		waitFor("writing, by rating", () -> praise.getVisibility() == View.VISIBLE && names(praise).contains("赵老师") && !names(praise).contains("王老师"));
		// The board heading switches to writing teachers.
		assertEquals("写作老师", text(home, R.id.xm_pg_tv_famous_teacher));
		click(home, R.id.xm_pg_ll);
		// Switches back to speaking, the subject the board started on.
		popup(R.id.xm_pg_tv_kouyu);
	}

	static int arranged(String student) {
		// The total_arrange count for a student, read from the backend.
		return Integer.parseInt(JsonUtil.getNodeJson(post("/v1/api/teacher_arrange_index", "student_id", student), "total_arrange"));
	}

	@Test
	public void assignATpoQuestionToATickedTrainee() {
		int before = arranged("91");
		TeacherHomeActivity home = home();
		row(home, R.id.xm_pg_ll_ct_bzzy);
		click(home, R.id.xm_pg_rl_tpo);
		Activity tasks = follow(home);
		((ListView) tasks.findViewById(R.id.xm_pg_lv)).performItemClick(null, 0, 0);
		Activity tpo = follow(tasks);
		ListView questions = tpo.findViewById(R.id.xm_pg_lv);
		waitFor("questions", () -> rows(questions) > 0);
		questions.performItemClick(null, 1, 1);
		MyStudentsActivity students = follow(tpo);
		ListView trainees = students.findViewById(R.id.xm_pg_lv);
		waitFor("trainees", () -> rows(trainees) > 0);
		// Ticks trainee 91 by its own row, found through at().
		trainees.performItemClick(null, at(trainees, (MyStudentsData s) -> s.getStudent_id().equals("91")), 0);
		click(students, R.id.xm_pg_rl_iv_buzhizuoye);
		toast("布置成功");
		assertTrue(students.isFinishing());
		// One more assignment for student 91 confirms the assignment reached the backend.
		assertEquals(before + 1, arranged("91"));
	}

	@Test
	public void studentDetailsFromACorrectedHomework() {
		String id = homework("91", "81", "28");
		TeacherHomeActivity home = home();
		ListView lv = corrected(home, id);
		lv.performItemClick(null, at(lv, (DTEntity d) -> d.getId().equals(id)), 0);
		Activity details = follow(home);
		click(details, R.id.xm_pg_iv_spic);
		StudentDetailsActivity student = follow(details);
		waitFor("student", () -> text(student, R.id.xm_pg_tv_name).equals("小刚"));
		String all = post("/home_works/student_mark_index.json", "student_id", "91");
		// The homework count and corrected count shown match the backend's totals for student 91.
		assertEquals("作业数：" + JsonUtil.getNodeJson(all, "total_count"), text(student, R.id.xm_pg_tv_zuoye_num));
		assertEquals(JsonUtil.getNodeJson(all, "mark_count"), text(student, R.id.xm_pg_tv_yipigai_num));
		ListView works = student.findViewById(R.id.xm_pg_lv_yipigai);
		assertTrue(rows(works) > 0);
		more(works);
		toast("没有新数据了");
	}

	@Test
	public void settingsFeedbackUpdateCacheAndPassword() {
		// Teacher 82 is used, so changing the password leaves teacher 81's login untouched.
		TeacherHomeActivity home = logIn(loginScreen(), "13900000082", "teacher82");
		row(home, R.id.xm_pg_ll_ct_sz);
		click(home, R.id.xm_rl_common_feedicron);
		assertEquals(FeedBackActivity.class.getName(), next(home).getComponent().getClassName());
		click(home, R.id.xm_rl_common_update);
		waitFor("update check", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已是最新版本"));
		File prefs = new File(home.getCacheDir().getParentFile(), "shared_prefs");
		// Makes sure shared_prefs exists, so the check after clearing proves the clear left it in
		// place.
		assertTrue(prefs.isDirectory() || prefs.mkdirs());
		click(home, R.id.xm_rl_common_remove);
		dialogYes();
		toast("清除缓存成功");
		assertTrue(prefs.isDirectory());
		click(home, R.id.xm_rl_quit);
		dialogYes();
		assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
		// Quitting goes to login, finishes the home and sets isFirst.
		assertTrue(home.isFinishing() && prefs("user").getBoolean("isFirst", false));
		// The change-password row is still tapped on the same home after quitting.
		click(home, R.id.xm_rl_change_pwd);
		Activity pwd = follow(home);
		type(pwd, R.id.xm_pg_et_current_pwd, "teacher82");
		type(pwd, R.id.xm_pg_et_new_pwd, "abc123");
		type(pwd, R.id.xm_pg_et_renew_pwd, "abc124");
		click(pwd, R.id.xm_pg_tv_yes);
		// Mismatched new passwords are refused with a toast before anything is sent.
		toast("两次密码不一致");
		type(pwd, R.id.xm_pg_et_renew_pwd, "abc123");
		click(pwd, R.id.xm_pg_tv_yes);
		toast("密码修改成功");
		assertTrue(pwd.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(pwd).getComponent().getClassName());
		assertEquals("1", JsonUtil.getNodeJson(post("/mobile_users/login", "phone", "13900000082", "password", "teacher82"), "code"));
		// After the change, the old password gets code "1" and the new one code "0".
		assertEquals("0", JsonUtil.getNodeJson(post("/mobile_users/login", "phone", "13900000082", "password", "abc123"), "code"));
		// Puts back teacher82 as the password, so later runs log in with it.
		post("/teachers/change_password", "phone", "13900000082", "old_password", "abc123", "new_password", "teacher82");
	}
}
