/*
 * Adds nothing to GuidActivity.MyViewPager and only passes the page views to its constructor.
 */
package com.jalrodex.ad.pigai.adapter;

import android.view.View;

import com.jalrodex.ad.pigai.activities.GuidActivity;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器，每页一个 View。
 */
public class SlideMenuAdapter extends GuidActivity.MyViewPager {

	public SlideMenuAdapter(ArrayList<View> views) {
		super(views);
	}
}
