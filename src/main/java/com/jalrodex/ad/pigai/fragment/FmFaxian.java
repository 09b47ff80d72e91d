/*
 * Shows a pull-to-refresh list of teachers and opens a teacher's detail screen when a row is
 * tapped. FaXianAsyncHttp, built in init, fetches master_index.json into the list and reports back
 * through the two getUpDownDataCallBack overloads: the one with data means success, the one
 * without means failure. The fragment only switches between three states: the progress bar, the
 * list, and the xm_pg_iv_add retry image. The first fetch is skipped when
 * GloableParameters.ftListJson is already set. Every later reload goes through the same
 * FaXianAsyncHttp instance.
 */
package com.jalrodex.ad.pigai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.FamousTeacherActionActivity;
import com.jalrodex.ad.pigai.adapter.FaXianAsyncHttp;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallBackFaXian;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.NetWork;

public class FmFaxian extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullListView.IXListViewListener,
		GetUpDownDataCallBackFaXian {
	private static final String TAG = "FmFaxian";
	private View view;
	private FragmentActivity activity;

	private ImageView xm_pg_rl_iv_back;
	/**
	 * Created once per view in init. Later refresh, retry and callback handling all go through
	 * this instance, so init has to run before any of them.
	 */
	private FaXianAsyncHttp faXianAsyncHttp;
	private PullListView xm_pg_lv;
	private FamousTeacherData fstData;// 发现单条数据
	private Intent intent;// 跳转
	private String upPath;// 上拉加载更多状态值的地址
	private ImageView xm_pg_iv_add;
	private ProgressBar xm_pg_pb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_faxian, null);
		activity = getActivity();
		// The order matters: findViewId fills the fields that setListener and init dereference,
		// and init needs xm_pg_lv to build FaXianAsyncHttp.
		findViewId();
		setListener();
		init();
		return view;
	}

	/**
	 * 设置点击事件
	 */
	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_add.setOnClickListener(this);
	}

	/**
	 * 查找View
	 */
	private void findViewId() {
		xm_pg_rl_iv_back = (ImageView) view.findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_add = (ImageView) view.findViewById(R.id.xm_pg_iv_add);
		xm_pg_pb = (ProgressBar) view.findViewById(R.id.xm_pg_pb);
		xm_pg_lv = (PullListView) view.findViewById(R.id.xm_pg_lv);
		xm_pg_lv.setXListViewListener(this);// 注册加载更多接口
		xm_pg_lv.setPullLoadEnable(true);// 启动加载更多
		xm_pg_lv.setOnItemClickListener(this);// 注册单项点击事件
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Sends a page event every time the view is created, including when it is recreated, so
		// one visit can be counted more than once.
		SendActionUtil.message1(activity, "学生端名师首页");
		faXianAsyncHttp = new FaXianAsyncHttp(activity, xm_pg_lv);
		// Without this registration neither callback reaches the fragment, and the progress bar
		// started below would stay visible.
		faXianAsyncHttp.getUpDownDataCaller
				.setOnSuccessListener(FmFaxian.this);

		// 设置列表可见
		xm_pg_lv.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);

		// A non-null cached list JSON means no request is sent here and the list stays visible.
		// Only the first visit with no cache shows the spinner or the retry state.
		if (GloableParameters.ftListJson == null) {
			// 判断网络
			boolean netIsAvailable = NetWork.netIsAvailable(activity);
			if (!netIsAvailable) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				// Offline on first load: setFail hides both the spinner and the list and shows
				// xm_pg_iv_add, which onClick treats as the retry button.
				setFail();
			} else {
				// 显示进度条
				xm_pg_pb.setVisibility(View.VISIBLE);
				xm_pg_lv.setVisibility(View.GONE);
				// Hides the list behind the spinner until a callback switches the views back.
				faXianAsyncHttp
						.getJson("http://api.school.example/teachers/master_index.json",
								0);
			}
		}

	}

	/**
	 * 网络请求失败的界面处理
	 */
	public void setFail() {
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_lv.setVisibility(View.GONE);
		xm_pg_iv_add.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry path. It repeats the first-load request, and it also hides the retry image so it
		// cannot be tapped again while the request is in flight.
		case R.id.xm_pg_iv_add:
			// 判断网络
			boolean netIsAvailable = NetWork.netIsAvailable(activity);
			if (!netIsAvailable) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				setFail();
			} else {
				// 显示列表
				xm_pg_pb.setVisibility(View.VISIBLE);
				xm_pg_lv.setVisibility(View.GONE);
				xm_pg_iv_add.setVisibility(View.GONE);
				faXianAsyncHttp
						.getJson("http://api.school.example/teachers/master_index.json",
								0);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 获取成功的回调,如果加载成功，则把值赋给工具类中的集合
	 */
	@Override
	public void getUpDownDataCallBack(UpDownData data) {
		// Stores the result in a static field that other screens also read and write, so the last
		// fragment to receive a success callback decides its value.
		GloableParameters.upDownFXData = data;
		Logger.i(TAG, "执行了回调：" + data.toString());
		// 加载成功，在这里做一系列界面显示的变化
		xm_pg_lv.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {// 下拉刷新的回调方法
		// 判断网络
		boolean netIsAvailable = NetWork.netIsAvailable(activity);
		if (!netIsAvailable) {
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			// Without stopLoad the pull header would keep spinning, because no request will ever
			// call back.
			faXianAsyncHttp.stopLoad();
		} else {
			// Uses the three-argument overload. Unlike the first load, the list is not hidden
			// here, so the pull header carries the progress.
			faXianAsyncHttp
					.getJson("http://api.school.example/teachers/master_index.json",
							0, 0);
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returns null when the position has no loaded item. That case shows a "try again" toast
		// instead of opening the detail screen.
		fstData = (FamousTeacherData) xm_pg_lv.getItemAtPosition(position);
		if (fstData != null) {
			Logger.i(TAG, "fstData=" + fstData.toString());
			// The event label is built from the id, e.g. id 15 gives "002_teacher_id_15".
			SendActionUtil.message(activity, "teacher", "teacher", "click", "002_teacher_id_" + fstData.getId());
			intent = new Intent(activity, FamousTeacherActionActivity.class);
			intent.putExtra("FxToFMteacherID", fstData.getId());// 名师ID
			intent.putExtra("FxToFMteacherName", fstData.getTeacher_name());// 名师姓名
			intent.putExtra("FxToFMteacherPic", fstData.getTeacher_avatar());// 名师头像
			// The extra key names must match what FamousTeacherActionActivity reads. This variant
			// also sends FxToFMteacherProfile, which FmFaxian1 does not.
			intent.putExtra("FxToFMteacherCount",
					fstData.getTeacher_correct());// 累计点评
			intent.putExtra("FxToFMteacherHight",
					fstData.getTeacher_score());// 高分率

			intent.putExtra("FxToFMteacherProfile",
					fstData.getProfile());// 名师简介
			startActivity(intent);
		} else {
			Toast.makeText(activity, "操作频繁请重试", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void getUpDownDataCallBack() {
		// Failure reuses the offline UI, so the user sees the retry image whether the request
		// failed or the network was missing.
		setFail();
	}

}
