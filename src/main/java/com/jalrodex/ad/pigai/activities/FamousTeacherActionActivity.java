/*
 * Shows one teacher's profile page: the header fields come from the launching Intent's extras, and
 * the list below is filled by TeacherActionAsyncHttp from requests keyed by teacherID. onCreate
 * binds the views, builds the nickname popup, wires the listeners and then runs init, which sends
 * a ranking statistic, fills the header and issues the first list request. Each successful load is
 * reported back through getUpDownDataCallBack, which stores the result in GloableParameters so
 * that onLoadMore can page from its local min value. Tapping a list row forwards that row's fields
 * to FamousTeacherDetailActivity. The geiwopi button opens QuestionBankActivity, or shows the
 * popup when no nickname is set.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.adapter.TeacherActionAsyncHttp;
import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallBack;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import net.tsz.afinal.FinalBitmap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 特定的名师页面
 */
public class FamousTeacherActionActivity extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener, AdapterView.OnItemClickListener, GetUpDownDataCallBack {

	private static final String TAG = "FamousTeacherActionActivity";
	private ImageView xm_pg_rl_iv_back; // 返回按钮
	private TextView xm_pg_tv_name; // 获取到的名字
	private TextView xm_pg_tv_piguo;
	private TextView xm_pg_tv_haoping;
	private TextView xm_pg_tv_teacher_des;
	private FinalBitmap finalBitmap;
	private RatingBar xm_pg_star;
	private ImageView xm_pg_iv_head_pic;
	private TextView xm_pg_tv_geiwopi;
	/**
	 * Read from the "teacherStatus" extra. Together with myPaiHang it picks the statistic event in
	 * init, and it is passed unchanged to the detail page.
	 */
	private int teacherStatus;

	private String hightNum;// 好评个数
	private String piguoCount; // 批改个数
	private String teacherPic; // 头像的路径
	private String teacherName; // 老师的名字
	/**
	 * Goes through encodeQueryValue in every request URL, so a missing extra becomes the text null
	 * in the query. It is also forwarded to QuestionBankActivity and the detail page.
	 */
	private String teacherID; // 从上个页面的对应的名师简介有一个ID，每个名师对应有自己的ID,我们就是用这的ID去请求网络数据的
	private ProgressBar pro;
	private PullListView dtlist;
	private TeacherActionAsyncHttp teacherActionAsyncHttp;// 处理网络异步请求的辅助类
	private FamousTeacherActionData teacherAction; // 名师初始化时列表的每个item的数据
	/**
	 * Holds the most recent load-more URL. onLoadMore rebuilds it on each call and uses it only
	 * for logging and for that request.
	 */
	private String upPath;

	/**
	 * Compared against the literal "teacherPaihang" in init. Only that exact value hides the
	 * geiwopi button.
	 */
	private String teacherPaihang;
	/**
	 * 设置昵称
	 */
	private PopupWindow popupWindow;
	/**
	 * Inflated once in initPop. Its two buttons send their clicks to onClick, the same as the
	 * page's own views.
	 */
	private View myPopView;
	private SharePreferenceUtil sharePreferenceUtil;
	private TextView xm_pg_tv_set_latter;
	private TextView xm_pg_tv_set_now;
	private int myPaiHang;

	private MyDialog myDialog;

	private Intent intent;

	private String myPAIHANGGA;

