// Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android): keeps and logs the last hit, sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

public class Tracker {
	private final Map<String, String> params = new HashMap<String, String>();
	/** The last hit, with the tracker's own parameters merged in. */
	public Map<String, String> lastHit;

	Tracker(String trackingId) {
		params.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		params.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(params);
		all.putAll(hit);
		lastHit = all;
		Log.i("GAv3", all.toString());
	}
}
