/*
 * Pins the JSON-parsing rules the start path depends on: JsonUtil.getNodeJson reads only top-level
 * keys and returns null for anything else, and AndroidJsonUtil.getJJTitleDataList trusts the
 * reply's count.
 */
package com.jalrodex.ad.pigai.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import com.evnevo.more.util.JsonUtil;
import com.jalrodex.ad.pigai.AppTest;
import com.jalrodex.ad.pigai.bean.TpoTitleData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;

/** The rules the start path rests on. */
public class StartRulesTest extends AppTest {

	@Test
	public void getNodeJsonReadsTopLevelKeysOnly() {
		assertEquals("1", JsonUtil.getNodeJson("{\"status\":1}", "status"));
		// A nested key, a non-JSON body and null input all give null rather than an exception.
		assertNull(JsonUtil.getNodeJson("{\"a\":{\"status\":\"1\"}}", "status"));
		assertNull(JsonUtil.getNodeJson("<html>502</html>", "status"));
		assertNull(JsonUtil.getNodeJson(null, "status"));
	}

	@Test
	public void getJJTitleDataListReadsCountRows() {
		// The list is sized by count, not by data. With count 1 only the first row is read, and
		// its title and recommend fields map to getTpoTitle and getNum.
		List<TpoTitleData> l = AndroidJsonUtil.getJJTitleDataList(
				"{\"count\":1,\"data\":[{\"gmat_title\":\"机经1\",\"gmat_recommend\":\"5\"},{\"gmat_title\":\"x\"}]}");
		assertEquals(1, l.size());
		assertEquals("机经1", l.get(0).getTpoTitle());
		assertEquals("5", l.get(0).getNum());
		assertEquals(0, AndroidJsonUtil.getJJTitleDataList("{\"count\":0}").size());
		// When count claims more rows than data holds (2 against 1), the result is null instead of
		// a short list.
		assertNull(AndroidJsonUtil.getJJTitleDataList("{\"count\":2,\"data\":[{\"gmat_title\":\"a\",\"gmat_recommend\":\"1\"}]}"));
		assertNull(AndroidJsonUtil.getJJTitleDataList(null));
	}
}
