/*
 * Sends Google Analytics hits through the classic tracking library, first setting the screen name
 * ("&cd") on the tracker for a fixed ID. message sends an event built from category, action and
 * label, and message1 sends a plain screen view.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class SendActionUtil {
	public static void message(Context context, String main, String child, String operaion, String data){
		Tracker tracker = GoogleAnalytics.getInstance(context).getTracker("UA-00000000-0");
		tracker.set("&cd", main);
		tracker.send(MapBuilder.createEvent(child, operaion, data, null).build());
	}
	public static void message1(Context context, String main){
		Tracker tracker = GoogleAnalytics.getInstance(context).getTracker("UA-00000000-0");
		tracker.set("&cd", main);
		tracker.send(MapBuilder.createAppView().build());
	}

}
