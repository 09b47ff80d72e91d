/*
 * Shows the detail page of a hot topic. It reads the topic id and text from the launching Intent,
 * shows the text, and loads the topic's list through HotDetailAsyncHttp, which fills the
 * PullListView and reports parsed paging data back through getUpDownDataCallBack. That data is
 * kept in GloableParameters.upDownHotData, and onLoadMore reads it to choose between reloading the
 * index and requesting a further page by its local_min value. A progress bar replaces the list
 * while the first request runs and is hidden again in the callback. The 我也做 button opens
 * HomeWorkActivity for the same topic and closes this page.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.adapter.HotDetailAsyncHttp;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallBack;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyObserver;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.NetWork;

/*****
 * 该页面是热点资讯的详情页面
 * ***/
public class HotDetailActivity extends Activity implements View.OnClickListener,
		PullListView.IXListViewListener, AdapterView.OnItemClickListener, GetUpDownDataCallBack {
	private static final String TAG = "HotDetailActivity";
	private Intent intent;
	private String tittleID;
	private String content;
	private HotDetailAsyncHttp hotDetailAsyncHttp;
	private PullListView xm_pg_lv;
	private ProgressBar xm_pg_pb;
	private String upPath;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_woyezuo;
	private TextView xm_pg_tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiy_hotdetail);
		// Views must be looked up before setListener and init use them, or those calls would hit
		// null fields.
		findViewId();
		setListener();
		init();
	}

	private void init() {
		// 获取Intent中的参数
		intent = getIntent();
		// Both extras may be absent; a null id is concatenated into the request URL as the text
		// null.
		tittleID = intent.getStringExtra("tittleID");
		content = intent.getStringExtra("content");
		xm_pg_tv_content.setText(content);

		hotDetailAsyncHttp = new HotDetailAsyncHttp(HotDetailActivity.this,
				xm_pg_lv);
		// Registering this activity as the listener routes the paging data parsed from every
		// request back to getUpDownDataCallBack.
		hotDetailAsyncHttp.getUpDownDataCaller.setOnSuccessListener(this);

		// 初始化，让listview可见，让progressbar不可见
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_lv.setVisibility(View.VISIBLE);
		// Clearing the shared JSON makes the check below pass on every launch, so the page always
		// fetches its data from the network.
		GloableParameters.piGaiHotJson = null;
		if (GloableParameters.piGaiHotJson == null) {
			// 从网络获取数据
			boolean isAnetworkWork = NetWork
					.netIsAvailable(getApplicationContext());
			// Without a network the list stays visible and empty, and no request is made.
			if (!isAnetworkWork) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			} else {
				// 让progressbar可见，listview不可见
				xm_pg_pb.setVisibility(View.VISIBLE);
				xm_pg_lv.setVisibility(View.GONE);
				// 获取网络数据
				hotDetailAsyncHttp.getJson("http://api.example/home_works/topic_task_index.json"
						+ "?id=" + tittleID, 0);
			}

		}
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_woyezuo.setOnClickListener(this);
	}

	private void findViewId() {
		this.xm_pg_tv_content = (TextView) findViewById(R.id.xm_pg_tv_content);
		this.xm_pg_iv_woyezuo = (ImageView) findViewById(R.id.xm_pg_iv_woyezuo);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		// 设置Listview可以刷新和加载更多
		xm_pg_lv.setPullLoadEnable(true);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_woyezuo:// 我也做
			if (!NetWork.netIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				// The target receives the saved user id, this topic's id and its text; this page
				// then finishes, so going back skips it.
				intent = new Intent(this, HomeWorkActivity.class);
				intent.putExtra("studentId", new SharePreferenceUtil(this, "user").getId());
				intent.putExtra("tittleId", tittleID);
				intent.putExtra("content", content);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		// 刷新listview
		boolean isAnetworkWork = NetWork
				.netIsAvailable(getApplicationContext());
		if (!isAnetworkWork) {
			Toast.makeText(getApplicationContext(), "请连接网络",
					Toast.LENGTH_SHORT).show();
			hotDetailAsyncHttp.stopLoad();
		} else {
			// Refresh re-requests the index page with the three-argument overload of getJson and
			// leaves the progress bar hidden.
			hotDetailAsyncHttp.getJson("http://api.example/home_works/topic_task_index.json" + "?id="
					+ tittleID, 0, 0);
		}
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		boolean isAnetworkWork = NetWork
				.netIsAvailable(getApplicationContext());

		if (!isAnetworkWork) {
			Toast.makeText(getApplicationContext(), "请连接网络",
					Toast.LENGTH_SHORT).show();
			hotDetailAsyncHttp.stopLoad();
		} else {
			// With no paging data yet, or no local_min in it, load more falls back to the index
			// page; otherwise it calls the push endpoint with the stored value, e.g. local_min 120
			// gives ...&id=<tittleID>&local_min=120.
			if (GloableParameters.upDownHotData == null
					|| GloableParameters.upDownHotData.getLocalMin() == null) {
				hotDetailAsyncHttp.getJson("http://api.example/home_works/topic_task_index.json"
						+ "?id=" + tittleID, 0);
			} else {
				upPath = "http://api.example/home_works/topic_task_push.json" + "?id="
						+ tittleID + "&local_min="
						+ GloableParameters.upDownHotData.getLocalMin();
				Logger.i(TAG, "加载更多的地址：" + upPath);
				hotDetailAsyncHttp.getJson(upPath, 2);
			}
		}
	}

	@Override
	public void getUpDownDataCallBack(UpDownData upDownData) {
		// 加载完数据后,让listview可见，让progressbar不可见
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_lv.setVisibility(View.VISIBLE);

		if (GloableParameters.upDownHotData == null) {
			GloableParameters.upDownHotData = new UpDownData();
		}
		// The stored value is replaced by whatever arrived, even null, and a null value sends the
		// next load-more back to the index page.
		GloableParameters.upDownHotData = upDownData;
		if (GloableParameters.upDownHotData != null) {
			Logger.i(TAG, "执行了回调：" + upDownData.toString());
			Logger.i(TAG,
					"执行了回调：" + GloableParameters.upDownHotData.toString());
		}

	}

	@Override
	protected void onPause() {
		// Observers are notified each time the activity leaves the foreground, before the
		// superclass pause runs.
		MyObserver.getInstance().callChange();
		super.onPause();
	}
}
