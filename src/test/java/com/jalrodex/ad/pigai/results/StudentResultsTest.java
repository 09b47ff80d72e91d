/*
 * Drives the student side of the app through its screens: each test seeds homework or assignments
 * with helper posts, opens the student home, taps through tabs and screens, and checks lists,
 * toasts and the intents each screen starts. Lists fill asynchronously, so every step waits on a
 * row count or a data condition before it asserts. Paging is exercised with more() followed by a
 * second wait. Several checks read static state the app keeps (GloableParameters.piGaiJson,
 * FmPigai.instance, GloableParameters.teacherIcronList), so they hold only after the screen that
 * fills that state has been shown.
 */
package com.jalrodex.ad.pigai.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.CustomActivity;
import com.jalrodex.ad.pigai.activities.FamousTeacherActionActivity;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.HomeWorkActivity;
import com.jalrodex.ad.pigai.activities.ListeningActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.QuestionBankActivity;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.fragment.FmPigai;
import com.jalrodex.ad.pigai.practice.PracticeRulesTest;
import com.jalrodex.ad.pigai.practice.PracticeTest;

/** What a student sees after handing in, from the student home. */
public class StudentResultsTest extends AppTest {

	/**
	 * The fragment must already have a view, so call this only after its tab has been shown.
	 */
	static ListView list(Fragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	/** The list position of the teacher's row on a board, or -1. */
	static int teacher(ListView board, String id) {
		// Scans positions 1 through rows(board) inclusive and skips position 0, the same offset
		// the tests use when they click the first homework at position 1.
		for (int i = 1; i <= rows(board); i++)
			if (id.equals(((FamousTeacherData) board.getItemAtPosition(i)).getId())) return i;
		// Callers test presence with > 0 and absence with < 0.
		return -1;
	}

	@Test
	public void homeworkTabListsNewestFirstAndLoadsMore() {
		// The first homework is created before the ten others, so a newest-first list pushes it to
		// the second page.
		String sid = student(), first = homework(sid, "1", "25");
		// Ten unscored homework for teacher "2" fill exactly one page of 10, which leaves one row
		// for page two.
		for (int i = 0; i < 10; i++) homework(sid, "2", null);
		HomeActivity home = home(sid);
		click(home, R.id.xm_pg_bottom_rl_pg);
		ListView lv = FmPigai.instance.lv;
		// The wait also checks the top entry's student id, so a list still holding another
		// student's data does not satisfy it.
		waitFor("first page", () -> rows(lv) == 10 && sid.equals(GloableParameters.piGaiJson.get(0).getStudent_id()));
		// Ids are compared as numbers because newest-first means the top id is the larger one, for
		// example 111 above 102.
		assertTrue(Integer.parseInt(GloableParameters.piGaiJson.get(0).getId()) > Integer.parseInt(GloableParameters.piGaiJson.get(9).getId()));
		// Eleven homework over pages of 10 leave exactly one row for the next page: the oldest.
		more(lv);
		waitFor("second page", () -> rows(lv) == 11);
		assertEquals(first, GloableParameters.piGaiJson.get(10).getId());
		assertEquals("25", GloableParameters.piGaiJson.get(10).getStudent_score());
		// A refresh reloads only the first page, so the count falls back from 11 to 10.
		FmPigai.instance.onRefresh();
		waitFor("refreshed", () -> rows(lv) == 10);
		click(home, R.id.xm_pg_rl_iv_add);
		// next() reads the intent the screen started without launching it.
		assertEquals(QuestionBankActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void detailPlaysRatesAsksAgainAndShares() throws Exception {
		String sid = student(), hid = homework(sid, "1", "25");
		// played collects the data sources handed to the media player, and later waits check it
		// for the mark's file.
		List<DataSource> played = player();
		HomeActivity home = home(sid);
		click(home, R.id.xm_pg_bottom_rl_pg);
		waitFor("list", () -> rows(FmPigai.instance.lv) == 1 && hid.equals(GloableParameters.piGaiJson.get(0).getId()));
		// Position 1 is the only homework row here, because position 0 is not a data row.
		FmPigai.instance.lv.performItemClick(null, 1, 1);
		PiGaiDetailsActivity d = follow(home);
		assertTrue(texts(d.getWindow().getDecorView()).contains("王老师"));
		click(d, R.id.xm_pg_iv_spic);
		// Tapping the avatar starts no screen from a student's own detail.
		assertNull(next(d));
		click(d, R.id.xm_pg_ll_t_audio);
		// The teacher's mark is played from voice.amr under the local cache path, so the wait
		// passes only once the file is played from there.
		waitFor("teacher's mark plays", () -> played.contains(DataSource.toDataSource(ConstantValue.MyCachePath + "/voice.amr")));

		click(d, R.id.xm_pg_tv_pinglun);
		((RatingBar) d.findViewById(R.id.xm_pg_star_bottom)).setRating(4);
		click(d, R.id.xm_pg_commit_bottom);
		toast("评分成功");
		// After a successful rating, the bar becomes indicator-only and the commit button is
		// hidden, so this screen cannot send a second rating.
		assertTrue(((RatingBar) d.findViewById(R.id.xm_pg_star_bottom)).isIndicator());
		assertEquals(View.GONE, d.findViewById(R.id.xm_pg_commit_bottom).getVisibility());

		click(d, R.id.xm_pg_rl_zhuiwen);
		View rec = d.findViewById(R.id.xm_pg_rl_iv_record);
		// Two down-up cycles, each followed by 12000 ms, drive the record button through start and
		// stop.
		for (int i = 0; i < 2; i++) {
			rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			pass(12000);
		}
		// The activity's path field holds where the recording should be. A short AMR-style header
		// is written there so that the commit has a file to upload.
		String path = field(d, "path");
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write("#!AMR\n".getBytes());
		}
		click(d, R.id.xm_pg_rl_iv_commit);
		waitFor("follow-up listed", () -> rows((ListView) d.findViewById(R.id.xm_pg_lv)) == 1);
		// One follow-up is listed, and the counter shows one ask left.
		assertEquals("剩余1次", ((TextView) d.findViewById(R.id.xm_pg_tv_number)).getText().toString());
		String stored = post("/pg/v1/api/homework_index", "student_id", sid);
		// The backend's copy of the homework now carries the rating as "4.0" and origin "1".
		assertTrue(stored.contains("\"teacher_score\":\"4.0\"") && stored.contains("\"origin\":\"1\""));

		click(d, R.id.xm_pg_rl_iv_share);
		popup(R.id.share_wechat);
		toast("分享成功.");
		click(d, R.id.xm_pg_iv_again);
		Intent again = next(d);
		assertEquals(HomeWorkActivity.class.getName(), again.getComponent().getClassName());
		// The "again" button reopens the answer screen with isOnceAgain set to "1".
		assertEquals("1", again.getStringExtra("isOnceAgain"));
	}

	@Test
	public void waitingListsPageAndOpenTheDetail() {
		// Only the homework scored 20 waits for the student's rating. The eleven unscored ones
		// wait for correction.
		String sid = student(), marked = homework(sid, "1", "20");
		for (int i = 0; i < 11; i++) homework(sid, "2", null);
		HomeActivity home = home(sid);
		click(home, R.id.xm_pg_bottom_rl_wo);
		click(home, R.id.xm_rl_common_daipigai);
		Activity dpg = follow(home);
		ListView lv = (ListView) dpg.findViewById(R.id.xm_pg_lv);
		// Eleven waiting homework give a full page of 10 first, then one more row after paging.
		waitFor("waiting for correction", () -> rows(lv) == 10);
		more(lv);
		waitFor("next page", () -> rows(lv) == 11);
		lv.performItemClick(null, 1, 1);
		// start() launches the intent. The detail of an uncorrected homework shows the
		// not-corrected panel.
		Activity detail = start(next(dpg));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.xm_pg_ll_not_pigai).getVisibility());

		click(home, R.id.xm_rl_common_daipingjia);
		Activity dpj = follow(home);
		ListView lv2 = (ListView) dpj.findViewById(R.id.xm_pg_lv);
		waitFor("waiting for rating", () -> rows(lv2) == 1);
		more(lv2);
		// Paging a list that is already complete shows the no-new-data toast instead of adding
		// rows.
		toast("没有新数据了");
		lv2.performItemClick(null, 1, 1);
		Intent open = next(dpj);
		assertEquals(marked, open.getStringExtra("tittleId"));
		// The DAIPINGJIA extra tells the detail to show its rating bar at the bottom.
		assertEquals("DAIPINGJIA", open.getStringExtra("DAIPINGJIA"));
		assertEquals(View.VISIBLE, start(open).findViewById(R.id.xm_pg_rl_bottom).getVisibility());
	}

