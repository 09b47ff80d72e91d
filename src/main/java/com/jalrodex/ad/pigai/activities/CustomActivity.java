/*
 * Lets the user pick from menu entries laid out four per page in a ViewPager, paged with previous
 * and next arrows, and sends the typed text on to HomeWorkActivity. onCreate builds the pages and
 * inflates the root before setContentView, then finds views, wires listeners and sets the first
 * arrow state, because each step reads fields the step before fills. pagerIndex is shared by the
 * arrow clicks and the page-change listener so both agree on the current page.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.adapter.SlideMenuAdapter;
import com.jalrodex.ad.pigai.slidemenu.SlideMenuLayout;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import java.util.ArrayList;

public class CustomActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * initViewPager counts these fourteen entries as four pages.
	 */
	private int[] menus = {
			0,1,2,3,4,5,6,7,8,9,10,11,12,13
		};
	private ArrayList<View> menuViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager;
	private int pagerIndex = 0;
	private ImageView imagePrevious;
	private ImageView imageNext;
	
	private TextView xm_pg_et_zdy;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_comfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViewPager();
		setContentView(main);
		findViewId();
		setListener();
		initOperation();
	}
	
	/**
	 * 初始化数据等操作
	 */
	private void initOperation()
	{
		// The next arrow appears only when there is a second page; after this,
		// SlideMenuChangeListener manages both arrows.
		if(menuViews.size() > 1)
		{
			imageNext.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 查找控件
	 */
	private void findViewId()
	{
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_et_zdy = (TextView) findViewById(R.id.xm_pg_et_zdy);
		imagePrevious = (ImageView)findViewById(R.id.ivPreviousButton);
		imageNext = (ImageView)findViewById(R.id.ivNextButton);
		xm_pg_iv_comfirm = (ImageView) findViewById(R.id.xm_pg_iv_comfirm);
		viewPager = (ViewPager)main.findViewById(R.id.slideMenu);
		// 填充数据
		viewPager.setAdapter(new SlideMenuAdapter(menuViews));
		// 页面切换监听器
		viewPager.setOnPageChangeListener(new SlideMenuChangeListener());
	}
	
	/**
	 * 设置监听
	 */
	private void setListener()
	{
		imagePrevious.setOnClickListener(this);
		imageNext.setOnClickListener(this);
		xm_pg_iv_comfirm.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);;
	}
	
	/**
	 * The page count is the ceiling of menus.length / 4: with 14 entries, 14 % 4 is 2, so num is
	 * 14 / 4 + 1 = 4. One page view is built per index. The root is inflated into main because
	 * findViewId later searches it for the pager.
	 */
	public void initViewPager() {
		LayoutInflater inflater = getLayoutInflater();
		menuViews = new ArrayList<View>();
		SlideMenuLayout menu = new SlideMenuLayout(this);
		int num = 1;
		if(menus.length%4==0)
		{
			num = menus.length/4;
		}
		else
		{
			num = menus.length/4+1;
		}
		for(int i=0;i<num;i++)
		{
			menuViews.add(menu.getSlideMenuLinerLayout(menus, i));
		}
		main = (ViewGroup)inflater.inflate(R.layout.activity_custom, null);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{ 

		case R.id.xm_pg_rl_iv_back:
			finish();
		break;
		case R.id.ivPreviousButton:
			// Each arrow moves pagerIndex by one; onPageSelected then writes the page actually
			// shown back into pagerIndex.
			pagerIndex--;
			viewPager.setCurrentItem(pagerIndex);
			break;
		case R.id.ivNextButton:
			pagerIndex++;
			viewPager.setCurrentItem(pagerIndex);
			break;
		case R.id.xm_pg_iv_comfirm:
			// If the trimmed text is empty, a toast is shown and the break leaves before any
			// intent is built.
			String content = xm_pg_et_zdy.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getApplicationContext(), "作业不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, HomeWorkActivity.class);
			// 老师ID：滑动菜单里选中的位置
			intent.putExtra("teacherId", GloableParameters.teacherId);
			intent.putExtra("studentId", new SharePreferenceUtil(this, "user").getId());
			intent.putExtra("content", content);
			intent.putExtra("zdy", "zdy");
			startActivity(intent);
			// Finishing after the start keeps this screen out of the back stack.
			finish();
			break;
		}
	}
	
	/**
	 * 切换滑动菜单监听器
	 */
	class SlideMenuChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0)
		{
			
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
			
		}
		/**
		 * With four pages, pageCount is 3: page 0 shows only next, page 3 shows only previous, and
		 * pages 1 and 2 show both. Syncing pagerIndex makes the next arrow click step from a
		 * swiped-to page.
		 */
		public void onPageSelected(int arg0) 
		{
			int pageCount = menuViews.size()-1;
			pagerIndex = arg0;
			if(arg0>=0 && arg0<pageCount)
			{
				imageNext.setVisibility(View.VISIBLE);
			}
			else
			{
				imageNext.setVisibility(View.INVISIBLE);
			}
			if(arg0>0 && arg0<=pageCount)
			{
				imagePrevious.setVisibility(View.VISIBLE);
			}
			else
			{
				imagePrevious.setVisibility(View.INVISIBLE);
			}
		}
	}
}
