/*
 * Shows a question bank with two pull-to-refresh lists, one for TPO items and one for 机经 items,
 * switched by the two top tabs, above a ViewPager of teacher menu pages. Each list loads its index
 * through its own async HTTP helper. Pull-down and pull-up requests build their URLs from paging
 * bounds that arrive through the two callback methods and are kept in GloableParameters. Tapping a
 * row records its content and id, highlights it and shows the bottom bar with the confirm button,
 * and tapping the same row again hides it. Confirm passes the selection to HomeWorkActivity, and
 * the menu pages are rebuilt once the teacher list arrives.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.adapter.JiJingTiKuAsyncHttp;
import com.jalrodex.ad.pigai.adapter.SlideMenuAdapter;
import com.jalrodex.ad.pigai.adapter.TPOTiKuAsyncHttp;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetJJUpDownDataCallBack;
import com.jalrodex.ad.pigai.callback.GetJJUpDownDataCaller;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallBack;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCaller;
import com.jalrodex.ad.pigai.callback.SlideMenuCaller;
import com.jalrodex.ad.pigai.slidemenu.SlideMenuLayout;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************************
 * <br>功能描述 :左右滑动元素态题
 *******************************************************************************************/
public class LeftAndRightQuestionBankActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IXListViewListener,
		GetUpDownDataCallBack, GetJJUpDownDataCallBack {
	protected static final String TAG = "QuestionBankActivity";
	private TextView xm_pg_tv_tpo;// 顶部TPO
	private TextView xm_pg_tv_jj;// 顶部机经
	private ImageView xm_pg_rl_iv_back;// 返回
	private PullListView lv;// TPOListView
	private PullListView lvJiJing;// 机经ListView
	private RelativeLayout xm_pg_rl_bottom;// 底部View
	private ImageView xm_pg_iv_comfirm;// 确认选题
	private Intent intent;
	private int tittleId;// 题目编号
	private AsyncHttpClient asyncClient;

	private String downPath;// 下拉刷新请求地址
	private String upPath;// 上拉加载请求地址
	private String downJJPath;// 机经下拉刷新请求地址
	private String upJJPath;// 机经上拉加载请求地址
	private int code;// 记录TPO与机经的状态,0为TPO,1为机经
	private boolean isTPOClicked;// 是否连续点击TPO列表
	private int isTPOSame;// 点击的是否是同一道TPO
	private boolean isJiJingClicked;// 是否连续点击机经已经初始化数据
	private int isJiJingSame;// 机经点击的是否为同一个题

	private TPOTiKuAsyncHttp http;
	private JiJingTiKuAsyncHttp httpJiJing;
	private String content;// 提供的题目

	private GetUpDownDataCaller getUpDownDataCaller;// 获取TPO上拉与下拉数据的调用者
	private SlideMenuCaller slideMenuCaller;// 滑动菜单显示的调用者
	private GetJJUpDownDataCaller getJJUpDownDataCaller;// 获取机经上拉与下拉数据的调用者

	private List<TeacherIcronData> teacherData;// 老师头像列表

	private ViewGroup main;// 主布局
	private ImageView imagePrevious, imageNext;// 向前，向后按钮
	private int pagerIndex = 0;// 页面切换的位置

	private ArrayList<View> menuViews = null;// 菜单布局泛型
	private ViewPager viewPager = null;
	/**
	 * The values are passed to each page builder, and the length alone sets the page count: the
	 * length divided by four, rounded up.
	 */
	private int [] menus={0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initViewPager must inflate main before setContentView, findViewId needs
		// the content view, setListener must assign lv and lvJiJing before init hands them to the
		// HTTP helpers, and imageNext must be found before initOperation.
		super.onCreate(savedInstanceState);
		asyncClient = new AsyncHttpClient();
		// The request is asynchronous, so teacherData may still be null when initViewPager builds
		// the first pages; rebuildMenuViews replaces them when the response comes.
		getTacherData();
		initViewPager();
		setContentView(main);
		findViewId();
		setListener();
		initOperation();
		init();
	}

	/**
	 * 初始化UI
	 */
	private void initOperation() {
		// With 20 menu entries there are 5 pages, so the next arrow is shown from the start; after
		// that onPageSelected manages both arrows.
		if (menuViews.size() > 1) {
			imageNext.setVisibility(View.VISIBLE);
		}
	}

	// 初始化ViewPager
	public void initViewPager() {
		LayoutInflater inflater = getLayoutInflater();
		menuViews = new ArrayList<View>();
		SlideMenuLayout menu=new SlideMenuLayout(this);
		int num;
		// Ceiling division: 20 entries give 20/4 = 5 pages, while 21 would give 5 + 1 = 6.
		if (menus.length%4==0) {
			num=menus.length/4;
		}else {
			num=menus.length/4+1;
		}
		for (int i = 0; i < num; i++) {
			// Each page comes from the same menus array and teacher list, with i selecting which
			// page to build.
			menuViews.add(menu.getSlideMenuLinerLayout(menus, i, teacherData));
		}
		// main is inflated without a parent and becomes the content view in onCreate; its
		// ViewPager is looked up in findViewId.
		main = (ViewGroup) inflater.inflate(R.layout.activity_questionbank,
				null);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		code = 0;
		// -1 means no question is selected; each tab switch resets it to this value.
		tittleId = -1;
		isTPOClicked = false;
		isJiJingClicked = false;
		// The second getJson argument is 0 here for the first index load, 1 in onRefresh and 2 in
		// onLoadMore.
		http = new TPOTiKuAsyncHttp(this, lv);
		http.getJson("http://api.tiku.example/brain_dumps/tpo_index.json", 0);
		httpJiJing = new JiJingTiKuAsyncHttp(this, lvJiJing);
		httpJiJing.getJson(
				"http://api.tiku.example/brain_dumps/machine_index.json", 0);
		slideMenuCaller = new SlideMenuCaller();
		slideMenuCaller.setOnShowListener(new SlideMenuLayout());
		getUpDownDataCaller = new GetUpDownDataCaller();
		// The activity registers itself on both callers as the success listener, so the TPO and 机经
		// paging bounds reach getUpDownDataCallBack and getJJUpDownDataCallBack.
		getUpDownDataCaller.setOnSuccessListener(this);
		getJJUpDownDataCaller = new GetJJUpDownDataCaller();
		getJJUpDownDataCaller.setOnSuccessListener(this);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		xm_pg_tv_tpo.setOnClickListener(this);
		xm_pg_tv_jj.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		// Both lists share this activity as item-click and pull listener, so each handler branches
		// on code to know which list is active.
		lv = (PullListView) findViewById(R.id.xm_pg_lv);
		lv.setOnItemClickListener(this);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lvJiJing = (PullListView) findViewById(R.id.xm_pg_lv_jijing);
		lvJiJing.setOnItemClickListener(this);
		lvJiJing.setXListViewListener(this);
		lvJiJing.setPullLoadEnable(true);
		imagePrevious.setOnClickListener(this);
		imageNext.setOnClickListener(this);
		xm_pg_iv_comfirm.setOnClickListener(this);
	}

	/**
	 * 获取子空间
	 */
	private void findViewId() {
		xm_pg_tv_tpo = (TextView) findViewById(R.id.xm_pg_tv_tpo);
		xm_pg_tv_jj = (TextView) findViewById(R.id.xm_pg_tv_jj);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom);
		imagePrevious = (ImageView) findViewById(R.id.ivPreviousButton);
		imageNext = (ImageView) findViewById(R.id.ivNextButton);
		xm_pg_iv_comfirm = (ImageView) findViewById(R.id.xm_pg_iv_comfirm);
		// main is the content view, so looking the ViewPager up in main reaches the same view tree
		// that findViewById searches.
		viewPager = (ViewPager) main.findViewById(R.id.slideMenu);
		viewPager.setAdapter(new SlideMenuAdapter(menuViews));
		viewPager.setOnPageChangeListener(new SlideMenuChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_comfirm:
			// The selection goes out as strings; tittleId is sent as "-1" if nothing is selected.
			// finish then closes this screen, so going back skips it.
			intent = new Intent(this, HomeWorkActivity.class);
			intent.putExtra("studentId", "34");
			intent.putExtra("teacherId", GloableParameters.teacherId + "");
			intent.putExtra("tittleId", tittleId + "");
			intent.putExtra("content", content);
			startActivity(intent);
			finish();
			break;
		case R.id.ivPreviousButton:
			// ViewPager clamps out-of-range items, and onPageSelected writes the actual position
			// back into pagerIndex.
			pagerIndex--;
			viewPager.setCurrentItem(pagerIndex);
			break;
		case R.id.ivNextButton:
			pagerIndex++;
			viewPager.setCurrentItem(pagerIndex);
			break;
		case R.id.xm_pg_tv_tpo:
			xm_pg_tv_tpo.setTextColor(Color.WHITE);
			xm_pg_tv_jj.setTextColor(Color.rgb(255, 97, 98));
			xm_pg_tv_tpo.setBackgroundResource(R.drawable.left_hlighted);
			xm_pg_tv_jj.setBackgroundResource(R.drawable.right_normal);
			// A tab switch hides both lists, shows the chosen one, clears the selection and hides
			// the bottom bar through hideTPO; the 机经 branch mirrors this with hideJiJing.
			initListView();
			lv.setVisibility(View.VISIBLE);
			code = 0;
			tittleId = -1;
			hideTPO();
			break;
		case R.id.xm_pg_tv_jj:
			xm_pg_tv_tpo.setTextColor(Color.rgb(255, 97, 98));
			xm_pg_tv_jj.setTextColor(Color.WHITE);
			xm_pg_tv_tpo.setBackgroundResource(R.drawable.left_normal);
			xm_pg_tv_jj.setBackgroundResource(R.drawable.right_hlighted);
			initListView();
			lvJiJing.setVisibility(View.VISIBLE);
			tittleId = -1;
			code = 1;
			hideJiJing();
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏ListView
	 */
	private void initListView() {
		lv.setVisibility(View.GONE);
		lvJiJing.setVisibility(View.GONE);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		xm_pg_rl_bottom.setVisibility(View.GONE);
		switch (code) {
		case 0:
			// Without paging bounds from an earlier load there is no local_max to send, so the
			// user is asked to retry and no request is made.
			if (GloableParameters.upDownTPOData == null) {
				Toast.makeText(getApplicationContext(), "获取数据失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				// For example, a stored local max of 120 gives tpo_pull.json?local_max=120, sent
				// to the TPO helper in refresh mode 1.
				downPath = "http://api.tiku.example/brain_dumps/tpo_pull.json?local_max="
						+ GloableParameters.upDownTPOData.getLocalMax();
				Logger.i("QuestionBankActivity", "TPO下拉刷新的地址：" + downPath);
				http.getJson(downPath, 1);
			}
			break;
		case 1:
			if (GloableParameters.upDownJJData == null) {
				Toast.makeText(getApplicationContext(), "获取数据失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				// Same as the TPO branch, but it uses the 机经 bounds and the 机经 helper.
				downPath = "http://api.tiku.example/brain_dumps/machine_pull.json?local_max=";
				downPath += GloableParameters.upDownJJData.getLocalMax();
				httpJiJing.getJson(downPath, 1);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		switch (code) {
		case 0:
			if (GloableParameters.upDownTPOData == null) {
				Toast.makeText(getApplicationContext(), "获取数据失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				// For example, a stored local min of 80 gives tpo_push.json?local_min=80, sent in
				// load-more mode 2.
				upPath = "http://api.tiku.example/brain_dumps/tpo_push.json?local_min="
						+ GloableParameters.upDownTPOData.getLocalMin();
				Logger.i("QuestionBankActivity", "TPO加载更多的地址：" + upPath);
				http.getJson(upPath, 2);
			}
			break;
		case 1:
			if (GloableParameters.upDownJJData == null) {
				Toast.makeText(getApplicationContext(), "获取数据失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				upPath = "http://api.tiku.example/brain_dumps/machine_push.json?local_min=";
				upPath += GloableParameters.upDownJJData.getLocalMin();
				Logger.i("QuestionBankActivity", "TPO加载更多的地址：" + upPath);
				httpJiJing.getJson(upPath, 2);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * ListView条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.i("QuestionBankActivity", "position=" + position);
		switch (code) {
		case 0:
			// The item is read at the raw list position, while the adapter highlight below uses
			// position - 1. A null item leaves the previous selection in place and shows a retry
			// toast.
			TiKuData tpo = (TiKuData) lv.getItemAtPosition(position);
			if (tpo != null) {
				content = tpo.getContent();
				// getId goes through its string form, so a value whose text is not a valid int
				// throws NumberFormatException.
				tittleId = Integer.parseInt(String.valueOf(tpo.getId()));
				Logger.i("QuestionBankActivity", "id=" + tpo.getId());
				Logger.i("QuestionBankActivity", "content=" + tpo.getContent());
				// A first tap, or a tap on another row, selects that row, while a tap on the row
				// already selected hides it; taps on 3, 3, 5 give show, hide, show.
				if (isTPOClicked == false || isTPOSame != position) {
					showTPO(position);
				} else {
					hideTPO();
				}
			} else {
				Toast.makeText(getApplicationContext(), "操作频繁,请重试",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			TiKuData jiJing = (TiKuData) lvJiJing.getItemAtPosition(position);
			if (jiJing != null) {
				content = jiJing.getContent();
				tittleId = Integer.parseInt(String.valueOf(jiJing.getId()));
				Logger.i("QuestionBankActivity", "id=" + jiJing.getId());
				Logger.i("QuestionBankActivity", "content=" + jiJing.getContent());
				if (isJiJingClicked == false || isJiJingSame != position) {
					showJiJing(position);
				} else {
					hideJiJing();
				}
			} else {
				Toast.makeText(getApplicationContext(), "操作频繁,请重试",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏TPO底部View
	 */
	public void hideTPO() {
		xm_pg_rl_bottom.setVisibility(View.GONE);
		// -1 clears the highlight, and notifyDataSetInvalidated makes the list redraw with it.
		http.adapter.setSelectItem(-1);
		http.adapter.notifyDataSetInvalidated();
		isTPOClicked = false;
	}

	/**
	 * 显示TPO底部View
	 */
	public void showTPO(int position) {
		// Sends the teacher request again if no response has filled teacherData yet.
		if (teacherData == null) {
			getTacherData();
		}
		xm_pg_rl_bottom.setVisibility(View.VISIBLE);
		// Tapping list position 3 highlights adapter item 2; isTPOSame keeps the list position for
		// the toggle test in onItemClick.
		http.adapter.setSelectItem(position - 1);
		http.adapter.notifyDataSetInvalidated();
		isTPOSame = position;
		isTPOClicked = true;
		slideMenuCaller.call();
	}

	/**
	 * 隐藏机经的底部View
	 */
	public void hideJiJing() {
		xm_pg_rl_bottom.setVisibility(View.GONE);
		httpJiJing.adapter.setSelectItem(-1);
		httpJiJing.adapter.notifyDataSetInvalidated();
		isJiJingClicked = false;
	}

	/**
	 * 显示机经底部View
	 */
	public void showJiJing(int position) {
		xm_pg_rl_bottom.setVisibility(View.VISIBLE);
		httpJiJing.adapter.setSelectItem(position - 1);
		httpJiJing.adapter.notifyDataSetInvalidated();
		isJiJingSame = position;
		isJiJingClicked = true;
		slideMenuCaller.call();
	}

	@Override
	public void getUpDownDataCallBack(UpDownData upDownData) {
		if (GloableParameters.upDownTPOData == null) {
			GloableParameters.upDownTPOData = new UpDownData();
		}
		// The received object replaces the stored one, so later refresh and load-more URLs use the
		// newest local_max and local_min.
		GloableParameters.upDownTPOData = upDownData;
	}

	@Override
	public void getJJUpDownDataCallBack(UpDownData upDownData) {
		if (GloableParameters.upDownJJData == null) {
			GloableParameters.upDownJJData = new UpDownData();
		}
		// Same as the TPO callback, but it fills the bounds that the 机经 branches of onRefresh and
		// onLoadMore read.
		GloableParameters.upDownJJData = upDownData;
	}

	class SlideMenuChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// pageCount is the last page index. With five pages it is 4, so page 0 shows only
			// next, page 4 only previous, and pages 1 to 3 both.
			int pageCount = menuViews.size() - 1;
			// Keeps pagerIndex in step with swipes, so the arrow buttons step from the page
			// actually shown.
			pagerIndex = position;
			if (position >= 0 && position < pageCount) {
				imageNext.setVisibility(View.VISIBLE);
			} else {
				imageNext.setVisibility(View.INVISIBLE);
			}
			if (position > 0 && position <= pageCount) {
				imagePrevious.setVisibility(View.VISIBLE);
			} else {
				imagePrevious.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 获取老师信息
	 */
	public void getTacherData() {
		asyncClient.get("http://api.tiku.example/teachers.json",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Logger.i(TAG, "content=" + content);
						teacherData = JsonUtil.parserArray(content, "data",
								TeacherIcronData.class);
						// The existing pages were built before this response arrived, so they are
						// rebuilt with the new teacher list.
						rebuildMenuViews();
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// teacherData keeps its earlier value on failure, so a later showTPO sends
						// the request again while it is null.
						Toast.makeText(getApplicationContext(),
								"联网失败" + error, Toast.LENGTH_SHORT)
								.show();
						super.onFailure(error, content);
					}

				});
	}

	// 用新的老师数据重建菜单页
	private void rebuildMenuViews() {
		// Guards against a response that arrives before the pages or the ViewPager exist; then
		// nothing is rebuilt.
		if (menuViews == null || viewPager == null) {
			return;
		}
		SlideMenuLayout menu = new SlideMenuLayout(this);
		// The page count stays the same: each page is replaced in place, and a new adapter is set
		// so the ViewPager shows the replacements.
		for (int i = 0; i < menuViews.size(); i++) {
			menuViews.set(i, menu.getSlideMenuLinerLayout(menus, i, teacherData));
		}
		viewPager.setAdapter(new SlideMenuAdapter(menuViews));
		// Replacing the adapter resets the shown page, so the page the user was on is restored.
		viewPager.setCurrentItem(pagerIndex);
	}
}
