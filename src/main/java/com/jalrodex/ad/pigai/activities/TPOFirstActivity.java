/*
 * Shows a pull-to-refresh list of TPO items for the task named by the "MyTPOTask" extra and routes
 * a tapped item to the next screen. onCreate binds views and listeners, then reads the intent
 * extras and fetches the list through the shared async HTTP client. A successful response is
 * parsed into tpoSecond and shown through a new adapter. A tap first logs an analytics event that
 * depends on whether the stored user is a student. It then either forwards the item to
 * MyStudentsActivity with a homework type, or opens one of three practice screens chosen by the
 * task pair.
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.teacher.MyStudentsActivity;
import com.jalrodex.ad.pigai.bean.TpoSecondData;
import com.jalrodex.ad.pigai.bean.TpoTitleData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.famous.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TPOFirstActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullListView.IXListViewListener, View.OnClickListener {

	protected static final String TAG = "TPOFirstActivity";
	/**
	 * Set in onCreate so other code can reach the running screen; onDestroy clears it only if it
	 * still points at this object, so a newer instance is not wiped when an older one is
	 * destroyed.
	 */
	public static TPOFirstActivity instance = null;
	private PullListView xm_pg_lv;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_fail;
	/**
	 * Null until the first successful fetch; the adapter's getCount treats null as zero rows.
	 */
	List<TpoSecondData> tpoSecond;
	private String myTPOTask;
	private TextView xm_pg_tv_title;
	private TextView xm_pg_tv_yuce;
	/**
	 * Holds the launching intent only until the first navigation; each start method then
	 * overwrites it with the outgoing intent.
	 */
	private Intent intent;
	private ProgressBar xm_pg_pb;
	private String teacherTPO;
	private String TASKGA;
	/**
	 * Both are rebuilt on every item tap and then copied into the outgoing intent as extras.
	 */
	private String TPOGA,myTASKTPOGA;
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpo_first);
		instance = this;
		findView();
		setListener();
		init();
	}

	private void init() {
		initSp();
		initIntentData();
		if(tpoSecond == null) {
			initData();
		} else {
			xm_pg_pb.setVisibility(View.GONE);
			xm_pg_lv.setAdapter(new Myadapter());
		}
		initTitle();
	}

	private void initSp() {
		// Uses instance as the context, so onCreate must assign instance before init runs.
		sharePreferenceUtil = new SharePreferenceUtil(instance, "user");
	}

	private void initIntentData() {
		intent = getIntent();
		myTPOTask = intent.getStringExtra("MyTPOTask");
		teacherTPO = intent.getStringExtra("TEACHERTPO");
		TASKGA = intent.getStringExtra("TASKGA");
	}

	private void initTitle() {
		xm_pg_tv_title.setText("TPO题库");
		xm_pg_tv_yuce.setVisibility(View.GONE);
	}

	private void initData() {
    	getContentFromNet(2);
	}

	/**
	 * The code tells an initial load (2, from initData and the retry icon) apart from a pull
	 * refresh (1); only a failed initial load shows the retry icon, while a failed refresh just
	 * ends the refresh.
	 */
	private void getContentFromNet(final int code) {
		// Hides the retry icon before each request so it reappears only if this request fails.
		xm_pg_iv_fail.setVisibility(View.GONE);
		// myTPOTask is appended as-is as the title query parameter.
		ConstantValue.client.get("http://appbg.example/xmpg/v1/api/tpo?title=" + myTPOTask, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				if(code == 2) {
					xm_pg_iv_fail.setVisibility(View.VISIBLE);
				}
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
				Logger.i(TAG,"content=" + content);
				tpoSecond = AndroidJsonUtil.getTpoTitleTwoDataList(content);
				// A new adapter is built over the replaced list rather than notifying the old one.
				xm_pg_lv.setAdapter(new Myadapter());
			}
		});
	}

	/**
	 * Ends both the refresh and the load-more states and stamps the header with the local time in
	 * yyyy-MM-dd HH:mm:ss form.
	 */
	public void stopLoad() {
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}

	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		return date;
	}

	private void setListener() {
		xm_pg_lv.setPullLoadEnable(true);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setOnItemClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
	}

	private void findView() {
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
		xm_pg_tv_yuce = (TextView) findViewById(R.id.xm_pg_tv_yuce);
	}

	@Override
	public void onRefresh() {
		getContentFromNet(1);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The item is looked up through the list view rather than from tpoSecond directly, and a
		// null result is ignored, so taps that map to no item do nothing.
		TpoSecondData myData = (TpoSecondData) xm_pg_lv.getItemAtPosition(position);
		if (myData != null) {
			// Example: with TASKGA "X" and title "T", myTASKTPOGA becomes "X_T" and TPOGA becomes
			// "A_upload_X_T".
			myTASKTPOGA = TASKGA + "_" + myData.getTitle();
			TPOGA = "A_upload_" + TASKGA + "_" + myData.getTitle();
			// Non-students log teacher click events; students log a "do" click event plus a
			// screen-entry message.
			if(!sharePreferenceUtil.getIsStudent()){
				SendActionUtil.message1(getApplicationContext(), "进入_T_布置作业_TPO题库_" + TASKGA + "_" + myData.getTitle() + "我的学生界面");
				SendActionUtil.message(this,"for teacher","for teacher","click", "T_布置作业_TPO题库_" + myTASKTPOGA);
			} else {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + TASKGA + "_" + myData.getTitle());
				SendActionUtil.message1(getApplicationContext(), "进入_S_TPO题库_" + TASKGA + "_" + myData.getTitle() + "界面");
			}
			// The assign flow runs only when the TEACHERTPO extra equals that same literal.
			// finish() removes this list, so Back from the students screen skips it.
			if("TEACHERTPO".equals(teacherTPO)) {
				intent = new Intent(this, MyStudentsActivity.class);
				intent.putExtra("titleId", myData.getId());
				intent.putExtra("myTASKTPOGA",myTASKTPOGA);
				// task1/task2, task3/task4 and task5/task6 map to the three TPO homework types;
				// any other task value sends no HOMEWORKTYPE extra.
				if("task1".equals(myTPOTask) || "task2".equals(myTPOTask)){
					intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK1_2+"");
				} else if("task3".equals(myTPOTask) || "task4".equals(myTPOTask)){
					intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK3_4+"");
				} else if("task5".equals(myTPOTask) || "task6".equals(myTPOTask)){
					intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK5_6 + "");
				}
				startActivity(intent);
				finish();
			} else {
				Logger.i(TAG,"position="+position);
				// Uses the same task pairing as the teacher branch; any other myTPOTask value
				// opens nothing.
				if ("task1".equals(myTPOTask) || "task2".equals(myTPOTask)) {
					startHomeWork(position,myData);
				} else if ("task3".equals(myTPOTask) || "task4".equals(myTPOTask)) {
					startZuoWen(myData);
				} else if ("task5".equals(myTPOTask) || "task6".equals(myTPOTask)) {
					startListening(myData);
				}
			}
		}

	}

	/**
	 * The extra keys, spelling included (tittleId), must match what the receiving screen reads.
	 */
	public void startListening(TpoSecondData myData) {
		intent = new Intent(this, ListeningActivity.class);
		intent.putExtra("tpoTitle", myData.getTpo_title());
		intent.putExtra("studentId",sharePreferenceUtil.getId());
		intent.putExtra("tittleId", myData.getId());
		intent.putExtra("title", myData.getTitle());
		intent.putExtra("content", myData.getContent());
		intent.putExtra("audio", myData.getAudio());
		intent.putExtra("tpo", "tpo");
		intent.putExtra("TPOGA",TPOGA);
		intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK5_6 + "");
		startActivity(intent);
	}

	public void startZuoWen(TpoSecondData myData) {
		intent = new Intent(this, ZuoWenActivity.class);
		intent.putExtra("tpoTitle", myData.getTpo_title());
		intent.putExtra("studentId",sharePreferenceUtil.getId());
		intent.putExtra("tittleId", myData.getId());
		intent.putExtra("title", myData.getTitle());
		intent.putExtra("content", myData.getContent());
		intent.putExtra("article", myData.getArticle());
		intent.putExtra("audio", myData.getAudio());
		intent.putExtra("tpo", "tpo");
		intent.putExtra("myTASKTPOGA",myTASKTPOGA);
		intent.putExtra("TPOGA",TPOGA);
		intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK3_4 + "");
		startActivity(intent);
	}

	public void startHomeWork(int position,TpoSecondData myData) {
		intent = new Intent(this, HomeWorkActivity.class);
		intent.putExtra("tpoTitle", myData.getTpo_title());
		intent.putExtra("studentId",sharePreferenceUtil.getId());
		intent.putExtra("tittleId", myData.getId());
		intent.putExtra("title", myData.getTitle());
		intent.putExtra("content", myData.getContent());
		// tpoNum is the clicked list position minus one.
		intent.putExtra("tpoNum", position - 1);
		intent.putExtra("tpo", "tpo");
		intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK1_2+"");
		intent.putExtra("TPOGA",TPOGA);
		intent.putExtra("myTASKTPOGA",myTASKTPOGA);
		Logger.i(TAG,"HomeWorkType.TPO_TASK1_2=="+HomeWorkType.TPO_TASK1_2);
		startActivity(intent);
	}

	public void startSelectTeaAndQuestion(int position, TpoTitleData myData) {
		intent = new Intent(this, SelectTeacherAndQuestionActivity.class);
		intent.putExtra("tpoTitle", myData.getTpoTitle());
		intent.putExtra("tpoNum", (position - 1));
		intent.putExtra("tpo", "tpo");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_fail:
			// Retry shows the spinner again and reruns the initial load with code 2, so a second
			// failure shows the icon again.
			xm_pg_pb.setVisibility(View.VISIBLE);
	    	initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads tpoSecond directly, so it shows whatever list was assigned before it was built.
	 */
	private class Myadapter extends BaseAdapter {
		/**
		 * A single holder field is reassigned on every getView call rather than kept per row.
		 */
		ViewHolder holder;
		@Override
		public int getCount() {
			return tpoSecond != null?tpoSecond.size():0;
		}

		@Override
		public Object getItem(int position) {
			return tpoSecond.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view; recycled rows reuse the holder
			// stored in their tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(TPOFirstActivity.this.getApplicationContext(), R.layout.tpo_first_list_item, null);
				holder.xm_pg_tv_title = (TextView) convertView.findViewById(R.id.xm_pg_tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows show tpo_title, while the click handling logs and forwards getTitle.
			holder.xm_pg_tv_title.setText(tpoSecond.get(position).getTpo_title());
			return convertView;
		}
		
	}

	class ViewHolder{
		TextView xm_pg_tv_title;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
