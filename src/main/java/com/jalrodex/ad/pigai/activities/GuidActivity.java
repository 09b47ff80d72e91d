/*
 * Shows a three-page swipeable introduction, then leaves it for the next screen. The pages are
 * inflated into a list that MyViewPager serves to the ViewPager. The last page's start button and
 * a left swipe on that page both mark the guide as seen in the yindaoye preferences and call
 * loadHomeUI. loadHomeUI picks the login, student or teacher home screen from flags in the user
 * preferences and finishes this activity.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, View.OnTouchListener {

	private static final String TAG = "GuidActivity";
	private MyViewPager myViewPager;
	private View view1;
	private View view2;
	private View view3;
	private List<View> list = new ArrayList<View>();
	private ViewPager xm_pg_vp;
	private SharePreferenceUtil sharePreferenceUtil;
	private Intent intent;
	private boolean isStudent;
	private SharePreferenceUtil sharePreferenceUtilUser;
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pages are inflated before setContentView and added in display order; only the third
		// carries the start button.
		view1 = View.inflate(getApplicationContext(), R.layout.viewpager_item,
				null);
		view2 = View.inflate(getApplicationContext(),
				R.layout.viewpager_item1, null);
		view3 = View.inflate(getApplicationContext(),
				R.layout.viewpager_item2, null);
		list.add(view1);
		list.add(view2);
		list.add(view3);
		LinearLayout myView = (LinearLayout) view3
				.findViewById(R.id.xm_pg_ll_start);// 去体验的按钮
		myView.setOnClickListener(this);
		setContentView(R.layout.activity_yindaoye);

		xm_pg_vp = (ViewPager) findViewById(R.id.xm_pg_vp);
		myViewPager = new MyViewPager(list);
		xm_pg_vp.setAdapter(myViewPager);
		xm_pg_vp.setOnPageChangeListener(this);
		initSp();
		initTouch();

	}

	private void initTouch() {
		view3.setOnTouchListener(this);

	}

	private void initSp() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
				"yindaoye");

		sharePreferenceUtilUser = new SharePreferenceUtil(getApplicationContext(),
				"user");
		// Both flags are read once here, so loadHomeUI uses the values present when this screen
		// was created.
		isFirst = sharePreferenceUtilUser.getisFirst();
		isStudent = sharePreferenceUtilUser.getIsStudent();
	}

	@Override
	public void onClick(View v) {

		// The only view given this listener is the start button, so a click always records that
		// the guide was seen before leaving.
		sharePreferenceUtil.setIsFirst(false);

		// 跳转
		loadHomeUI();

	}

	/**
	 * 跳转到对应页面：首次使用进入登录页，否则按身份进入学生或老师主页
	 */
	protected void loadHomeUI() {

		
		// First use takes priority over role: with isFirst true, the login screen opens whatever
		// isStudent holds.
		if (isFirst) {
			intent = new Intent(GuidActivity.this, LoginActivity.class);
		} else if (isStudent) {

			intent = new Intent(GuidActivity.this, HomeActivity.class);
		} else {

			intent = new Intent(GuidActivity.this, TeacherHomeActivity.class);
		}
		
		startActivity(intent);
		this.finish();// 注意销毁引导页
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Touch positions at press and at cancel, compared in onTouch to detect a left swipe.
	 */
	private float x;
	private float y;
	private float upx;
	private float upy;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.i(TAG,"event.getX()="+event.getX());
		Logger.i(TAG,"event.getAction()="+event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			Logger.i(TAG,"x="+x);
			y = event.getY();
		}
		// When the ViewPager takes over a drag, the page view receives ACTION_CANCEL, so the
		// cancel point serves as the end of the swipe; for example, a press at x=300 cancelled at
		// x=250 gives 50 > 10 and leaves the guide.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			upx = event.getX();
			Logger.i(TAG,"upx="+upx);
			upy = event.getY();
			Logger.i(TAG,"x - upx="+(x - upx));
			// 左滑
			if (x - upx > 10) {
				sharePreferenceUtil.setIsFirst(false);
				// 跳转
				loadHomeUI();
			}
		}
		// Consuming every event keeps this listener receiving the rest of the gesture after
		// ACTION_DOWN.
		return true;
	}

	/** 页面列表的 PagerAdapter，adapter.SlideMenuAdapter 也用它 */
	public static class MyViewPager extends PagerAdapter {
		private List<View> list;

		public MyViewPager(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		// 是否存在判断
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns each page View as its own key, so a page matches its key
			// only by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		// 销毁界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			((ViewPager) container).removeView((View) obj);
		}
	}

}
