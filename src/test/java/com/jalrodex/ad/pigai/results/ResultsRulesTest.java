/*
 * Pins how homework-list replies are parsed and which codes the follow-up and rating calls return.
 * It also checks that an empty load-more reply leaves the paging cursor alone. Tests create data
 * with student, homework and post. They then call AndroidJsonUtil, UserEngine or the fragment's
 * PiGaiAsyncHttp directly and read the shared GloableParameters state.
 */
package com.jalrodex.ad.pigai.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.aliyun.android.oss.OSSClient;
import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.adapter.PiGaiAsyncHttp;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmPigai;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.BeanFactory;

/** The rules the student's result screens rest on. */
public class ResultsRulesTest extends AppTest {
	/**
	 * Base address prefixed to the endpoint paths handed to UserEngine.
	 */
	static final String APP = "http://appbg.example";

	@Test
	public void homeworkParsersNeedEveryKeyAndAlignFollowUpsByIndex() {
		// Two homeworks, and a follow-up is then added only to the older one.
		String sid = student(), older = homework(sid, "1", "20");
		homework(sid, "2", null);
		post("/xmpg/v1/api/homework_examine_create", "student_id", sid, "teacher_id", "1", "homework_id", older,
				"audio", VOICE, "audio_length", "12", "origin", "1");
		String reply = post("/pg/v1/api/homework_index", "student_id", sid);
		assertEquals(2, AndroidJsonUtil.getPiGaiDataList(reply).size());
		List<List<MyPingLunData>> followUps = AndroidJsonUtil.getPingLunDataList(reply);
		// Follow-up lists line up with homeworks by index: the newer one at 0 has none, the older
		// one at 1 has one.
		assertEquals(0, followUps.get(0).size());
		assertEquals("1", followUps.get(1).get(0).getCode());
		assertEquals("12", followUps.get(1).get(0).getAudioLength());
		// Renaming a single thumbnails key makes the whole parse null.
		assertNull(AndroidJsonUtil.getPiGaiDataList(reply.replaceFirst("\"thumbnails\"", "\"thumbnail\"")));
	}

	@Test
	public void ratingSucceedsWithCodeZeroAndFollowUpWithCodeOne() {
		String sid = student(), marked = homework(sid, "1", "22");
		UserEngine e = BeanFactory.getImpl(UserEngine.class);
		String create = APP + "/xmpg/v1/api/homework_examine_create", rate = APP + "/home_works/evaluate_to_teacher";
		// A follow-up reply carries code 1.
		assertEquals(1, e.zhuiWenData(sid, "1", marked, VOICE, "15", "1", create).getCode());
		assertNotNull(e.zhuiWenData(sid, "1", marked, VOICE, "15", "1", create).getAdd_time());
		// A rating reply carries code 0.
		assertEquals(0, e.stuToTeacherScore(marked, "3.0", rate).getCode());
	}

	@Test
	public void loadMoreReplyWithoutLocalMinKeepsTheCursor() throws Exception {
		String sid = student();
		homework(sid, "1", "18");
		home(sid);
		waitFor("homework list", () -> GloableParameters.piGaiJson != null && GloableParameters.piGaiJson.size() == 1
				&& sid.equals(GloableParameters.piGaiJson.get(0).getStudent_id()));
		String cursor = GloableParameters.upDownData.getLocalMin();
		// After the first load the cursor is the only homework's id.
		assertEquals(GloableParameters.piGaiJson.get(0).getId(), cursor);
		// The uploaded reply has an empty data array and no localMin key.
		new OSSClient().uploadObject("pigai", "results/no-local-min.json", "{\"data\":[]}".getBytes());
		PiGaiAsyncHttp http = field(FmPigai.instance, "http");
		// Fetched through the fragment's own client so its load-more handling runs.
		http.getJson("http://files.oss.example/results/no-local-min.json", 2);
		toast("没有新数据了");
		// Both the cursor and the one-item list stay as they were.
		assertEquals(cursor, GloableParameters.upDownData.getLocalMin());
		assertTrue(GloableParameters.piGaiJson.size() == 1);
	}
}
