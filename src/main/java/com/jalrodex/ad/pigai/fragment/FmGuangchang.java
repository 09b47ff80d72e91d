/*
 * Shows a square screen with a list of hot-marked essays, three entry tiles that open
 * question-bank screens, and two tab labels. HotTiKuAsyncHttp fills the list from hot_mark.json
 * and calls back through success and fail. The pull field records whether the current request is a
 * first load or retry (0) or a pull-down refresh (1). That value decides what the callbacks
 * change: a failed refresh leaves the screen as it was, and a successful refresh shows a toast.
 * The first request is skipped when GloableParameters.tiKuHotJson is already cached. Retry happens
 * through the xm_pg_iv_add image inside the failure panel.
 */
package com.jalrodex.ad.pigai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.HotDetailActivity;
import com.jalrodex.ad.pigai.activities.QuestionBankActivity;
import com.jalrodex.ad.pigai.activities.QuestionsFromGcActivity;
import com.jalrodex.ad.pigai.adapter.HotTiKuAsyncHttp;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.callback.HotPiGai;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.NetWork;

public class FmGuangchang extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullListView.IXListViewListener,HotPiGai {
	private View view;

	private final static String TAG = "FmGuangchang";

	private Intent intent;
	private TextView xm_pg_tv_djzp;
	private TextView xm_pg_tv_zrpg;
	private TextView xm_pg_tv_notreal;
	private RelativeLayout xm_pg_rl_fail;
	private ImageView xm_pg_iv_add;

	private PullListView lv;
	private ProgressBar pb;

	private RelativeLayout xm_pg_gc_rl_tpo;
	private RelativeLayout xm_pg_gc_rl_jjk;
	private RelativeLayout xm_pg_gc_rl_zxk;

	private HotTiKuAsyncHttp hotTiKuAsyncHttp;

