/*
 * Plays view animations loaded from XML anim resources: a shake, a scale-up, a scale-down, and a
 * paired slide up and slide down for a bar laid out below a scrolling content view. Each call
 * loads a fresh Animation with the given Context and starts it on the view at once. downAnim makes
 * the view visible before animating and upAnim hides it with GONE once its animation ends, so the
 * two are used as show and hide.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.jalrodex.ad.pigai.aaa.R;

public class AnimUtils {
	public static boolean flag;

	public static void shakeAnim(Context context, View view) {
		// 加载 加会的动画
		Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
		// 开始动画
		view.startAnimation(shakeAnimation);
	}

	public static void scaleBigAnim(Context context, final View view) {
		// 加载 加会的动画
		Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.zdy_scale_big);
		// The listener only acts at the end, where the animation is flagged to keep its final
		// frame.
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setFillAfter(true);
			}
		});
		// 开始动画
		view.startAnimation(shakeAnimation);
	}

	public static void scaleSmailAnim(Context context, View view) {
		// 加载 加会的动画
		Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.zdy_scale_smail);
		// 开始动画
		view.startAnimation(shakeAnimation);
	}

	/**
	 * 上移动画
	 * 
	 * @param context
	 * @param view
	 */
	public static void upAnim(final Context context, final View view, final View scroll_content) {
		// 加载 加会的动画
		Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.score_up);
		// At the end the bar is re-anchored and hidden.
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setFillAfter(false);
				// Full width and 35dp high, converted to pixels for the screen density; these
				// params only take effect when the view's parent is a RelativeLayout.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.dip2px(context, 35));
				// scroll_content needs an id of its own, or the BELOW rule has nothing to anchor
				// to.
				param.addRule(RelativeLayout.BELOW, scroll_content.getId());
				view.setLayoutParams(param);
				view.setVisibility(View.GONE);
			}
		});
		// 开始动画
		view.startAnimation(shakeAnimation);
	}

	/**
	 * 下移动画
	 * 
	 * @param context
	 * @param view
	 */
	public static void downAnim(final Context context, final View view, final View scroll_content) {
		// Made visible first so the slide-down can be seen from its first frame.
		view.setVisibility(View.VISIBLE);
		// 加载 加会的动画
		Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.score_down);
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Same layout as upAnim sets, so after either animation the bar sits directly
				// below scroll_content.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.dip2px(context, 35));
				param.addRule(RelativeLayout.BELOW, scroll_content.getId());

				view.setLayoutParams(param);

				animation.setFillAfter(false);

			}
		});
		// 开始动画
		view.startAnimation(shakeAnimation);
	}
}