	private String fxToFMteacherProfile;// 名师简介

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_action);
		findViewId();
		initPop();
		setListener();
		init();
	}

	private void setListener() {
		xm_pg_tv_geiwopi.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		dtlist.setPullLoadEnable(true);// 设置下拉加载有效
		dtlist.setOnItemClickListener(this); // 设置条目点击的监听
		dtlist.setXListViewListener(this); // 设置下拉加载的监听

	}

	private void findViewId() {

		xm_pg_star = (RatingBar) findViewById(R.id.xm_pg_star);
		xm_pg_iv_head_pic = (ImageView) findViewById(R.id.xm_pg_iv_head_pic);
		xm_pg_tv_geiwopi = (TextView) findViewById(R.id.xm_pg_tv_geiwopi);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_tv_name = (TextView) findViewById(R.id.xm_pg_tv_name);
		xm_pg_tv_piguo = (TextView) findViewById(R.id.xm_pg_tv_piguo);
		xm_pg_tv_haoping = (TextView) findViewById(R.id.xm_pg_tv_haoping);
		xm_pg_tv_teacher_des = (TextView) findViewById(R.id.xm_pg_tv_teacher_des);
		pro = (ProgressBar) findViewById(R.id.pro);
		dtlist = (PullListView) findViewById(R.id.dtlist);
	}

	private void init() {
		// initSp must run first, because the statistic branch below calls
		// sharePreferenceUtil.getIsStudent().
		initSp();
		teacherActionAsyncHttp = new TeacherActionAsyncHttp(FamousTeacherActionActivity.this, dtlist);
		// Registers this activity to receive each successful load through getUpDownDataCallBack,
		// which later hides the progress bar.
		teacherActionAsyncHttp.getUpDownDataCaller.setOnSuccessListener(this);

		intent = getIntent();

		teacherID = intent.getStringExtra("FxToFMteacherID");// 老师的ID
		teacherName = intent.getStringExtra("FxToFMteacherName");// 老师的名字信息
		teacherPic = intent.getStringExtra("FxToFMteacherPic");// 老师的头像路径信息
		piguoCount = intent.getStringExtra("FxToFMteacherCount");// 老师的批改次数
		hightNum = intent.getStringExtra("FxToFMteacherHight");// 老师的好评个数
		fxToFMteacherProfile = intent.getStringExtra("FxToFMteacherProfile");// 老师的简介

		myPAIHANGGA = intent.getStringExtra("myPAIHANGGA");
		teacherStatus = intent.getIntExtra("teacherStatus", 0); // 口语老师是1 作文老师是2
		myPaiHang = intent.getIntExtra("myPaiHang", 0); // 好评排行是1 勤劳排行是2
		// 排行业务统计
		if (teacherStatus == 1) { // 口语老师
			if (myPaiHang == 1) { // 好评排行
				if (sharePreferenceUtil.getIsStudent()) {
					SendActionUtil.message1(FamousTeacherActionActivity.this, "进入_S_排名_口语老师_好评榜_名师详情界面");
				} else {
					SendActionUtil.message1(FamousTeacherActionActivity.this, "进入_T_排名_口语老师_好评榜_名师详情界面");
				}
			} else if (myPaiHang == 2) { // 勤劳排行
				if (sharePreferenceUtil.getIsStudent()) {
					SendActionUtil.message1(FamousTeacherActionActivity.this, "进入_S_排名_口语老师_勤劳榜_名师详情界面");
				} else {
					SendActionUtil.message1(FamousTeacherActionActivity.this, "进入_T_排名_口语老师_勤劳榜_名师详情界面");
				}
			}

		} else if (teacherStatus == 2) { // 作文老师
			if (myPaiHang == 1) { // 好评排行
				if (sharePreferenceUtil.getIsStudent()) {
					SendActionUtil.message1(FamousTeacherActionActivity.this, "进入_S_排名_作文老师_好评榜_名师详情界面");
				} else {
					SendActionUtil.message1(FamousTeacherActionActivity.this, "进入_T_排名_作文老师_好评榜_名师详情界面");
				}

			} else if (myPaiHang == 2) { // 勤劳排行
				if (sharePreferenceUtil.getIsStudent()) {
					SendActionUtil.message1(FamousTeacherActionActivity.this, "进入_S_排名_作文老师_勤劳榜_名师详情界面");
				} else {
					SendActionUtil.message1(FamousTeacherActionActivity.this, "进入_T_排名_作文老师_勤劳榜_名师详情界面");
				}

			}
		}

		teacherPaihang = intent.getStringExtra("teacherPaihang"); // 排名界面传过来的

		xm_pg_star.setVisibility(View.VISIBLE); // 显示星级
		// Example: hightNum "4" sets four stars, while null, an empty string or the text "null"
		// gives zero. Any other value goes to parseFloat, so the extra must hold numeric text.
		if (hightNum != null && !"".equals(hightNum) && !"null".equals(hightNum)) {
			xm_pg_star.setRating(Float.parseFloat(hightNum)); // 设置评分
		} else {
			xm_pg_star.setRating(0);
		}

		if ("teacherPaihang".equals(teacherPaihang)) { // 这条数据是从排行里面点击过来的
			xm_pg_tv_geiwopi.setVisibility(View.GONE); // 隐藏给我批改的按钮
		}

		Logger.i(TAG, "fxToFMteacherProfile=" + fxToFMteacherProfile);
		if (fxToFMteacherProfile != null && !"null".equals(fxToFMteacherProfile) && !"".equals(fxToFMteacherProfile)) {// 名师的介绍不为空
			xm_pg_tv_teacher_des.setText(fxToFMteacherProfile);
		} else {
			xm_pg_tv_teacher_des.setText("暂无简介");
		}
		// 上面的是获取信息
		Logger.i(TAG, "teacherID=" + teacherID);
		Logger.i(TAG, "teacherName=" + teacherName);
		Logger.i(TAG, "teacherPic=" + teacherPic);
		Logger.i(TAG, "piguoCount=" + piguoCount);
		Logger.i(TAG, "hightNum=" + hightNum);
		// 显示内容
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
		finalBitmap.display(xm_pg_iv_head_pic, teacherPic);
		xm_pg_tv_name.setText(teacherName);
		// Only the literal text "null" is shown as 0 here. Unlike the rating check above, an empty
		// string is shown as it is.
		if ("null".equals(piguoCount)) {
			xm_pg_tv_piguo.setText(0 + "");
		} else {
			xm_pg_tv_piguo.setText(piguoCount);
		}

		if ("null".equals(hightNum)) {
			xm_pg_tv_haoping.setText(0 + "");
		} else {
			xm_pg_tv_haoping.setText(hightNum);
		}

		pro.setVisibility(View.GONE);// 隐藏进度。
		GloableParameters.ftActionJson = null; // 把之前的Json置null
		if (GloableParameters.ftActionJson == null) {
			boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) { // 没有网线提示网线
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				// The progress bar stays visible and the list stays hidden until
				// getUpDownDataCallBack reverses both.
				pro.setVisibility(View.VISIBLE);// 显示进度
				dtlist.setVisibility(View.GONE); // 隐藏列表
				// Mode 0 requests the first page. onRefresh, and onLoadMore before any load has
				// finished, reuse the same URL and mode.
				teacherActionAsyncHttp.getJson("http://appbg.example/xmpg/v1/api/locate_teacher_index?teacher_id=" + encodeQueryValue(teacherID), 0);
			}
		}

	}

	/**
	 * Example: "12 3" becomes "12+3" and "a&b" becomes "a%26b", so an ampersand stays inside the
	 * teacher_id value. null yields the text "null", and if UTF-8 were unsupported the raw value
	 * would be returned.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void initSp() {
		// The "user" preferences supply the student flag read in init and the nickname flag read
		// in onClick.
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
		initDialog();
	}

	// 初始化Dialog
	private void initDialog() {
		myDialog = new MyDialog(FamousTeacherActionActivity.this);
	}

	/*
	 * 利用初始化PopWindow
	 */
	private void initPop() {
		myPopView = View.inflate(FamousTeacherActionActivity.this, R.layout.set_nick_name_pop_window, null);
		xm_pg_tv_set_latter = (TextView) myPopView.findViewById(R.id.xm_pg_tv_set_latter);
		xm_pg_tv_set_now = (TextView) myPopView.findViewById(R.id.xm_pg_tv_set_now);
		xm_pg_tv_set_now.setOnClickListener(this);
		xm_pg_tv_set_latter.setOnClickListener(this);
		// The popup fills the screen and is focusable. Giving it a non-null background drawable
		// lets a touch outside it, or Back, dismiss it on older Android versions.
		popupWindow = new PopupWindow(myPopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back: // 返回按钮
			finish();
			break;
		case R.id.xm_pg_tv_geiwopi: // 给我批改的点击事件
			boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) { // 没有网络
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				// Only when a nickname is set does the page send a statistic and open
				// QuestionBankActivity with this teacher's ID. finish() then removes this page
				// from the back stack.
				if (sharePreferenceUtil.getIsSetNickName()) {
					SendActionUtil.message(FamousTeacherActionActivity.this, "学生端名师页", "学生端名师页", "马上参与", "名师ID" + teacherID); // 页面统计
					intent = new Intent(FamousTeacherActionActivity.this, QuestionBankActivity.class);
					intent.putExtra("isFromFamousTeacher", true);
					intent.putExtra("famousTeacherID", teacherID);
					startActivity(intent);
					finish();
				} else {
					// Without a nickname, the popup offers the two choices handled by the cases
					// below.
					popupWindow.showAtLocation(xm_pg_tv_geiwopi, Gravity.BOTTOM, 0, 0);
				}
			}

			break;
		case R.id.xm_pg_tv_set_latter: // 以后再说
			popupWindow.dismiss();
			break;
		case R.id.xm_pg_tv_set_now: // 立即设置昵称
			popupWindow.dismiss();
			// The popup is dismissed first, and this page stays open beneath SetNickNameActivity.
			startActivity(new Intent(FamousTeacherActionActivity.this, SetNickNameActivity.class));
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When the row has no item, the retry toast is shown instead of opening the detail page.
		FamousTeacherActionData ftaData = (FamousTeacherActionData) dtlist.getItemAtPosition(position);
		if (ftaData != null) {
			// Copies every field of the row into extras, together with the ranking context this
			// page received, so the detail page needs no request of its own for them.
			intent = new Intent(FamousTeacherActionActivity.this, FamousTeacherDetailActivity.class);
			intent.putExtra("title", ftaData.getTitle());
			intent.putExtra("content", ftaData.getContent());
			intent.putExtra("tittleId", ftaData.getId());
			intent.putExtra("teacherID", teacherID);

			intent.putExtra("sname", ftaData.getStudent_name());
			intent.putExtra("savatar", ftaData.getStudent_avatar());
			intent.putExtra("sanswer", ftaData.getStudent_answer());
			intent.putExtra("slength", ftaData.getAnswer_length());
			intent.putExtra("stime", ftaData.getAdd_time());
			intent.putExtra("sRole", ftaData.getStudent_role());
			intent.putExtra("tname", ftaData.getTeacher_name());
			intent.putExtra("tavatar", ftaData.getTeacher_avatar());
			intent.putExtra("tmark", ftaData.getTeacher_mark());
			intent.putExtra("tlength", ftaData.getMark_length());
			intent.putExtra("ttime", ftaData.getMark_time());
			intent.putExtra("tScore", ftaData.getStudent_score()); // 学生成绩
			intent.putExtra("AUDIO", ftaData.getAudio());
			intent.putExtra("ARTICLE", ftaData.getArticle()); // 文章
			intent.putExtra("HOMEWORKTYPE", ftaData.getHomework_type());// 作业类型
			intent.putExtra("large_image", ftaData.getLarge_image());
			intent.putExtra("thumbnails", ftaData.getThumbnails());
			intent.putExtra("teacherStatus", teacherStatus); // 作文是2
																// 口语是1
			intent.putExtra("myPaiHang", myPaiHang); // 为了区分是好评排行还是勤劳排行
			intent.putExtra("myPAIHANGGA", myPAIHANGGA); // 这判断是否是我的排行

			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), "操作频繁，请重试", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onRefresh() {
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) { // 没有网线提示网线
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			// stopLoad is called here because no request is issued to end the pull that triggered
			// this callback.
			teacherActionAsyncHttp.stopLoad();
		} else {
			teacherActionAsyncHttp.getJson("http://appbg.example/xmpg/v1/api/locate_teacher_index?teacher_id=" + encodeQueryValue(teacherID), 0);
		}

	}

	@Override
	public void onLoadMore() {
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) { // 没有网线提示网线
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			teacherActionAsyncHttp.stopLoad();
		} else {
			// Loading more pages from the local min of the last successful load. Example: a stored
			// local min of 120 sends this teacher's push request with local_min=120 in mode 2.
			// When nothing has been stored yet, it falls back to the first-page request in mode 0.
			if (GloableParameters.upDownTeacherActionData != null && GloableParameters.upDownTeacherActionData.getLocalMin() != null) {
				upPath = "http://appbg.example/xmpg/v1/api/locate_teacher_push?teacher_id=" + encodeQueryValue(teacherID) + "&local_min=" + GloableParameters.upDownTeacherActionData.getLocalMin();
				Logger.i(TAG, "加载更多的地址：" + upPath);
				teacherActionAsyncHttp.getJson(upPath, 2);
			} else {
				teacherActionAsyncHttp.getJson("http://appbg.example/xmpg/v1/api/locate_teacher_index?teacher_id=" + encodeQueryValue(teacherID), 0);
			}
		}

	}

	@Override
	public void getUpDownDataCallBack(UpDownData upDownData) {
		// Stored in the shared global because onLoadMore reads the local min from there. It holds
		// the bounds of the latest successful load.
		GloableParameters.upDownTeacherActionData = upDownData;
		Logger.i(TAG, upDownData.toString());
		// Reverses the state set in init before the first request, so the list appears only once
		// data has arrived.
		pro.setVisibility(View.GONE);// 隐藏进度。
		dtlist.setVisibility(View.VISIBLE); // 显示列表
	}

}