	@Test
	public void teacherSetHomeworkPagesAndOpensRecording() {
		String sid = student();
		for (int i = 0; i < 11; i++)
			post("/xmpg/v1/api/arrange_works", "teacher_id", "1", "student", sid, "library_id", i == 10 ? "105" : "101", "homework_type", i == 10 ? "3" : "1");
		HomeActivity home = home(sid);
		click(home, R.id.xm_pg_rl_xmzy);
		Activity mth = follow(home);
		ListView lv = (ListView) mth.findViewById(R.id.xm_pg_lv);
		// The first page takes 11 list rows, while the counter shows all 11 assignments. After
		// paging, one more row appears.
		waitFor("first page under its date", () -> rows(lv) == 11);
		assertEquals("11", ((TextView) mth.findViewById(R.id.xm_pg_tv_number)).getText().toString());
		more(lv);
		waitFor("second page", () -> rows(lv) == 12);
		lv.performItemClick(null, 2, 2);
		Intent rec = next(mth);
		assertEquals(ListeningActivity.class.getName(), rec.getComponent().getClassName());
		assertEquals("TPO_TASK5_6", rec.getStringExtra("HOMEWORKTYPE"));
		// The clicked item opens a listening screen of type TPO_TASK5_6, and the assignment list
		// finishes itself when that screen starts.
		assertTrue(mth.isFinishing());
	}

