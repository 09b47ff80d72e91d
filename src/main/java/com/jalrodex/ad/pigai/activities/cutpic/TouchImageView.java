/*
 * Keeps one Matrix that gathers every gesture and is pushed to the view after each change. Pinch
 * scales around the fingers' focus, one-finger drags move the image, and left and right turn it
 * about the view centre. Each of these builds on whatever the matrix already holds, while
 * initImageView replaces it with a fit-and-centre transform.
 */
package com.jalrodex.ad.pigai.activities.cutpic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动、左右旋转 90° 的 ImageView。
 */
public class TouchImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only takes effect with ScaleType.MATRIX.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float f = detector.getScaleFactor();
				// Scaling about the focus point keeps the content under the fingers in place.
				matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/** 按屏幕宽高等比缩放图片并居中，在设置图片之后调用 */
	public void initImageView(int screenW, int screenH) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		// The smaller ratio fits the whole image. A 1000x500 image on a 1080x1920 screen gets
		// min(1.08, 3.84) = 1.08 and becomes 1080x540, then moves down (1920 - 540) / 2 = 690px.
		float scale = Math.min((float) screenW / w, (float) screenH / h);
		// setScale discards all earlier pans, zooms and turns.
		matrix.setScale(scale, scale);
		matrix.postTranslate((screenW - w * scale) / 2, (screenH - h * scale) / 2);
		setImageMatrix(matrix);
	}

	/** 左旋 90° */
	public void left() {
		rotate(-90);
	}

	/** 右旋 90° */
	public void right() {
		rotate(90);
	}

	private void rotate(float degrees) {
		// Turns about the view's centre rather than the image origin.
		matrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first, so isInProgress is current below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后以剩下的手指为拖动起点
			int i = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(i);
			lastY = event.getY(i);
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning only happens with one pointer and no pinch, so the two gestures don't add
			// up.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		// Returning true claims the whole gesture, so later move and up events arrive here.
		return true;
	}
}
