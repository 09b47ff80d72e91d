/*
 * Walks each practice job from the student home screen to recording and hand-in. It covers the
 * banner and the nickname prompt, TPO tasks, machine-memory sets, essentials and the question bank
 * with its teacher picker. It also covers playback, redo, the question detail and the essay photo.
 * The static helpers are shared with PracticeRulesTest: student stores a logged-in student in the
 * user prefs, and record and press drive the record button. handIn chains them into a 12-second
 * hand-in that returns the intent started as the screen finished. Tests move between screens by
 * clicking, then following the launched intent, and check results through activity fields and the
 * teacher's unmarked list.
 */
package com.jalrodex.ad.pigai.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnevo.more.util.NetWork;
import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.HomeActivity;
import com.jalrodex.ad.pigai.activities.HomeWorkActivity;
import com.jalrodex.ad.pigai.activities.JiJingFirstActivity;
import com.jalrodex.ad.pigai.activities.JingHuaFirstActivity;
import com.jalrodex.ad.pigai.activities.ListeningActivity;
import com.jalrodex.ad.pigai.activities.MyTeachersHomeWorksActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.QuestionBankActivity;
import com.jalrodex.ad.pigai.activities.SetNickNameActivity;
import com.jalrodex.ad.pigai.activities.TPOFirstActivity;
import com.jalrodex.ad.pigai.activities.TpoTaskActivity;
import com.jalrodex.ad.pigai.activities.ZuowenPictureActivity;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.fragment.FmZuoTi;

/** The practice jobs, from the student home. */
public class PracticeTest extends AppTest {

	/** Registers and logs in a new student on the stand-in and stores what LoginActivity stores. */
	static String student(boolean nickname) {
		// A fresh phone number registers a new student, so each call starts a user with no
		// homework.
		String phone = newPhone(), id = student(phone);
		// Only a student with a nickname gets a username on the backend; name and isSetNickName
		// below mirror that choice.
		if (nickname) post("/mobile_users/modify_username", "id", id, "username", "小张");
		// commit writes synchronously, so the next activity started reads these values.
		prefs("user").edit().putString("id", id).putString("phone", phone).putString("name", nickname ? "小张" : "匿名")
				.putBoolean("isFirst", false).putBoolean("isSetNickName", nickname).putBoolean("isDoHomeWork", false).commit();
		return id;
	}

	/**
	 * Logs in a new student and opens the home screen for them.
	 */
	static HomeActivity home(boolean nickname) {
		return home(student(nickname));
	}

	/**
	 * Clicks the view and checks which activity class that click launched.
	 */
	static void opens(Activity from, int id, Class<?> to) {
		click(from, id);
		assertEquals(to.getName(), next(from).getComponent().getClassName());
	}

	static void tap(ListView lv, int position) {
		// A null view is enough to run the list's item listener for that position.
		lv.performItemClick(null, position, 0);
		// Idling the main looper runs what the listener posted before the test reads the next
		// intent.
		ShadowLooper.idleMainLooper();
	}

	static String time(Activity homework) {
		// The text reads elapsed over limit, for example 0''/45''.
		return ((TextView) homework.findViewById(R.id.xm_pg_rl_tv_time)).getText().toString();
	}

