// Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android): logs each hit, sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

public class Tracker {
	private final Map<String, String> params = new HashMap<String, String>();

	Tracker(String trackingId) {
		params.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		params.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(params);
		all.putAll(hit);
		Log.i("GAv3", all.toString());
	}
}
