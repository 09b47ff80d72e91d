/*
 * Draws the window's decor view into a new ARGB_8888 bitmap the size of that view. Before layout
 * the width or height is 0, and createBitmap then throws IllegalArgumentException.
 */
package com.jalrodex.ad.pigai.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取当前界面（分享用）。
 */
public class ScreenShot1 {
	public Bitmap myScreen(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