	/** Presses the record button (each press moves idle → recording → recorded → idle). */
	static void press(Activity homework) {
		// A single ACTION_DOWN with no ACTION_UP is what toggles the state.
		homework.findViewById(R.id.xm_pg_rl_iv_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Starts a recording and puts the file MediaRecorder would write where the screen reads it. */
	static void record(Activity homework) throws Exception {
		// External storage is reported as mounted before the press that starts recording.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		press(homework);
		// path is only known after the press, and its parent directories may not exist yet.
		new File((String) field(homework, "path")).getParentFile().mkdirs();
		// The content starts with the AMR header that later checks look for on the uploaded copy.
		Files.write(new File((String) field(homework, "path")).toPath(), "#!AMR\n".getBytes());
	}

	/** Records 12 s in a homework screen started with these extras and hands it in without picking a teacher. */
	public static Intent handIn(Intent extras) throws Exception {
		// The extras are copied onto a new HomeWorkActivity intent, so a passed intent aimed
		// elsewhere still opens this screen.
		HomeWorkActivity hw = (HomeWorkActivity) start(new Intent(context(), HomeWorkActivity.class).putExtras(extras));
		record(hw);
		// Twelve seconds is above the ten-second floor that a commit checks.
		pass(12000);
		press(hw);
		click(hw, R.id.xm_pg_rl_iv_commit);
		// Confirm is clicked only when the commit brought up the bottom bar; otherwise the commit
		// alone hands in.
		if (hw.findViewById(R.id.xm_pg_rl_bottom).getVisibility() == View.VISIBLE) click(hw, R.id.xm_pg_iv_comfirm);
		waitFor("handed in", () -> hw.isFinishing());
		// Callers start this intent as the detail screen or read sAudioPath from it.
		return next(hw);
	}

	static AdapterView<?> teachers(Activity a) {
		AdapterView<?> bar = (AdapterView<?>) a.findViewById(R.id.xm_pg_bottom_hlv);
		// The bar is filled after a load, so the wait ends once its adapter holds at least one
		// teacher.
		waitFor("teachers", () -> bar.getAdapter() != null && bar.getAdapter().getCount() > 0);
		return bar;
	}

	@Test
	public void practiceTabShowsBannerOpensTilesAndAsksForANickname() {
		// A student without a nickname, so a tile raises the nickname popup first.
		HomeActivity home = home(false);
		View banner = home.findViewById(R.id.xm_pg_rl_banners);
		// The banner turns visible only once its data has arrived.
		waitFor("banner", () -> banner.getVisibility() == View.VISIBLE);
		click(home, R.id.xm_pg_iv_banners);
		Activity web = follow(home);
		assertEquals("http://apps.example/down.html", shadowOf((WebView) web.findViewById(R.id.xm_pg_wb)).getLastLoadedUrl());

		click(home, R.id.xm_pg_rl_jj);
		// The popup is held by the practice fragment's static instance.
		PopupWindow pop = field(FmZuoTi.instance, "popupWindow");
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.xm_pg_tv_set_now).performClick();
		assertEquals(SetNickNameActivity.class.getName(), next(home).getComponent().getClassName());

		// With the flag set, each tile opens its own screen instead of the popup.
		prefs("user").edit().putBoolean("isSetNickName", true).commit();
		opens(home, R.id.xm_pg_rl_tpo, TpoTaskActivity.class);
		opens(home, R.id.xm_pg_rl_jj, JiJingFirstActivity.class);
		opens(home, R.id.xm_pg_rl_xmzy, MyTeachersHomeWorksActivity.class);
		opens(home, R.id.xm_pg_rl_xm_jh, JingHuaFirstActivity.class);
		opens(home, R.id.xm_pg_rl_zuowen, ZuowenPictureActivity.class);
	}

	@Test
	public void tpoTaskTitlesLeadToRecordingThroughReadingAndListening() {
		// Any data source gets a 5-second duration and no preparation delay, so the player can
		// start at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		HomeActivity home = home(true);
		click(home, R.id.xm_pg_rl_tpo);
		Activity tasks = follow(home);
		tap((ListView) tasks.findViewById(R.id.xm_pg_lv), 2);
		TPOFirstActivity first = follow(tasks);
		ListView lv = (ListView) first.findViewById(R.id.xm_pg_lv);
		// Task 3 has a single title, and the refresh below must not duplicate it.
		waitFor("task3 titles", () -> rows(lv) == 1);
		first.onRefresh();
		waitFor("refreshed", () -> rows(lv) == 1);
		tap(lv, 1);
		Activity reading = follow(first);
		assertEquals("TPO 1-Task 3", ((TextView) reading.findViewById(R.id.xm_pg_tv_zuowen_biaoti)).getText().toString());
		click(reading, R.id.xm_pg_tv_listen);
		ListeningActivity listening = follow(reading);
		File cached = new File(ConstantValue.MyNetCachePath, "tpo.mp3");
		// Play is clicked only once the mp3 is cached and the shared downloading flag is cleared.
		waitFor("audio cached", () -> cached.isFile() && !GloableParameters.isDowning);
		click(listening, R.id.xm_pg_iv_play);
		assertTrue(((MediaPlayer) field(listening, "mediaPlayer")).isPlaying());
		click(listening, R.id.xm_pg_tv_start);
		Activity record = follow(listening);
		// The recording screen reached from a TPO task gets a 60-second limit and the task's
		// library id.
		assertEquals("0''/60''", time(record));
		assertEquals("103", record.getIntent().getStringExtra("tittleId"));
	}

	@Test
	public void machineMemorySetsListTheirQuestionsAndLeadToRecording() {
		HomeActivity home = home(true);
		click(home, R.id.xm_pg_rl_jj);
		Activity sets = follow(home);
		ListView lv = (ListView) sets.findViewById(R.id.xm_pg_lv);
		waitFor("sets", () -> rows(lv) == 2);
		assertEquals("2024年5月18日机经预测", ((TextView) sets.findViewById(R.id.xm_pg_tv_yuce)).getText().toString());
		tap(lv, 1);
		Activity questions = follow(sets);
		// The chosen set reaches its question screen through the myJJPos extra.
		assertEquals("202405181_", questions.getIntent().getStringExtra("myJJPos"));
		ListView qs = (ListView) questions.findViewById(R.id.xm_pg_lv);
		assertEquals(2, qs.getCount());
		tap(qs, 1);
		Activity record = follow(questions);
		assertEquals("202", record.getIntent().getStringExtra("tittleId"));
		assertEquals("JIJING", record.getIntent().getStringExtra("HOMEWORKTYPE"));
		// Machine-memory questions get 45 seconds.
		assertEquals("0''/45''", time(record));
	}

	@Test
	public void essentialsShowTheBundledQuestionsAndLeadToRecording() {
		HomeActivity home = home(true);
		click(home, R.id.xm_pg_rl_xm_jh);
		Activity kinds = follow(home);
		click(kinds, R.id.xm_pg_rl_didian);
		Activity questions = follow(kinds);
		ListView lv = (ListView) questions.findViewById(R.id.xm_pg_lv);
		// The questions for this kind are there at once, with no wait, three in all.
		assertEquals(3, lv.getCount());
		tap(lv, 0);
		Activity record = follow(questions);
		assertEquals("521", record.getIntent().getStringExtra("tittleId"));
		// The jinghua extra marks the essentials path to the recording screen.
		assertEquals("jinghua", record.getIntent().getStringExtra("jinghua"));
		assertTrue(((TextView) record.findViewById(R.id.xm_pg_tv_content)).getText().toString().startsWith("Describe a place"));
	}

	@Test
	public void questionBankPagesItsTabsAndHandsThePickedTeacherToRecording() {
		// Clearing the shared paging cursors makes the bank start again from its first page.
		GloableParameters.upDownJJData = null;
		GloableParameters.upDownTPOData = null;
		HomeActivity home = home(true);
		click(home, R.id.xm_pg_bottom_rl_pg);
		click(home, R.id.xm_pg_rl_iv_add);
		QuestionBankActivity bank = follow(home);
		ListView jj = (ListView) bank.findViewById(R.id.xm_pg_lv_jijing);
		waitFor("machine page", () -> rows(jj) == 10);
		List<TiKuData> first = GloableParameters.tiKuJiJingJson;
		bank.onRefresh();
		// A refresh replaces the shared list object instead of appending to it, and keeps ten
		// rows.
		waitFor("refreshed", () -> GloableParameters.tiKuJiJingJson != first && rows(jj) == 10);
		bank.onLoadMore();
		// Loading more adds the last two questions, ending at id 201.
		waitFor("more", () -> rows(jj) == 12);
		assertEquals("201", GloableParameters.tiKuJiJingJson.get(11).getId());
		bank.onLoadMore();
		waitFor("no more", () -> "没有新数据了".equals(ShadowToast.getTextOfLatestToast()));
		// A load that finds nothing new shows the toast and leaves the cursor at the last id seen.
		assertEquals("201", GloableParameters.upDownJJData.getLocalMin());

		((View) field(bank, "xm_pg_tv_tpo")).performClick();
		ListView tpo = (ListView) bank.findViewById(R.id.xm_pg_lv);
		waitFor("tpo page", () -> rows(tpo) == 7);
		tap(tpo, 1);
		AdapterView<?> bar = teachers(bank);
		// The teacher at position 1 must reach the recording screen as teacherId.
		bar.performItemClick(null, 1, 1);
		click(bank, R.id.xm_pg_iv_comfirm);
		Activity record = follow(bank);
		assertEquals("107", record.getIntent().getStringExtra("tittleId"));
		assertEquals(((TeacherIcronData) bar.getItemAtPosition(1)).getId(), field(record, "teacherId"));
	}

	@Test
	public void recordingIsPlayedBackAndHandedInToTheChosenTeacher() throws Exception {
		// Every player reports a 45-second duration for the playback checks.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(45000, 0));
		HomeActivity home = home(true);
		click(home, R.id.xm_pg_rl_xm_jh);
		Activity kinds = follow(home);
		click(kinds, R.id.xm_pg_rl_people);
		Activity questions = follow(kinds);
		tap((ListView) questions.findViewById(R.id.xm_pg_lv), 0);
		HomeWorkActivity hw = follow(questions);
		record(hw);
		pass(46000);
		assertEquals("44''", ((TextView) hw.findViewById(R.id.xm_pg_rl_tv_play)).getText().toString());
		click(hw, R.id.xm_pg_rl_play);
		assertTrue(((MediaPlayer) field(hw, "mediaPlayer")).isPlaying());

		click(hw, R.id.xm_pg_rl_iv_commit);
		AdapterView<?> bar = teachers(hw);
		// The last teacher in the bar is chosen, and its id is kept for the list check below.
		String teacher = ((TeacherIcronData) bar.getItemAtPosition(bar.getAdapter().getCount() - 1)).getId();
		bar.performItemClick(null, bar.getAdapter().getCount() - 1, 0);
		click(hw, R.id.xm_pg_iv_comfirm);
		waitFor("detail", () -> hw.isFinishing());
		assertEquals(PiGaiDetailsActivity.class.getName(), next(hw).getComponent().getClassName());
		String answer = (String) field(hw, "audioPath");
		// After the hand-in, audioPath holds the uploaded file's URL.
		assertTrue(answer.startsWith("http://files.oss.example/Audio/"));
		assertTrue(NetWork.getContentFromUrl(answer).startsWith("#!AMR"));
		// The hand-in shows up in that teacher's unmarked list with library 501 and its category
		// title.
		String list = NetWork.getContentFromUrl("http://api.teacherapp.example/v1/api/teacher_unmark_index?teacher_id=" + teacher);
		assertTrue(list, list.contains("\"student_id\":\"" + sid() + "\",\"teacher_id\":\"" + teacher + "\",\"library_id\":\"501\",\"title\":\"人物类\""));
	}

	@Test
	public void redoOnTheDetailThatOpensAfterAHandInReplacesThatAnswer() throws Exception {
		String sid = student(true);
		Intent first = handIn(new Intent().putExtra("tittleId", "201").putExtra("HOMEWORKTYPE", "JIJING").putExtra("content", "Talk about a teacher."));
		Activity detail = start(first);
		// Redo on the detail screen launches a recording intent for the same homework.
		click(detail, R.id.xm_pg_iv_again);
		// handIn copies that intent's extras onto a new recording screen.
		String again = handIn(next(detail)).getStringExtra("sAudioPath");
		assertTrue(!again.equals(first.getStringExtra("sAudioPath")));
		assertEquals(again, PracticeRulesTest.homeworks(sid).getJSONObject(0).getString("student_answer"));
		// Still one homework, because the redo replaced the answer in place.
		assertEquals(1, PracticeRulesTest.homeworks(sid).length());
	}

	@Test
	public void questionDetailShowsTheArticleAndPlaysTheQuestionAudio() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		student(true);
		// The article and audio extras travel with the hand-in through to the detail's question
		// view.
		Activity detail = start(handIn(new Intent().putExtra("tittleId", "104").putExtra("HOMEWORKTYPE", "TPO_TASK3_4").putExtra("content", "Explain the idea.")
				.putExtra("article", "Animals learn by watching others.").putExtra("audio", "http://files.oss.example/seed/tpo.mp3")));
		click(detail, R.id.xm_pg_iv_question);
		Activity question = follow(detail);
		assertEquals("Animals learn by watching others.", ((TextView) question.findViewById(R.id.xm_pg_tv_zuowen)).getText().toString());
		// Play is clicked only once the audio is cached and no download is running.
		waitFor("audio cached", () -> new File(ConstantValue.MyNetCachePath, "tpo.mp3").isFile() && !GloableParameters.isDowning);
		click(question, R.id.xm_pg_iv_play);
		assertTrue(((MediaPlayer) field(question, "mediaPlayer")).isPlaying());
	}

