/*
 * Shows a pull-to-refresh list of the current student's homework entries, fetched over HTTP with
 * the student id read from the "user" shared preferences. onCreate binds views, wires listeners,
 * then issues the first load (code 2). Pull-to-refresh reloads with code 1 and replaces the
 * adapter, while load-more sends the local_min value from the last response and appends to the
 * same list. Comment lists parsed from each response are kept in
 * GloableParameters.homeWorksDaiPingJiaPingLun, replaced on a full load and appended on load-more.
 * Tapping a row opens PiGaiDetailsActivity with the row's fields as extras; tapping a composition
 * thumbnail opens MyImageScaleActivity.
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
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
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

public class DaiPingjiaActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullListView.IXListViewListener {
	
	protected static final String TAG = "DaiPingjiaActivity";
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_fail;
	private ProgressBar xm_pg_pb;
	private PullListView xm_pg_lv;
	private TextView xm_pg_tv_title;
	private SharePreferenceUtil sharePreferenceUtil;
	private String studentId;
	/**
	 * Paging value taken from the last non-empty full load or from every load-more response, and
	 * sent back on the next load-more request.
	 */
	private String local_min;
	/**
	 * The same list object is handed to MyAdapter, so load-more appends to it in place and then
	 * only needs notifyDataSetChanged.
	 */
	private List<PiGaiData> piGaiDataList;
	private List<PiGaiData> piGaiDataListLoadMore;
	private MyAdapter myAdapter;
	/**
	 * These fields, down to title, are filled from the tapped row in onItemClick just before being
	 * copied into the Intent.
	 */
	private String tittleId;
	private String content;
	private String sAudioPath;
	private String tAudioPath;
	private String sAudioLength;
	private String tAudioLength;
	private String add_time;
	private String student_avatar;
	private String student_name;
	private String student_score;
	private String mark_time;
	private String teacher_avatar;
	private String teacher_name;
	private String teacher_score;
	private String teacher_id;
	private String teacher_count;
	private String teacher_des;
	private String teacher_average;
	private String student_role;
	private String title;
	/**
	 * Shared by onItemClick and the adapter's thumbnail click; each builds a fresh Intent here
	 * before starting an activity.
	 */
	private Intent intent;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daipingjia);
		
		// findView must run first, because setListener and init both use the view fields it
		// assigns.
		findView();
		setListener();
		init();
		
	}

	private void init() {
		GloableParameters.isToRefresh=true;
		initOptions();
		initTitle();
		initSp();
		initNetData();
	}

	private void initOptions() {
		options=ImageLoaderConfigOptionsUtils.getOptions();
	}

	private void initTitle() {
		xm_pg_tv_title.setText("待评价");
	}

	private void initSp() {
		sharePreferenceUtil=new SharePreferenceUtil(getApplicationContext(), "user");
		// studentId is concatenated into every request URL, so it must be read before initNetData
		// runs.
		studentId=sharePreferenceUtil.getId();
	}

	private void initNetData() {
		getNetData(2);
	}

	// code 2: first load, shows the retry image on failure; code 1: pull to refresh
	private void getNetData(final int code) {
		// Hides the retry image before each request; it reappears only if a first load fails.
		xm_pg_iv_fail.setVisibility(View.GONE);
			ConstantValue.client.get("http://appbg.example/xmpg/v1/api/wait_evaluated_index?student_id=" + studentId
					, new AsyncHttpResponseHandler(){
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Only a first load (code 2) shows the retry image; a failed
							// pull-to-refresh leaves the current rows and just ends the header
							// through onFinish.
							if(code==2){
								xm_pg_iv_fail.setVisibility(View.VISIBLE);
								xm_pg_pb.setVisibility(View.GONE);
							}
						}
						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after success or failure, so the spinner hides and
							// both the refresh header and the load-more footer stop in either
							// case.
							xm_pg_pb.setVisibility(View.GONE);
							stopLoad();
						}
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Logger.i(TAG,"content="+content);
							if(content!=null){
								piGaiDataList = AndroidJsonUtil.getPiGaiDataList(content);
								// A full load replaces the shared comment lists wholesale, keeping
								// them in step with the new item list.
								GloableParameters.homeWorksDaiPingJiaPingLun=AndroidJsonUtil.getPingLunDataList(content);
								String size = piGaiDataList.size() + "";
								// With zero items a new empty adapter still replaces the old one,
								// clearing the rows, but local_min keeps its previous value.
								if("0".equals(size)){
									Toast.makeText(getApplicationContext(),"没有新数据了",Toast.LENGTH_SHORT).show();
									xm_pg_lv.setAdapter(myAdapter = new MyAdapter(piGaiDataList));
								}else{
									local_min = JsonUtil.getNodeJson(content, "local_min");
									xm_pg_lv.setAdapter(myAdapter = new MyAdapter(piGaiDataList));
								}
							}
						}
					});
		}
	
	private void getNetLoadMoreData() {
		ConstantValue.client.get("http://appbg.example/xmpg/v1/api/wait_evaluated_push?student_id=" + studentId+"&local_min="+local_min
				, new AsyncHttpResponseHandler(){
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						xm_pg_pb.setVisibility(View.GONE);
						stopLoad();
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.i(TAG,"content="+content);
						// The value is updated before the size check, so even an empty page moves
						// it to whatever the response carries.
						local_min = JsonUtil.getNodeJson(content, "local_min");
						piGaiDataListLoadMore = AndroidJsonUtil.getPiGaiDataList(content);
						List<List<MyPingLunData>> pingLunDataListLoadMore = AndroidJsonUtil.getPingLunDataList(content);
						// Comments are appended even when the page has no items; this and the
						// branch below rely on the list and adapter from an earlier successful
						// getNetData.
						GloableParameters.homeWorksDaiPingJiaPingLun.addAll(pingLunDataListLoadMore);
						if(piGaiDataListLoadMore.size()==0){
							Toast.makeText(getApplicationContext(),"没有新数据了",Toast.LENGTH_SHORT).show();
						}else{
							// Appending here changes the adapter's datas too, since both refer to
							// the same list.
							piGaiDataList.addAll(piGaiDataListLoadMore);
							myAdapter.notifyDataSetChanged();
						}
					}
				});
	}
	
	/**
	 * Called from every handler's onFinish, so the refresh time is restamped after each request
	 * whatever its outcome.
	 */
	public void stopLoad() {
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}
	
	private String getCurrentDate() {
		// A new formatter is built per call, giving local time on a 24-hour clock to the second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(new Date());
		return str;
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		// Enables the footer whose pull triggers onLoadMore and so getNetLoadMoreData.
		xm_pg_lv.setPullLoadEnable(true);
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
			// The spinner was hidden by the failed request's onFinish, so it is shown again before
			// repeating the first load with code 2.
			xm_pg_pb.setVisibility(View.VISIBLE);
			initNetData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		getNetData(1);
	}

	@Override
	public void onLoadMore() {
		getNetLoadMoreData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is looked up through the list view instead of the adapter's list; a null result
		// shows a retry toast instead of opening details.
		PiGaiData pg = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
		if(pg!=null){
			tittleId = pg.getId() + "";
			SendActionUtil.message(getApplicationContext(), "me", "me","click", "D_待评价_作业"+tittleId);
			// Tracking tag built from the row id and passed on as homeWorkGA, so the details
			// screen can report under the same prefix.
			String myGA = "D_待评价_作业"+tittleId+"_";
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
			Logger.i(TAG, "tittleId=" +  pg.getId());
			Logger.i(TAG, "content=" +  pg.getContent());
			Logger.i(TAG, "tAudioPath=" +  tAudioPath);
			Logger.i(TAG, "sAudioPath=" +  sAudioPath);
			Logger.i(TAG, "sAudioLength=" +  sAudioLength);
			Logger.i(TAG, "tAudioLength=" +  tAudioLength);
			intent = new Intent(DaiPingjiaActivity.this,PiGaiDetailsActivity.class);
			intent.putExtra("tittleId", tittleId);
			intent.putExtra("content", content);
			intent.putExtra("sAudioPath", sAudioPath);
			intent.putExtra("tAudioPath", tAudioPath);
			intent.putExtra("sAudioLength", sAudioLength);
			intent.putExtra("tAudioLength", tAudioLength);
			intent.putExtra("add_time", add_time);
			intent.putExtra("student_avatar", student_avatar);
			intent.putExtra("student_name", student_name);
			// A missing score, an empty one or the literal text null is sent as "0"; for example a
			// score of "72" passes through unchanged.
			if(student_score==null||"".equals(student_score)||"null".equals(student_score)){
				intent.putExtra("student_score", "0");
			}else {
				intent.putExtra("student_score", student_score);
			}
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
			intent.putExtra("studentId", pg.getStudent_id());
			intent.putExtra("HASDONE", "HASDONE");
			intent.putExtra("HOMEWORKTYPE", pg.getHomework_type());
			intent.putExtra("ARTICLE", pg.getArticle());
			intent.putExtra("AUDIO", pg.getAudio());
			intent.putExtra("DAIPINGJIA", "DAIPINGJIA");
			// The list-view position is passed as a string, not the row id.
			intent.putExtra("POSITION", position+"");
			intent.putExtra("large_image", pg.getLarge_image());
			intent.putExtra("thumbnails", pg.getThumbnails());
			intent.putExtra("homeWorkGA", myGA);
			startActivity(intent);
		}else{
			Toast.makeText(getApplicationContext(),"操作频繁,请重试",Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Binds PiGaiData rows to recycled item views and handles thumbnail taps itself; holder is
	 * reused across getView calls as a scratch reference.
	 */
	private class MyAdapter extends BaseAdapter implements View.OnClickListener{

		ViewHolder holder;
		private List<PiGaiData> datas;
		private String student_score2;
		
		public MyAdapter(List<PiGaiData> datas) {
			this.datas=datas;
		}
		
		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
			return datas != null ? datas.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they change when rows shift.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
							
			// New views are inflated once and their child views cached in a ViewHolder tag, so
			// recycled views skip the findViewById calls.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.pigai_list_item, null);
				holder.xm_pg_iv_ispigai = (CircleProgressBar) convertView.findViewById(R.id.xm_pg_iv_ispigai);
				holder.xm_pg_tv_tittle = (TextView) convertView.findViewById(R.id.xm_pg_tv_tittle);
				holder.xm_pg_tv_content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				holder.xm_pg_tv_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.xm_pg_iv_composition = (ImageView) convertView.findViewById(R.id.xm_pg_iv_composition);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Concatenating with an empty string turns a null score into the text null, which the
			// next check maps to 0; a score of "85" sets the ring to 85.
			student_score2 = datas.get(position).getStudent_score()+"";
			if(student_score2==null||"".equals(student_score2)||"null".equals(student_score2)){
				holder.xm_pg_iv_ispigai.setProgress(0);
			}else{
				holder.xm_pg_iv_ispigai.setProgress(Integer.parseInt(student_score2));
			}
			
			holder.xm_pg_tv_tittle.setText(datas.get(position).getTitle().trim()+"");
			holder.xm_pg_tv_content.setText(datas.get(position).getContent().trim()+"");
			holder.xm_pg_tv_time.setText(TimeUtil.getTime(datas.get(position).getAdd_time()));
			String homeWorkType = datas.get(position).getHomework_type()+"";
			// Homework type "6" shows a thumbnail in place of the content text; both branches set
			// both visibilities because recycled views keep the previous row's state.
			if("6".equals(homeWorkType)){
				holder.xm_pg_iv_composition.setVisibility(View.VISIBLE);
				holder.xm_pg_tv_content.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(datas.get(position).getThumbnails(), holder.xm_pg_iv_composition, options);
				holder.xm_pg_iv_composition.setOnClickListener(this);
				// The position tag is rewritten on every bind, so a recycled thumbnail always
				// points at the row it now shows.
				holder.xm_pg_iv_composition.setTag(position);
			}else {
				holder.xm_pg_tv_content.setVisibility(View.VISIBLE);
				holder.xm_pg_iv_composition.setVisibility(View.GONE);
			}			
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xm_pg_iv_composition:
				// The tag set in getView gives the row index into datas, from which both image
				// URLs are read for the viewer.
				int myPos = (Integer) v.getTag();
				Logger.i(TAG, "myPos==" + myPos);
				String large_image = datas.get(myPos).getLarge_image();
				String thumbnails = datas.get(myPos).getThumbnails();
				Logger.i(TAG, "large_image==" + large_image);
				intent = new Intent(DaiPingjiaActivity.this,MyImageScaleActivity.class);
				intent.putExtra("large_image", large_image);
				intent.putExtra("thumbnails", thumbnails);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Cached child views of one list row, stored as the row view's tag.
	 */
	private class ViewHolder{
		CircleProgressBar xm_pg_iv_ispigai;
		TextView xm_pg_tv_tittle;
		TextView xm_pg_tv_content;
		TextView xm_pg_tv_time;
		ImageView xm_pg_iv_composition;
	}
	
}
