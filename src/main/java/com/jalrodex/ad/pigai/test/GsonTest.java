/*
 * Fetches a JSON list over HTTP and parses it into HotData objects through GsonUtil, logging each
 * stage. AsyncHttpClient delivers the result through callbacks, so the method returns as soon as
 * the request is queued. The outcome appears only in the log, with nothing asserted.
 */
package com.jalrodex.ad.pigai.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.test.bean.HotData;
import com.jalrodex.ad.pigai.util.GsonUtil;

import java.util.List;

public class GsonTest extends AndroidTestCase{
	
	private static final String TAG = "GsonTest";

	public void gsonTest() throws Exception {
		Log.i(TAG, "GsonTest");
		AsyncHttpClient client=new AsyncHttpClient();
		client.get("http://appbg.example/home_works/hot_mark.json", new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				super.onFinish();
				Log.i(TAG, "onFinish");
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// On failure both the exception and any response body are logged.
				super.onFailure(error, content);
				Log.i(TAG, "Throwable="+error);
				Log.i(TAG, "onFailure="+content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "onSuccess="+statusCode);
				Log.i(TAG, "onSuccess="+content);

				// The body text is turned into a list of HotData by GsonUtil.getPersons, and the
				// list is then logged through its toString.
				List<HotData> persons = GsonUtil.getPersons(content,
						HotData.class);
				Log.i(TAG, "persons="+persons.toString());
			}
			
		});
		
	}
	
}