	@Test
	public void essayPhotoIsCroppedHandedInAndShown() throws Exception {
		HomeActivity home = home(true);
		click(home, R.id.xm_pg_rl_zuowen);
		ZuowenPictureActivity zp = follow(home);
		click(zp, R.id.xm_pg_iv_pic);
		((PopupWindow) field(zp, "popupWindow")).getContentView().findViewById(R.id.xm_pg_tv_picture).performClick();
		Intent pick = next(zp);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(context().getCacheDir(), "essay.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 600 by 900 JPEG in the cache dir serves as the picked photo.
			Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivering the pick result makes the screen launch a crop intent.
		shadowOf(zp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = next(zp);
		// The crop intent is resolved to its activity class so it can be started directly.
		Activity cropper = start(new Intent(crop).setClassName(context(), context().getPackageManager().resolveActivity(crop, 0).activityInfo.name));
		click(cropper, R.id.rotate);
		click(cropper, R.id.save);
		// The cropper's own result is fed back as the crop result.
		shadowOf(zp).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		// The placeholder hides once a cropped picture is set.
		assertEquals(View.GONE, zp.findViewById(R.id.xm_pg_tv_pic).getVisibility());

		click(zp, R.id.xm_pg_tv_commit);
		AdapterView<?> bar = teachers(zp);
		String teacher = ((TeacherIcronData) bar.getItemAtPosition(0)).getId();
		bar.performItemClick(null, 0, 0);
		click(zp, R.id.xm_pg_iv_comfirm);
		waitFor("handed in", () -> zp.isFinishing());
		Activity detail = follow(zp);
		assertTrue(((ImageView) detail.findViewById(R.id.xm_pg_iv_zuowen)).getDrawable() != null);
		click(detail, R.id.xm_pg_iv_zuowen);
		Activity zoom = follow(detail);
		assertTrue(((ImageView) zoom.findViewById(R.id.xm_pg_iv)).getDrawable() != null);
		String list = NetWork.getContentFromUrl("http://api.teacherapp.example/v1/api/teacher_unmark_index?teacher_id=" + teacher);
		assertTrue(list, list.contains("\"student_id\":\"" + sid() + "\",\"teacher_id\":\"" + teacher + "\""));
		// Type 6 is how the essay photo is stored.
		assertTrue(list, list.contains("\"homework_type\":\"6\""));
	}
}
