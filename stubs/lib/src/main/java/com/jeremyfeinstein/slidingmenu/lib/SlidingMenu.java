// Stand-in for SlidingMenu's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): content with a menu laid over it, shown and hidden without dragging.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout above;
	private final FrameLayout behind;
	private final FrameLayout.LayoutParams behindParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT, Gravity.LEFT);
	private OnOpenedListener openedListener;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setBackgroundColor(Color.WHITE);
		behind.setVisibility(GONE);
		addView(above, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, behindParams);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu always opens on the left, the only side the app asks for. */
	public void setMode(int mode) {
	}

	/** The strip of content left uncovered beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindParams.rightMargin = getResources().getDimensionPixelSize(resId);
		behind.setLayoutParams(behindParams);
	}

	// The menu does not slide, so shadow, fade, scroll scale and touch mode have nothing to change.
	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	/** Shows the menu; onOpened follows on the main looper, as after the real slide. */
	public void showMenu(boolean animate) {
		if (behind.getVisibility() == VISIBLE) {
			return;
		}
		behind.setVisibility(VISIBLE);
		post(new Runnable() {
			@Override
			public void run() {
				if (openedListener != null) {
					openedListener.onOpened();
				}
			}
		});
	}

	public void showContent() {
		behind.setVisibility(GONE);
	}

	/** A touch on the uncovered content closes the open menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (behind.getVisibility() == VISIBLE && ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect r = new Rect();
			behind.getHitRect(r);
			if (!r.contains((int) ev.getX(), (int) ev.getY())) {
				showContent();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