	/**
	 * Only init and the retry click set this back to 0. After any refresh it stays 1, so later
	 * failures leave the screen unchanged until the user retries.
	 */
	private int pull;// 0是正常下载，1是下拉刷新

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_guangchang, null);
		findViewId();
		setListener();
		// Must run after findViewId and setListener, because it uses lv, pb and xm_pg_rl_fail.
		init();
		return view;
	}

	private void init() {
		// Starts with the failure panel hidden. It only appears after the offline check or the
		// fail callback.
		xm_pg_rl_fail.setVisibility(View.GONE);
		pull = 0;
		
		// When the fragment is not attached, no loader is created and no request is sent, and
		// hotTiKuAsyncHttp is left unset.
		if(this.getActivity()!=null){
			hotTiKuAsyncHttp = new HotTiKuAsyncHttp(getActivity(), lv);
			hotTiKuAsyncHttp.getUpDownDataCaller.setHotListener(FmGuangchang.this);
			// 设置列表可见
			pb.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);

			// A cached hot-list JSON skips the request, and the list stays visible.
			if (GloableParameters.tiKuHotJson == null) {
				// 判断网络
				boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
				if (!netIsAvailable) {
					// Offline on first load: the failure panel with its retry image is shown, but
					// the list is not hidden here.
					xm_pg_rl_fail.setVisibility(View.VISIBLE);
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					// 显示进度条
					pb.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					hotTiKuAsyncHttp
							.getJson("http://api.school.example/home_works/hot_mark.json",
									0);
				}
			}
		}
		

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		xm_pg_tv_djzp.setOnClickListener(this);
		xm_pg_tv_zrpg.setOnClickListener(this);
		xm_pg_gc_rl_tpo.setOnClickListener(this);
		xm_pg_gc_rl_jjk.setOnClickListener(this);
		xm_pg_gc_rl_zxk.setOnClickListener(this);
		xm_pg_tv_notreal.setOnClickListener(this);
		xm_pg_iv_add.setOnClickListener(this);

	}

	/**
	 * 查找控件
	 */
	private void findViewId() {
		xm_pg_tv_djzp = (TextView) view.findViewById(R.id.xm_pg_tv_djzp);
		xm_pg_tv_zrpg = (TextView) view.findViewById(R.id.xm_pg_tv_zrpg);
		xm_pg_tv_notreal = (TextView) view.findViewById(R.id.xm_pg_tv_notreal);
		xm_pg_iv_add = (ImageView) view.findViewById(R.id.xm_pg_iv_add);
		xm_pg_gc_rl_tpo = (RelativeLayout) view
				.findViewById(R.id.xm_pg_gc_rl_tpo);
		xm_pg_gc_rl_jjk = (RelativeLayout) view
				.findViewById(R.id.xm_pg_gc_rl_jjk);
		xm_pg_gc_rl_zxk = (RelativeLayout) view
				.findViewById(R.id.xm_pg_gc_rl_zxk);
		xm_pg_rl_fail = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_fail);
		pb = (ProgressBar) view.findViewById(R.id.xm_pg_pb);
		lv = (PullListView) view.findViewById(R.id.xm_pg_lv);
		lv.setOnItemClickListener(this);
		lv.setXListViewListener(this);
		lv.setPullRefreshEnable(true);
		// Hides the footer because paging is not used on this list. onLoadMore is empty.
		lv.hideFooterVisible();
		lv.setFooterDividersEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_iv_add:
			// 判断网络
			boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
			if (!netIsAvailable) {
				xm_pg_rl_fail.setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				// 显示列表
				pull=0;
				xm_pg_rl_fail.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				hotTiKuAsyncHttp
						.getJson("http://api.school.example/home_works/hot_mark.json",
								0);
			}
			break;

		case R.id.xm_pg_gc_rl_tpo:
			// 跳转到真题库
			intent = new Intent(getActivity(), QuestionBankActivity.class);
			startActivity(intent);
			break;
		case R.id.xm_pg_gc_rl_jjk:// 机经库
			intent = new Intent(getActivity(), QuestionsFromGcActivity.class);
			intent.putExtra("tittle", "机经库");// 标题
			startActivity(intent);
			break;
		case R.id.xm_pg_gc_rl_zxk:// 自选库
			intent = new Intent(getActivity(), QuestionsFromGcActivity.class);
			intent.putExtra("tittle", "自选库");// 标题
			startActivity(intent);
			break;
		// The two tabs only swap text colours and backgrounds. The highlighted tab gets white
		// text, the other the reddish rgb(0xff,0x61,0x62). Neither tab reloads the list.
		case R.id.xm_pg_tv_djzp:
			xm_pg_tv_djzp.setTextColor(Color.WHITE);
			xm_pg_tv_zrpg.setTextColor(Color.rgb(0xff, 0x61, 0x62));
			xm_pg_tv_djzp.setBackgroundResource(R.drawable.left_hlighted);
			xm_pg_tv_zrpg.setBackgroundResource(R.drawable.right_normal);
			break;
		case R.id.xm_pg_tv_zrpg:
			xm_pg_tv_djzp.setTextColor(Color.rgb(0xff, 0x61, 0x62));
			xm_pg_tv_zrpg.setTextColor(Color.WHITE);
			xm_pg_tv_djzp.setBackgroundResource(R.drawable.left_normal);
			xm_pg_tv_zrpg.setBackgroundResource(R.drawable.right_hlighted);
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// 判断网络
		boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
		if (!netIsAvailable) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			// No request is started, so stopLoad is what ends the pull header animation.
			hotTiKuAsyncHttp.stopLoad();
		} else {
			// Marks the request as a refresh before it starts, so the callback sees pull == 1
			// whether it succeeds or fails.
			pull=1;
			hotTiKuAsyncHttp.getJson("http://api.school.example/home_works/hot_mark.json", 0, 0);
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TiKuData tikuData = (TiKuData) lv.getItemAtPosition(position);
		if (tikuData != null) {
			// Both values are concatenated with "", so a null id or content reaches
			// HotDetailActivity as the text "null" instead of null.
			String tittleID = tikuData.getId();
			String content = tikuData.getContent();
			intent = new Intent(getActivity(),
					HotDetailActivity.class);
			intent.putExtra("tittleID", tittleID + "");
			intent.putExtra("content", content + "");
			startActivity(intent);
		} else {
			// Checks for a null activity before showing the toast, since a Toast needs a context.
			if(getActivity()!=null){
				Toast.makeText(getActivity(), "操作频繁，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void fail() {// 执行失败的回调
		Logger.i(TAG, "执行失败的回调");
		// 下拉刷新失败后不进行界面修改
		if (pull == 0) {
			xm_pg_rl_fail.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
		}
	}

	@Override
	public void success() {// 执行成功的回调
		// Success clears every failure and loading state regardless of mode. The toast is extra
		// feedback for refreshes only.
		xm_pg_rl_fail.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		if (pull == 1) {
			if(getActivity()!=null){
				Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
			}
		}
		Logger.i(TAG, "执行成功的回调");
	}

}
