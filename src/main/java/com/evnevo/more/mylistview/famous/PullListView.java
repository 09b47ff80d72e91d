/*
 * Reuses the base pull-to-refresh list unchanged; the two-argument constructor lets layout XML
 * inflate it.
 */
package com.evnevo.more.mylistview.famous;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 名师列表用的下拉刷新列表，与 mylistview.PullListView 相同。
 */
public class PullListView extends com.evnevo.more.mylistview.PullListView {

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
