/*
 * Fetches the logged-in student's waiting items from a server and lists them in a PullListView
 * through MyAdapter. The first request, a retry from the fail icon and pull-to-refresh all go
 * through getNetData, which replaces both the list and the adapter. Load-more goes through
 * getNetLoadMoreData, which sends the local_min value saved from the previous response and appends
 * the results to the same list. Tapping a row copies its fields into an intent for
 * PiGaiDetailsActivity. Tapping the thumbnail of a type "6" row opens MyImageScaleActivity
 * instead.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DaiPiGaiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IXListViewListener {
	protected static final String TAG = "DaiPiGaiActivity";
	/**
	 * These fields only stage one tapped item's values between reading them in onItemClick and
	 * putting them into the intent.
	 */
	private String tittleId;
	private String content;
	private String tAudioPath;
	private String sAudioPath;
	private String sAudioLength;
	private String tAudioLength;
	private String local_min;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_fail;
	private ProgressBar xm_pg_pb;
	private String studentId;
	private SharePreferenceUtil sharePreferenceUtil;
	private List<PiGaiData> piGaiDataList;
	private MyAdapter adapter;
	private Intent intent;
	private String add_time;
	private String student_avatar;
	private String student_name;
	private String student_score;
	private String mark_time;
	private String teacher_avatar;
	private String teacher_id;
	private String teacher_name;
	private String teacher_score;
	private PullListView xm_pg_lv;
	/**
	 * local_min is the paging cursor: set from the first non-empty response and replaced by every
	 * load-more response.
	 */
	private List<PiGaiData> piGaiDataListLoadMore;
	private TextView xm_pg_tv_title;
	private String teacher_count;
	private String teacher_des;
	private String teacher_average;
	private DisplayImageOptions options;
	private String student_role;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daipingjia);
		findView();
		setListener();
		init();
	}

	/**
	 * The order matters: studentId must be read from preferences before initNetData builds the
	 * request with it.
	 */
	private void init() {
		initOptions();
		initTitle();
		initSp();
		initNetData();
	}

	private void initOptions() {
		options = ImageLoaderConfigOptionsUtils.getOptions();
	}

	private void initTitle() {
		xm_pg_tv_title.setText("待批改");
	}

	private void initSp() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
		studentId = sharePreferenceUtil.getId();
	}

	private void initNetData() {
		getNetData(2);
	}

	/**
	 * code is 2 for the first load and for retries, and 1 for pull-to-refresh; only code 2 shows
	 * the fail icon on failure, so a failed refresh leaves the current list on screen. The icon is
	 * hidden first so a retry starts clean.
	 */
	private void getNetData(final int code) {
		// 隐藏错误图标
		xm_pg_iv_fail.setVisibility(View.GONE);
		Logger.i(TAG, "path=http://appbg.example/xmpg/v1/api/wait_marking_index?student_id=" + studentId);
		ConstantValue.client.get("http://appbg.example/xmpg/v1/api/wait_marking_index?student_id=" + studentId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content=" + content);
				// A null body changes nothing, and onFinish still hides the progress bar.
				if (content != null) {
					piGaiDataList = AndroidJsonUtil.getDaiPiGaiDataList(content);
					String count = piGaiDataList.size() + "";
					// The size is compared as text, so "0" matches only an empty list. An empty
					// response still gets a new adapter, which clears old rows, but local_min
					// keeps its old value.
					if ("0".equals(count)) {
						Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
						adapter = new MyAdapter(piGaiDataList);
						xm_pg_lv.setAdapter(adapter);
					} else {
						local_min = JsonUtil.getNodeJson(content, "local_min");
						adapter = new MyAdapter(piGaiDataList);
						xm_pg_lv.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// 显示错误图标
				if (code == 2) {
					xm_pg_iv_fail.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// 隐藏等待栏
				xm_pg_pb.setVisibility(View.GONE);
				// Both the success and failure paths end here, so the pull header and footer
				// always stop spinning.
				stopLoad();
			}
		});
	}

	/**
	 * 获取加载数据
	 */
	private void getNetLoadMoreData() {
		// The request carries local_min as the point after which the server should send more
		// items. If the response holds no items, the list is left as it was.
		ConstantValue.client.get("http://appbg.example/xmpg/v1/api/wait_marking_push?student_id=" + studentId + "&local_min=" + local_min, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content=" + content);
				// 获取json中的local_min
				local_min = JsonUtil.getNodeJson(content, "local_min");
				// 得到json字符串是更多数据集合
				piGaiDataListLoadMore = AndroidJsonUtil.getDaiPiGaiDataList(content);
				if (piGaiDataListLoadMore.size() == 0) {
					Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
				} else {
					// 集合中加入新内容
					piGaiDataList.addAll(piGaiDataListLoadMore);
					// 通知适配器更新数据
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// 隐藏等待栏
				xm_pg_pb.setVisibility(View.GONE);
				stopLoad();
			}
		});
	}

	/**
	 * Stops both the refresh and the load-more animations, whichever one is running, and stamps
	 * the header with the current time.
	 */
	public void stopLoad() {
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}

	// 得到当前系统时间
	private String getCurrentDate() {
		// The time is formatted as year-month-day hour:minute:second and shown as the last refresh
		// time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		return date;
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		// 设置控件支持上拉加载更多
		xm_pg_lv.setPullLoadEnable(true);
		// 设置监听
		xm_pg_lv.setXListViewListener(this);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_fail:
			// 显示等待栏
			xm_pg_pb.setVisibility(View.VISIBLE);
			// 再次获取网络数据
			initNetData();
			break;
		}
	}

	@Override
	public void onRefresh() {
		getNetData(1);
	}

	@Override
	public void onLoadMore() {
		// local_min is null when no non-empty first page has been received yet. In that case the
		// footer is stopped at once instead of sending a request without a cursor.
		if (local_min == null) {
			stopLoad();
			return;
		}
		getNetLoadMoreData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is looked up through the list view rather than piGaiDataList.get(position), so
		// the position is resolved by the list's own adapter. A null result shows a toast instead
		// of opening details.
		PiGaiData pg = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
		if (pg != null) {
			tittleId = pg.getId() + "";
			SendActionUtil.message(getApplicationContext(), "me", "me", "click", "D_待批改_" + tittleId);

			title = pg.getTitle();
			content = pg.getContent();
			sAudioPath = pg.getStudent_answer();
			tAudioPath = pg.getTeacher_mark();
			sAudioLength = pg.getAnswer_length();
			tAudioLength = pg.getMark_length();
			add_time = pg.getAdd_time();
			student_avatar = pg.getStudent_avatar();
			student_name = pg.getStudent_name();
			student_score = pg.getStudent_score();
			mark_time = pg.getMark_time();
			teacher_avatar = pg.getTeacher_avatar();
			teacher_name = pg.getTeacher_name();
			teacher_score = pg.getTeacher_score();
			teacher_id = pg.getTeacher_id();
			teacher_count = pg.getTeacher_count();
			teacher_des = pg.getTeacher_des();
			teacher_average = pg.getTeacher_average();
			student_role = pg.getStudent_role();
			Logger.i(TAG, "tittleId=" + pg.getId());
			Logger.i(TAG, "content=" + pg.getContent());
			Logger.i(TAG, "tAudioPath=" + tAudioPath);
			Logger.i(TAG, "sAudioPath=" + sAudioPath);
			Logger.i(TAG, "sAudioLength=" + sAudioLength);
			Logger.i(TAG, "tAudioLength=" + tAudioLength);

			// Each value is sent under its own key. Homework type, audio, article and both image
			// URLs are read straight from pg without being staged in fields.
			intent = new Intent(this, PiGaiDetailsActivity.class);
			intent.putExtra("tittleId", tittleId);
			intent.putExtra("content", content);
			intent.putExtra("sAudioPath", sAudioPath);
			intent.putExtra("tAudioPath", tAudioPath);
			intent.putExtra("sAudioLength", sAudioLength);
			intent.putExtra("tAudioLength", tAudioLength);
			intent.putExtra("add_time", add_time);
			intent.putExtra("student_avatar", student_avatar);
			intent.putExtra("student_name", student_name);
			intent.putExtra("student_score", student_score);
			intent.putExtra("mark_time", mark_time);
			intent.putExtra("teacher_avatar", teacher_avatar);
			intent.putExtra("teacher_name", teacher_name);
			intent.putExtra("teacher_score", teacher_score);
			intent.putExtra("teacher_id", teacher_id);
			intent.putExtra("teacher_count", teacher_count);
			intent.putExtra("teacher_des", teacher_des);
			intent.putExtra("teacher_average", teacher_average);
			intent.putExtra("student_role", student_role);
			intent.putExtra("title", title);
			intent.putExtra("HOMEWORKTYPE", pg.getHomework_type());
			intent.putExtra("AUDIO", pg.getAudio());
			intent.putExtra("ARTICLE", pg.getArticle());
			intent.putExtra("large_image", pg.getLarge_image());
			intent.putExtra("thumbnails", pg.getThumbnails());
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The rows come from the list passed in, read by index on every bind. The adapter also handles
	 * taps on row thumbnails. holder is a field only as scratch space for the current getView
	 * call.
	 */
	private class MyAdapter extends BaseAdapter implements View.OnClickListener {
		private List<PiGaiData> datas;
		ViewHolder holder;

		public MyAdapter(List<PiGaiData> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when there is none to recycle. Its child views are
			// cached in a ViewHolder stored as the tag, so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.pigai_list_item, null);
				holder.xm_pg_iv_ispigai = (CircleProgressBar) convertView.findViewById(R.id.xm_pg_iv_ispigai);
				holder.xm_pg_tv_tittle = (TextView) convertView.findViewById(R.id.xm_pg_tv_tittle);
				holder.xm_pg_tv_content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				holder.xm_pg_tv_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.xm_pg_iv_composition = (ImageView) convertView.findViewById(R.id.xm_pg_iv_composition);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置为待批改
			holder.xm_pg_iv_ispigai.setProgressText("待批");
			// 设置标题
			holder.xm_pg_tv_tittle.setText(datas.get(position).getTitle().trim() + "");
			// 设置内容
			holder.xm_pg_tv_content.setText(datas.get(position).getContent().trim() + "");
			// 设置时间
			holder.xm_pg_tv_time.setText(TimeUtil.getTime(datas.get(position).getAdd_time()));
			// Homework type "6" rows show a thumbnail in place of the content text. The else
			// branch resets both views, because a recycled row may still show the other layout
			// from the previous item.
			if ("6".equals(datas.get(position).getHomework_type())) {
				holder.xm_pg_iv_composition.setVisibility(View.VISIBLE);
				holder.xm_pg_tv_content.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(datas.get(position).getThumbnails(), holder.xm_pg_iv_composition, options);
				// imgaeView设置点击事件
				holder.xm_pg_iv_composition.setOnClickListener(this);
				// The position is stored on the image on every bind, so a recycled view always
				// points at the row it currently shows.
				holder.xm_pg_iv_composition.setTag(position);
			} else {
				holder.xm_pg_tv_content.setVisibility(View.VISIBLE);
				holder.xm_pg_iv_composition.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int myPos = 0;
			switch (v.getId()) {
			// 点击作文图片
			case R.id.xm_pg_iv_composition:
				// The tag set in getView gives the row index, and that row's large and thumbnail
				// image URLs are passed to the image viewer. This reuses the activity's intent
				// field.
				myPos = (Integer) v.getTag();
				Logger.i(TAG, "myPos==" + myPos);
				String large_image = datas.get(myPos).getLarge_image();
				String thumbnails = datas.get(myPos).getThumbnails();
				Logger.i(TAG, "large_image==" + large_image);
				Logger.i(TAG, "thumbnails==" + thumbnails);
				intent = new Intent(DaiPiGaiActivity.this, MyImageScaleActivity.class);
				intent.putExtra("large_image", large_image);
				intent.putExtra("thumbnails", thumbnails);
				startActivity(intent);
				break;
			}
		}
	}

	private class ViewHolder {
		CircleProgressBar xm_pg_iv_ispigai;
		TextView xm_pg_tv_tittle;
		TextView xm_pg_tv_content;
		TextView xm_pg_tv_time;
		ImageView xm_pg_iv_composition;
	}
}
