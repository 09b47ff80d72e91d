/*
 * Shows a teacher one student's marked homework. It reads `studentId` from the launching intent
 * and fetches a first page from the index endpoint. It fills a header (avatar, name, homework
 * count, average, marked count, VIP badge) from the first element and lists the entries in a pull
 * list. Pull-to-refresh fetches the index again and replaces the list, while load-more sends the
 * saved `min` cursor to the push endpoint and appends the result. The response callbacks share
 * `studentDetailsDataList`, `min` and `myAdapter`, so each request's outcome decides what the next
 * request sends.
 */
package com.jalrodex.ad.pigai.activities.teacher;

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
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.bean.StudentDetailsData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.evnevo.more.mylistview.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class StudentDetailsActivity extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener, 
AdapterView.OnItemClickListener{

	protected static final String TAG = "StudentDetailsActivity";
	/**
	 * Current rows, whose first element also carries the header fields; null until a request
	 * parses successfully, and `onLoadMore` treats null as a reason to reload from scratch.
	 */
	private List<StudentDetailsData> studentDetailsDataList;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_fail;
	private ImageView xm_pg_iv_pic;
	private TextView xm_pg_tv_name;
	private ImageView xm_pg_tv_vip;
	private TextView xm_pg_tv_zuoye_num;
	private TextView xm_pg_tv_pingjunfen;
	private PullListView xm_pg_lv_yipigai;
	private TextView xm_pg_tv_yipigai_num;
	private ProgressBar xm_pg_pb;
	private ViewHolder holder;
	private FinalBitmap finalBitmap;
	private MyAdapter myAdapter;
	/**
	 * Cursor taken from a response by `getLocalMin` and sent as `local_min` on load-more; it stays
	 * null until a load returns a nonzero count.
	 */
	private String min;
	private String studentId;
	/**
	 * Page parsed by the last load-more request; it is appended only when non-null, non-empty and
	 * a base list exists.
	 */
	private List<StudentDetailsData> studentDetailsDataLoadMoreList;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_detail);
		// Views must be bound first, because `setListener` and `init` dereference the view fields.
		findViewId();
		setListener();
		init();
	}
	
	private void init() {
		initData();
		initFinalBitmap();
		initList();
	}
	
	private void initData() {
		intent = getIntent();
		studentId = intent.getStringExtra("studentId");
	}

	private void initFinalBitmap() {
		finalBitmap = FinalBitmap.create(getApplicationContext());
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
	}

	private void initList() {
		xm_pg_lv_yipigai.setVisibility(View.VISIBLE);
		// Fetches only when no rows are held yet; code 1 gives the request the progress and
		// failure screens.
		if (studentDetailsDataList == null) {
			setList();
			askNet("http://appbg.homework.example/home_works/student_mark_index.json?student_id=" + studentId, 1);
		}
	}
	
	/**
	 * Failure state: only the retry image is visible.
	 */
	private void setFail() {
		xm_pg_iv_fail.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_lv_yipigai.setVisibility(View.GONE);
	}
	
	/**
	 * Loaded state: only the list is visible.
	 */
	private void setSuccess() {
		xm_pg_iv_fail.setVisibility(View.GONE);
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_lv_yipigai.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loading state: only the progress bar is visible.
	 */
	private void setList() {
		xm_pg_iv_fail.setVisibility(View.GONE);
		xm_pg_pb.setVisibility(View.VISIBLE);
		xm_pg_lv_yipigai.setVisibility(View.GONE);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv_yipigai.setXListViewListener(this);
		xm_pg_lv_yipigai.setOnItemClickListener(this);
		xm_pg_lv_yipigai.setPullLoadEnable(true);
	}

	private void findViewId() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_pic = (ImageView) findViewById(R.id.xm_pg_iv_pic);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_tv_name = (TextView) findViewById(R.id.xm_pg_tv_name);
		xm_pg_tv_vip = (ImageView) findViewById(R.id.xm_pg_tv_vip);
		xm_pg_tv_zuoye_num = (TextView) findViewById(R.id.xm_pg_tv_zuoye_num);
		xm_pg_tv_pingjunfen = (TextView) findViewById(R.id.xm_pg_tv_pingjunfen);
		xm_pg_tv_yipigai_num = (TextView) findViewById(R.id.xm_pg_tv_yipigai_num);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_lv_yipigai = (PullListView) findViewById(R.id.xm_pg_lv_yipigai);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回图标点击
			case R.id.xm_pg_rl_iv_back:
				finish();
			break;
			//加载失败点击
			case R.id.xm_pg_iv_fail:
				// Retry reuses the first-load mode so the progress bar shows again and a second
				// failure brings the retry image back.
				askNet("http://appbg.homework.example/home_works/student_mark_index.json?student_id=" + studentId, 1);
			break;
			default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Code 2 shows no progress bar, and a failure keeps the current list on screen; success
		// replaces the whole list.
		askNet("http://appbg.homework.example/home_works/student_mark_index.json?student_id=" + studentId, 2);
	}

	@Override
	public void onLoadMore() {
		// With no rows or no cursor there is nothing to continue from, so it falls back to a full
		// first load.
		if (studentDetailsDataList == null) {
			Logger.i(TAG, "studentDetailsDataList为空");
			askNet("http://appbg.homework.example/home_works/student_mark_index.json?student_id=" + studentId, 1);
		}else if (min == null) {
			Logger.i(TAG, "min为空");
			askNet("http://appbg.homework.example/home_works/student_mark_index.json?student_id=" + studentId, 1);
		}else {
			// Continues after the cursor; for example, min "120" is sent as `local_min=120`.
			askNet("http://appbg.homework.example/home_works/student_mark_push.json?student_id=" + studentId + "&local_min=" + min);
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * Runs from every request's `onFinish`, on success or failure, so both pull indicators always
	 * close and the refresh time is updated.
	 */
	private void stopLoad() {
		xm_pg_lv_yipigai.stopRefresh();
		xm_pg_lv_yipigai.stopLoadMore();
		xm_pg_lv_yipigai.setRefreshTime(getCurrentDate());
	}
	
	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 获取当前时间  
        Date date = new Date();  
        String str = sdf.format(date);  
		return str;
	}
	
	//加载更多数据
	private void askNet(final String path) {
		Logger.i(TAG, "path=" + path);
		ConstantValue.client.get(path,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Logger.i(TAG, "arg0=" + arg0);
						Logger.i(TAG, "arg1=" + arg1);
						Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Logger.i(TAG, "arg1=" + arg1);
						studentDetailsDataLoadMoreList = AndroidJsonUtil
								.getStudentDetailsDataLoadMoreList(arg1);
						// A null parse result is reported as a network problem, and an empty page
						// is reported as having no new data.
						if (studentDetailsDataLoadMoreList == null) {
							// 给提示网络环境较差,请重试
							Toast.makeText(getApplicationContext(),
									"网络环境较差,请重试", Toast.LENGTH_SHORT).show();
						}else if (studentDetailsDataLoadMoreList.size() == 0) {
							// 给提示没有新数据了
							Toast.makeText(getApplicationContext(),
									"没有新数据了", Toast.LENGTH_SHORT).show();
						}else if (studentDetailsDataList == null) {
							// 给提示网络环境较差,请重试
							Toast.makeText(getApplicationContext(),
									"网络环境较差,请重试", Toast.LENGTH_SHORT)
									.show();
						}else {
							// The cursor is advanced before appending, so the next load-more
							// continues after these rows.
							min = AndroidJsonUtil.getLocalMin(arg1);
							studentDetailsDataList.addAll(studentDetailsDataLoadMoreList);
							// 通知列表当前使用的适配器数据已改变
							if (myAdapter == null) {
								myAdapter = new MyAdapter(
										studentDetailsDataList);
								xm_pg_lv_yipigai.setAdapter(myAdapter);
							}
							myAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						stopLoad();
					}

				});
	}
	
	//code:1为首次加载，2为刷新
	private void askNet(final String path, final int code) {
		// Only the first-load mode switches to the progress screen; a refresh relies on the list's
		// own header indicator.
		if (1 == code) {
			setList();
		}
		Logger.i(TAG, "path=" + path);
		ConstantValue.client.get(path,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Logger.i(TAG, "arg0=" + arg0);
						Logger.i(TAG, "arg1=" + arg1);
						Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
								Toast.LENGTH_SHORT).show();
						// A refresh failure only shows a toast, leaving whatever is displayed in
						// place.
						if (1 == code) {
							setFail();
						}
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Logger.i(TAG, "arg1=" + arg1);
						// Both modes overwrite the list, so a null parse result also nulls it, and
						// the next load-more then falls back to a first load.
						studentDetailsDataList = AndroidJsonUtil
								.getStudentDetailsDataList(arg1);
						if (1 == code) {
							if (studentDetailsDataList == null) {
								// 给提示网络环境较差,请重试
								Toast.makeText(getApplicationContext(),
										"网络环境较差,请重试", Toast.LENGTH_SHORT).show();
								setFail();
							} else{
								setSuccess();
								setStudentInfo();
								// `getCount` of element 0 is the entry count. When it is 0, the
								// header still shows but no adapter or cursor is set.
								if (studentDetailsDataList.get(0).getCount() != 0) {
									min = AndroidJsonUtil
											.getLocalMin(arg1);
									myAdapter = new MyAdapter(
											studentDetailsDataList);
									xm_pg_lv_yipigai.setAdapter(myAdapter);
								}
							}
						}else if (2 == code) {
							if (studentDetailsDataList == null) {
								// 给提示网络环境较差,请重试
								Toast.makeText(getApplicationContext(),
										"网络环境较差,请重试", Toast.LENGTH_SHORT).show();
							}else {
								setSuccess();
								setStudentInfo();
								if (studentDetailsDataList.get(0).getCount() == 0) {
									Toast.makeText(getApplicationContext(),
											"没有新数据了", Toast.LENGTH_SHORT)
											.show();
									// Clearing the adapter makes the next successful load-more
									// create a new one around the current list.
									myAdapter = null;
								}else {
									min = AndroidJsonUtil
											.getLocalMin(arg1);
									Toast.makeText(getApplicationContext(),
											"刷新成功", Toast.LENGTH_SHORT).show();
									// A new adapter is needed because the list field now points to
									// a newly parsed list.
									myAdapter = new MyAdapter(
											studentDetailsDataList);
									xm_pg_lv_yipigai.setAdapter(myAdapter);
								}
							}
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						stopLoad();
					}

				});
	}
	
	private class MyAdapter extends BaseAdapter{
		private List<StudentDetailsData> listData;
		
		public MyAdapter(List<StudentDetailsData> listData){
			
			this.listData = listData;
			
		}
		
		@Override
		public int getCount() {
			
			// A null list yields zero rows instead of throwing.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and their child views cached in a holder via `setTag`;
			// recycled rows fetch the holder back. The shared `holder` field is overwritten on
			// each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.student_detail_list_item, null);
				holder.xm_pg_tv_score = (CircleProgressBar) convertView.findViewById(R.id.xm_pg_tv_score);
				holder.xm_pg_tv_content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				holder.xm_pg_tv_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.xm_pg_tv_time.setText(TimeUtil.getTime1(listData.get(position).getAdd_time()));
			holder.xm_pg_tv_content.setText(listData.get(position).getContent());
			// A score that is null, empty or the literal text "null" draws as 0. Otherwise it is
			// parsed as an integer, so "85" sets progress 85.
			if(listData.get(position).getStudent_score() == null
					|| listData.get(position).getStudent_score().equals("")
					|| listData.get(position).getStudent_score().equals("null")){
				holder.xm_pg_tv_score.setProgress(0);
			}else{
				holder.xm_pg_tv_score.setProgress(Integer.parseInt(listData.get(position).getStudent_score()));
			}
			
			return convertView;
		}
		
	}

	private class ViewHolder{
		CircleProgressBar xm_pg_tv_score;
		TextView xm_pg_tv_content;
		TextView xm_pg_tv_time;
	}
	
	/**
	 * 学生角色为"2"（VIP学生）时显示VIP标识
	 */
	public void setStudentInfo(){
		// The header is read only from element 0, so callers invoke this only after the list is
		// non-null and holds at least one element.
		finalBitmap.display(xm_pg_iv_pic, studentDetailsDataList.get(0).getStudent_avatar());
		xm_pg_tv_name.setText(studentDetailsDataList.get(0).getStudent_name());
		xm_pg_tv_zuoye_num.setText("作业数：" + studentDetailsDataList.get(0).getTotal_count());
		xm_pg_tv_pingjunfen.setText("平均分：" + studentDetailsDataList.get(0).getMark_average());
		// Concatenating with an empty string turns the count into text, so `setText` never gets a
		// bare int, which `TextView` would read as a resource id.
		xm_pg_tv_yipigai_num.setText(studentDetailsDataList.get(0).getMark_count() + "");
		Logger.i(TAG, "studentDetailsDataList.get(0).getStudent_role()=" + studentDetailsDataList.get(0).getStudent_role());
		if ("2".equals(studentDetailsDataList.get(0).getStudent_role())) {
			xm_pg_tv_vip.setVisibility(View.VISIBLE);
		}else {
			xm_pg_tv_vip.setVisibility(View.GONE);
		}
	}
	
}