	@Test
	public void famousTeacherBoardsLeadToWorksAndMeToo() {
		// A homework scored 27 for teacher 1 puts teacher 1 on the speaking boards.
		String sid = student(), hid = homework(sid, "1", "27");
		List<DataSource> played = player();
		HomeActivity home = home(sid);
		click(home, R.id.xm_pg_bottom_rl_fx);
		// The board fragment is read from the home's fmPaiHang field.
		Fragment board = field(home, "fmPaiHang");
		ListView praise = list(board, R.id.xm_pg_lv_haopingbang), diligent = list(board, R.id.xm_pg_lv_qinlaobang);
		waitFor("speaking praise board", () -> teacher(praise, "1") > 0);
		// Loading the praise board also writes the file at MY_TEACHER_HAOPING.
		assertTrue(new File(ConstantValue.MY_TEACHER_HAOPING).isFile());
		click(home, R.id.xm_pg_ll);
		popup(R.id.xm_pg_tv_zuowen);
		// Switching the subject to writing replaces the board: teacher 3 appears and teacher 1
		// drops out.
		waitFor("writing praise board", () -> teacher(praise, "3") > 0 && teacher(praise, "1") < 0);
		click(home, R.id.xm_pg_ll);
		popup(R.id.xm_pg_tv_kouyu);
		click(home, R.id.xm_pg_tv_qinlao);
		waitFor("speaking diligence board", () -> teacher(diligent, "1") > 0);
		// The click uses the teacher's own row position, which teacher() finds by id.
		diligent.performItemClick(null, teacher(diligent, "1"), 0);
		FamousTeacherActionActivity fta = follow(home);
		ListView works = (ListView) fta.findViewById(R.id.dtlist);
		waitFor("teacher's works", () -> rows(works) > 0);
		int shown = rows(works);
		more(works);
		// The page size of the works list is not fixed here, so the wait accepts either more rows
		// or the no-new-data toast.
		waitFor("next page", () -> rows(works) > shown || "没有新数据了".equals(ShadowToast.getTextOfLatestToast()));
		works.performItemClick(null, 1, 1);
		Activity ftd = follow(fta);
		click(ftd, R.id.pigai);
		waitFor("mark plays", () -> !played.isEmpty());
		click(ftd, R.id.xm_pg_iv_woyezuo);
		Intent redo = next(ftd);
		assertEquals(HomeWorkActivity.class.getName(), redo.getComponent().getClassName());
		assertEquals("1", redo.getStringExtra("teacherId"));
		// "Me too" hands the teacher id and the question id of the work on to the answer screen.
		assertEquals(hid, redo.getStringExtra("tittleId"));

		// The nickname is marked as set in the user prefs before the request button is tapped, and
		// that button then leads to the question bank.
		prefs("user").edit().putBoolean("isSetNickName", true).commit();
		click(fta, R.id.xm_pg_tv_geiwopi);
		QuestionBankActivity bank = follow(fta);
		click(bank, R.id.xm_pg_tv_tittle);
		// The title popup switches the bank to own-question mode, with a free-text field.
		popup(R.id.xm_pg_tv_zixuan);
		pass(200);
		click(bank, R.id.xm_pg_iv_edit);
		// An empty own question is refused with a toast, and the field stays editable.
		toast("作业不能为空");
		assertTrue(bank.findViewById(R.id.xm_pg_et_zdy).isEnabled());
		type(bank, R.id.xm_pg_et_zdy, "My hometown");
		click(bank, R.id.xm_pg_iv_edit);
		Intent own = next(bank);
		assertEquals("1", own.getStringExtra("teacherId"));
		assertEquals("My hometown", own.getStringExtra("content"));
	}

