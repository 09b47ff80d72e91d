/*
 * Pins the rules the practice screens and JSON parsers depend on. It covers how question lists are
 * parsed and how intent extras pick the homework type and its time limit. It also covers when a
 * recording is refused, which kind of homework each hand-in is stored as, and what a redo or a
 * refused hand-in leaves behind. Each test drives HomeWorkActivity through the PracticeTest
 * helpers (student, record, press, handIn), then checks the activity's private fields or the
 * homework list read back with homeworks.
 */
package com.jalrodex.ad.pigai.practice;

import static com.jalrodex.ad.pigai.practice.PracticeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.evnevo.more.util.NetWork;
import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.HomeWorkActivity;
import com.jalrodex.ad.pigai.activities.MyTeachersHomeWorksActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;

/** The rules the practice jobs rest on. */
public class PracticeRulesTest extends AppTest {

	/**
	 * Builds a HomeWorkActivity intent from alternating key and value strings, so kv must hold an
	 * even count; extras("a", "1", "b", "2") puts a=1 and b=2.
	 */
	static Intent extras(String... kv) {
		Intent i = new Intent(context(), HomeWorkActivity.class);
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	/** The student's homework on the stand-in, newest first. */
	public static JSONArray homeworks(String sid) throws Exception {
		// The whole reply body is parsed as one JSON object, so a reply without a data array
		// throws and fails the test instead of giving an empty list.
		return new JSONObject(NetWork.getContentFromUrl("http://api.service.example/pg/v1/api/homework_index?student_id=" + sid)).getJSONArray("data");
	}

	@Test
	public void questionListParsersAreBoundedByCountAndKeepWhatPrecedesAMissingKey() {
		// Two complete question objects, reused by the cases below.
		String two = "{\"id\":\"1\",\"title\":\"a\",\"content\":\"x\"},{\"id\":\"2\",\"title\":\"b\",\"content\":\"y\"}";
		// A count of 1 caps the result at one entry even though data holds two.
		assertEquals(1, AndroidJsonUtil.getTiKuDataList("{\"count\":1,\"data\":[" + two + "]}").size());
		// A count larger than the array yields null, not a shorter list.
		assertNull(AndroidJsonUtil.getTiKuDataList("{\"count\":3,\"data\":[" + two + "]}"));
		// A lone entry without content makes the whole result null.
		assertNull(AndroidJsonUtil.getTiKuDataList("{\"count\":1,\"data\":[{\"id\":\"1\",\"title\":\"a\"}]}"));
		// The indexed overload reads the library array inside that data element, and here it
		// returns both questions despite count being 1.
		assertEquals(2, AndroidJsonUtil.getTiKuDataList("{\"count\":1,\"data\":[{\"library\":[" + two + "]}]}", 0).size());
		// An index past the single data element gives null.
		assertNull(AndroidJsonUtil.getTiKuDataList("{\"count\":1,\"data\":[{\"library\":[]}]}", 1));
		// The second braindump has only an id, yet the complete first one is still returned, so a
		// missing key stops the parse without dropping earlier entries.
		assertEquals(1, AndroidJsonUtil.getTpoTitleTwoDataList("{\"braindumps\":[{\"id\":\"1\",\"title\":\"t\",\"tpo_title\":\"TPO 1\","
				+ "\"content\":\"c\",\"article\":\"\",\"audio\":\"a.mp3\"},{\"id\":\"2\"}]}").size());
		// The array is looked up under the key passed in, and teacher_name is mapped onto the
		// bean.
		assertEquals("赵", AndroidJsonUtil.getTeacherData("{\"teachers\":[{\"id\":\"3\",\"correct_count\":0,\"high_opinion\":\"\","
				+ "\"profile\":\"\",\"teacher_avatar\":\"\",\"teacher_name\":\"赵\"}]}", "teachers").get(0).getTeacher_name());
	}

	@Test
	public void homeworkTypeComesFromTheExtraAndSetsTheTimeLimit() {
		Activity listening = start(extras("HOMEWORKTYPE", "TPO_TASK5_6"));
		assertEquals("3", field(listening, "homeWorkType"));
		// The label reads elapsed seconds over the limit: a listening task gets 60 seconds.
		assertEquals("0''/60''", time(listening));
		Activity essential = start(extras("HOMEWORKTYPE", "JINGHUA"));
		assertEquals("4", field(essential, "homeWorkType"));
		// The essentials type gets 45 seconds.
		assertEquals("0''/45''", time(essential));
		// With no extras the type falls back to 1.
		assertEquals("1", field(start(extras()), "homeWorkType"));
		// HOME_WORK_TYPE_ONCE_AGAIN supplies the code as given.
		assertEquals("2", field(start(extras("HOME_WORK_TYPE_ONCE_AGAIN", "2")), "homeWorkType"));
	}

	@Test
	public void shortRecordingsAndNoNetworkAreNotHandedIn() throws Exception {
		PracticeTest.student(true);
		HomeWorkActivity hw = (HomeWorkActivity) start(extras("HOMEWORKTYPE", "JIJING", "tittleId", "201"));
		record(hw);
		// Five seconds is under the ten-second floor, so the commit below only shows the toast.
		pass(5000);
		press(hw);
		click(hw, R.id.xm_pg_rl_iv_commit);
		assertEquals("录音不能小于10秒", ShadowToast.getTextOfLatestToast());
		press(hw);
		// The rejected recording must not stay on disk at path.
		assertFalse(new File((String) field(hw, "path")).exists());
		record(hw);
		// Twelve seconds clears the floor, leaving the network as the only thing that can stop the
		// hand-in.
		pass(12000);
		press(hw);
		// Clearing the active network info makes the device look offline.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(hw, R.id.xm_pg_rl_iv_commit);
		click(hw, R.id.xm_pg_iv_comfirm);
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
		// audioPath stays null, so nothing was uploaded.
		assertNull(field(hw, "audioPath"));
	}

	@Test
	public void eachKindOfQuestionIsPostedToItsEndpoint() throws Exception {
		String sid = PracticeTest.student(true);
		// A self-written question (zdy plus content) is stored as type 1 with its text.
		handIn(extras("zdy", "zdy", "content", "My own question"));
		// An essentials question for library 531 is stored as type 4, and its title comes from the
		// library, not from the extras.
		handIn(extras("jinghua", "jinghua", "tittleId", "531", "HOMEWORKTYPE", "JINGHUA"));
		// A machine-memory question for teacher 2 is type 5 and keeps that teacher_id.
		handIn(extras("tittleId", "201", "HOMEWORKTYPE", "JIJING", "teacherId", "2"));
		// Index 2 is the first of the three hand-ins and index 0 the last.
		JSONArray mine = homeworks(sid);
		assertEquals("My own question|1", mine.getJSONObject(2).getString("content") + "|" + mine.getJSONObject(2).getString("homework_type"));
		assertEquals("531|4|事件类", mine.getJSONObject(1).getString("library_id") + "|" + mine.getJSONObject(1).getString("homework_type") + "|" + mine.getJSONObject(1).getString("title"));
		assertEquals("201|5|2", mine.getJSONObject(0).getString("library_id") + "|" + mine.getJSONObject(0).getString("homework_type") + "|" + mine.getJSONObject(0).getString("teacher_id"));

		String id = mine.getJSONObject(0).getString("id"), before = mine.getJSONObject(0).getString("student_answer");
		// The teacher marks the latest homework, so the redo has a mark to clear.
		post("/home_works/mark_has_teacher", "id", id, "teacher_id", "2", "teacher_mark", VOICE, "mark_length", "50", "student_score", "25");
		// isOnceAgain with the homework id as tittleId redoes that homework instead of adding a
		// fourth.
		handIn(extras("isOnceAgain", "1", "tittleId", id, "HOME_WORK_TYPE_ONCE_AGAIN", "5", "content", "again"));
		mine = homeworks(sid);
		assertEquals(3, mine.length());
		assertFalse(before.equals(mine.getJSONObject(0).getString("student_answer")));
		assertEquals("", mine.getJSONObject(0).getString("teacher_mark"));
	}

	@Test
	public void readingHomeworkSetByATeacherIsAnsweredThroughReadingAndListening() throws Exception {
		String sid = PracticeTest.student(true);
		// A teacher assigns library 103 as type 2 to this student, which is what the list below
		// shows.
		post("/xmpg/v1/api/arrange_works", "teacher_id", "1", "student", sid, "library_id", "103", "homework_type", "2");
		Activity list = start(new Intent(context(), MyTeachersHomeWorksActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.xm_pg_lv);
		waitFor("set homework under its date", () -> rows(lv) == 2);
		tap(lv, 2);
		// The assigned homework leads through reading and listening to recording, as a TPO task
		// does.
		Activity reading = follow(list);
		click(reading, R.id.xm_pg_tv_listen);
		Activity listening = follow(reading);
		click(listening, R.id.xm_pg_tv_start);
		HomeWorkActivity hw = follow(listening);
		record(hw);
		pass(12000);
		press(hw);
		click(hw, R.id.xm_pg_rl_iv_commit);
		waitFor("handed in", () -> hw.isFinishing());
		assertEquals(PiGaiDetailsActivity.class.getName(), next(hw).getComponent().getClassName());
		// The uploaded audio URL held in audioPath is what the backend stored as the answer.
		assertEquals(field(hw, "audioPath"), homeworks(sid).getJSONObject(0).getString("student_answer"));
	}

	@Test
	public void aRefusedHandInRemovesItsUploadedAudio() throws Exception {
		PracticeTest.student(true);
		// An id the backend does not know makes it refuse the hand-in after the audio upload.
		prefs("user").edit().putString("id", "999999").commit();
		// Built through a controller so the test can pause, stop and destroy the screen itself.
		ActivityController<HomeWorkActivity> c = Robolectric.buildActivity(HomeWorkActivity.class, extras("tittleId", "201")).setup();
		HomeWorkActivity hw = c.get();
		record(hw);
		pass(12000);
		press(hw);
		click(hw, R.id.xm_pg_rl_iv_commit);
		click(hw, R.id.xm_pg_iv_comfirm);
		waitFor("refused", () -> "网络环境较差,请重试".equals(ShadowToast.getTextOfLatestToast()));
		String audio = field(hw, "audioPath");
		// At this point the uploaded file still exists and starts with the AMR header that record
		// wrote.
		assertTrue(NetWork.getContentFromUrl(audio).startsWith("#!AMR"));
		// Removal is awaited only after the screen is torn down.
		c.pause().stop().destroy();
		waitFor("audio removed", () -> "".equals(NetWork.getContentFromUrl(audio)));
	}
}
