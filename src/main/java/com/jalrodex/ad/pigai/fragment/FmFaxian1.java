/*
 * Lists status entries and opens the same teacher detail screen as the master list when a row is
 * tapped. It shares the fm_faxian layout with FmFaxian, but it registers no retry button, so an
 * offline first load only shows a toast and the list stays visible. Pull-down refresh reloads the
 * first page of status.json. Pull-up paging uses the cursor held in
 * GloableParameters.upDownFXData, and the success callback overwrites that cursor. Because
 * FmFaxian writes the same static field, paging here continues from whichever screen last received
 * data.
 */
package com.jalrodex.ad.pigai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.jalrodex.ad.pigai.bean.FamousTeacherData1;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallBackFaXian;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.NetWork;

/**
 * Status-feed variant of FmFaxian. It reads status.json, pages with local_min and uses the famous
 * PullListView and GetUpDownDataCallBackFaXian.
 */
public class FmFaxian1 extends Fragment implements View.OnClickListener,
		GetUpDownDataCallBackFaXian, AdapterView.OnItemClickListener,
		PullListView.IXListViewListener {
	/**
	 * The tag text matches FmFaxian's, so log lines from the two fragments cannot be told apart by
	 * tag.
	 */
	private static final String TAG = "FmFaxian";
	private View view;

	private ImageView xm_pg_rl_iv_back;
	private FaXianAsyncHttp faXianAsyncHttp;
	private PullListView xm_pg_lv;
	private FamousTeacherData1 fstData;// 发现单条数据
	private Intent intent;// 跳转
	private String upPath;// 上拉加载更多状态值的地址
	private ProgressBar xm_pg_pb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_faxian, null);
		findViewId();
		setListener();
		// findViewId must run first, since setListener and init use the view fields it assigns.
		init();
		return view;
	}

	/**
	 * 设置点击事件
	 */
	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
	}

	/**
	 * 查找View
	 */
	private void findViewId() {
		xm_pg_rl_iv_back = (ImageView) view.findViewById(R.id.xm_pg_rl_iv_back);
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
		// A separate page event from FmFaxian's, which lets the two screens be counted apart.
		SendActionUtil.message1(getActivity(), "学生端发现首页");
	    faXianAsyncHttp = new FaXianAsyncHttp(getActivity(), xm_pg_lv);
		// Registers this fragment for both callbacks. They are the only way the spinner shown
		// below is ever hidden again.
		faXianAsyncHttp.getUpDownDataCaller.setOnSuccessListener(FmFaxian1.this);

		// 设置列表可见
		xm_pg_lv.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);

		// Uses the same cache check as FmFaxian. If that screen already cached its JSON, no first
		// request is sent here either.
		if (GloableParameters.ftListJson == null) {
			// 判断网络
			boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
			if (!netIsAvailable) {
				Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				// 显示进度条
				xm_pg_pb.setVisibility(View.VISIBLE);
				xm_pg_lv.setVisibility(View.GONE);
				faXianAsyncHttp
						.getJson("http://api.school.example/teachers/status.json",
								0);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image has a listener but its case does nothing, so taps on it have no effect.
		case R.id.xm_pg_rl_iv_back:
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
		GloableParameters.upDownFXData = data;
		Logger.i(TAG, "执行了回调：" + data.toString());
		// 加载成功，在这里做一系列界面显示的变化
		xm_pg_lv.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);
	}

	/**
	 * The failure callback. This screen has no retry view, so it only shows the list again.
	 */
	@Override
	public void getUpDownDataCallBack() {
		xm_pg_lv.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {// 下拉刷新的回调方法
		// 判断网络
		boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
		if (!netIsAvailable) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			// Ends the pull header animation, because no request is started and so no callback
			// will stop it.
			faXianAsyncHttp.stopLoad();
		} else {
			faXianAsyncHttp
					.getJson("http://api.school.example/teachers/status.json",
							0, 0);
		}
	}

	@Override
	public void onLoadMore() {
		// 判断网络
		boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
		if (!netIsAvailable) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			faXianAsyncHttp.stopLoad();
		} else {
			// With no stored cursor, this falls back to a plain first-page request (mode 0)
			// instead of building a paging URL.
			if (GloableParameters.upDownFXData == null
					|| GloableParameters.upDownFXData.getLocalMin() == null) {
				faXianAsyncHttp
						.getJson("http://api.school.example/teachers/status.json",
								0);
			} else {
				// Appends the stored cursor as-is, e.g. a local min of 1024 gives
				// ".../push.json?local_min=1024", which is fetched with mode 2.
				upPath = "http://api.school.example/teachers/push.json?local_min="
						+ GloableParameters.upDownFXData.getLocalMin();
				Logger.i(TAG, "加载更多的地址：" + upPath);
				faXianAsyncHttp.getJson(upPath, 2);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Null means no item is loaded at that position, so the code shows a toast instead of
		// starting the activity.
		fstData = (FamousTeacherData1) xm_pg_lv.getItemAtPosition(position);
		if (fstData != null) {
			Logger.i(TAG, "fstData=" + fstData.toString());
			intent = new Intent(getActivity(), FamousTeacherActionActivity.class);
			intent.putExtra("FxToFMteacherID", fstData.getId());// 名师ID
			intent.putExtra("FxToFMteacherName", fstData.getTeacher_name());// 名师姓名
			intent.putExtra("FxToFMteacherPic", fstData.getTeacher_avatar());// 名师头像
			// Uses different getters from FmFaxian (correct_count and high_opinion) under the same
			// extra keys, and sends no profile extra.
			intent.putExtra("FxToFMteacherCount",
					fstData.getCorrect_count());// 累计点评
			intent.putExtra("FxToFMteacherHight",
					fstData.getHigh_opinion());// 高分率
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "操作频繁请重试", Toast.LENGTH_SHORT).show();
		}
		
	}


}