	static Fragment square(HomeActivity home) {
		// Shows the square tab and returns the fragment held in the home's fmGuangchang field.
		click(home, R.id.xm_pg_bottom_rl_gc);
		return field(home, "fmGuangchang");
	}

	@Test
	public void squareHotQuestionListsItsAnswersAndMeTooHandsItIn() throws Exception {
		String sid = student();
		HomeActivity home = home(sid);
		ListView hot = list(square(home), R.id.xm_pg_lv);
		// The square's hot list shows two questions.
		waitFor("hot list", () -> rows(hot) == 2);
		hot.performItemClick(null, 1, 1);
		Activity detail = follow(home);
		ListView works = (ListView) detail.findViewById(R.id.xm_pg_lv);
		waitFor("corrected answers to the hot question", () -> rows(works) > 0);
		more(works);
		toast("没有新数据了");
		click(detail, R.id.xm_pg_iv_woyezuo);
		Intent record = next(detail);
		// The detail's own tittleID extra is the question, and "me too" must carry it on as
		// tittleId.
		String question = detail.getIntent().getStringExtra("tittleID");
		assertEquals(question, record.getStringExtra("tittleId"));
		PracticeTest.handIn(record);
		// Handing in the recording creates a homework whose library_id is that hot question.
		assertEquals(question, PracticeRulesTest.homeworks(sid).getJSONObject(0).getString("library_id"));
	}

	@Test
	public void ownQuestionFromTheSquareIsHandedInToThePickedTeacher() throws Exception {
		String sid = student();
		HomeActivity home = home(sid);
		square(home).getView().findViewById(R.id.xm_pg_gc_rl_zxk).performClick();
		Activity own = follow(home);
		assertEquals("自选库", ((TextView) own.findViewById(R.id.xm_pg_tv_tittle)).getText().toString());
		click(own, R.id.xm_pg_rl_iv_add);
		CustomActivity custom = follow(own);
		// The custom-question screen offers four pages in its pager.
		assertEquals(4, ((ViewPager) custom.findViewById(R.id.slideMenu)).getAdapter().getCount());
		click(custom, R.id.xm_pg_iv_comfirm);
		toast("作业不能为空");
		type(custom, R.id.xm_pg_et_zdy, "Talk about your hometown.");
		// Tapping entry 1 of the teacher icons picks teacher "1", which the stored homework then
		// carries.
		GloableParameters.teacherIcronList.get(1).performClick();
		click(custom, R.id.xm_pg_iv_comfirm);
		PracticeTest.handIn(next(custom));
		JSONObject h = PracticeRulesTest.homeworks(sid).getJSONObject(0);
		// Content and teacher id are joined so a single assert checks both.
		assertEquals("Talk about your hometown.|1", h.getString("content") + "|" + h.getString("teacher_id"));
	}
}
