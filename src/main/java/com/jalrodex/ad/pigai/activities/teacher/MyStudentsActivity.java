/*
 * Lets a teacher pick students from a list fetched from the server and assign one homework topic
 * to them. The topic id and homework type come from the launching intent, and askNet loads the
 * teacher's trainees asynchronously into a pull-to-refresh list. Tapping a row toggles that
 * student id in a TeacherSelectStuDao store, and the adapter reads the store to draw the check
 * marks; onDestroy clears it. The assign button joins the stored ids with "|" and sends them from
 * a background thread, and the result comes back through handler.
 */
package com.jalrodex.ad.pigai.activities.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.bean.MyStudentsData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.dao.TeacherSelectStuDao;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.NetWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyStudentsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IXListViewListener {

	private static final String TAG = "MyStudentsActivity";
	private ImageView xm_pg_rl_iv_back;
	private MyAdapter myAdapter;
	private ImageView xm_pg_rl_iv_buzhizuoye;
	private List<MyStudentsData> dataList;
	private Intent intent;
	private String titleId;// 题目ID
	private String myHomeWorkType;
	private String homeWorkType;
	private UserData userData;
	/**
	 * handleMessage runs on the main thread and reads userData, which the worker thread set before
	 * sending. It dismisses the dialog that was shown before that thread started. Message 0 means
	 * the call returned code 0, and message 1 covers any other code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				SendActionUtil.message(getApplicationContext(), "for teacher", "for teacher", "click", "T_" + sharePreferenceUtil.getId() + "_"
						+ sharePreferenceUtil.getName() + "_布置作业成功");
				Toast.makeText(getApplicationContext(), userData.getDescription(), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				// The server's description is shown only when it is non-null, non-empty and not
				// the literal "null"; otherwise a generic network message is shown.
				if (userData.getDescription() != null && !"".equals(userData.getDescription()) && !"null".equals(userData.getDescription())) {
					Toast.makeText(getApplicationContext(), userData.getDescription(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	private ProgressDialog progressDialog;
	private TeacherSelectStuDao dao;
	private String myTASKTPOGA;
	private String stuIds;
	private String teacherID;
	private SharePreferenceUtil sharePreferenceUtil;
	private PullListView xm_pg_lv;
	private ImageView xm_pg_iv_fail;
	private ProgressBar xm_pg_pb;
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_students);
		findViewId();// 查找控件
		setListener();// 设置监听
		init();// 初始化
	}

	private void findViewId() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_iv_buzhizuoye = (ImageView) findViewById(R.id.xm_pg_rl_iv_buzhizuoye);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
	}

	private void setListener() {
		xm_pg_rl_iv_buzhizuoye.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setPullLoadEnable(true);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setOnItemClickListener(this);
	}

	/**
	 * initSP sets teacherID, which initList puts in the request URL. initFinalBitmap and initDao
	 * must come before initList, because the adapter's getView uses finalBitmap and dao. initView
	 * shows the spinner until the first response arrives.
	 */
	private void init() {
		initProgress();
		initSP();
		initView();
		initFinalBitmap();
		initDao();
		initData();
		initList();
		initGa();

	}

	private void initGa() {
		SendActionUtil.message1(MyStudentsActivity.this, "老师选学员页");
	}

	private void initProgress() {
		progressDialog = new ProgressDialog(MyStudentsActivity.this);
		progressDialog.setMessage("正在加载，请稍候");

	}

	private void initSP() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
		teacherID = sharePreferenceUtil.getId();

	}

	private void initList() {
		// Code 2 marks a full load: if it fails, the retry image replaces the list. onRefresh
		// passes 1, so a failed pull-refresh only shows a toast and keeps the current list.
		askNet("http://appbg.example/teachers/teacher_trainee.json?teacher_id=" + teacherID, 2);
	}

	/**
	 * The HOMEWORKTYPE extra is matched against each enum constant's string form and turned into
	 * that constant's getValue(). For example, an extra equal to HomeWorkType.JIJING + "" gives
	 * JIJING.getValue(). A missing or unmatched extra leaves homeWorkType null, and it is sent
	 * that way.
	 */
	private void initData() {
		intent = getIntent();
		titleId = intent.getStringExtra("titleId");
		myHomeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		myTASKTPOGA = intent.getStringExtra("myTASKTPOGA");
		Logger.i(TAG, "myHomeWorkType==" + myHomeWorkType);
		if (myHomeWorkType != null) {
			if (myHomeWorkType.equals(HomeWorkType.TPO_TASK1_2 + "")) {
				homeWorkType = HomeWorkType.TPO_TASK1_2.getValue();
			} else if (myHomeWorkType.equals(HomeWorkType.TPO_TASK3_4 + "")) {
				homeWorkType = HomeWorkType.TPO_TASK3_4.getValue();
			} else if (myHomeWorkType.equals(HomeWorkType.TPO_TASK5_6 + "")) {
				homeWorkType = HomeWorkType.TPO_TASK5_6.getValue();
			} else if (myHomeWorkType.equals(HomeWorkType.JIJING + "")) {
				homeWorkType = HomeWorkType.JIJING.getValue();
			} else if (myHomeWorkType.equals(HomeWorkType.JINGHUA + "")) {
				homeWorkType = HomeWorkType.JINGHUA.getValue();
			}
		}
		Logger.i(TAG, "homeWorkType==" + homeWorkType);// 作业类型
		Logger.i(TAG, "titleId=" + titleId);
	}

	private void initDao() {
		dao = new TeacherSelectStuDao(getApplicationContext());
	}

	private void initView() {
		xm_pg_pb.setVisibility(View.VISIBLE);
		xm_pg_iv_fail.setVisibility(View.GONE);
		xm_pg_lv.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		askNet("http://appbg.example/teachers/teacher_trainee.json?teacher_id=" + teacherID, 1);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onDestroy() {
		// Clearing the store here means the next time this screen opens, no student starts out
		// selected.
		dao.deleteAll();// 销毁时清理下.
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A present id is removed and an absent one is added. A null row gets a toast instead.
		// notifyDataSetInvalidated makes getView query the dao again to redraw the marks.
		MyStudentsData myData = (MyStudentsData) xm_pg_lv.getItemAtPosition(position);
		if (myData != null) {
			if (dao.find(myData.getStudent_id(), "stuid")) {
				dao.delete(myData.getStudent_id(), "stuid");
			} else {
				dao.add(myData.getStudent_id(), "stuid");
			}
			myAdapter.notifyDataSetInvalidated();
		} else {
			Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_fail:
			// The retry uses code 2, so a second failure brings the retry image back.
			xm_pg_pb.setVisibility(View.VISIBLE);
			xm_pg_iv_fail.setVisibility(View.GONE);
			askNet("http://appbg.example/teachers/teacher_trainee.json?teacher_id=" + teacherID, 2);
			break;
		case R.id.xm_pg_rl_iv_buzhizuoye:
			if (!NetWork.netIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// The selection is read from the dao, not from the adapter's rows, so an empty result
			// means no row is toggled on.
			List<String> students = dao.findAll();
			if (students.size() == 0) {
				Toast.makeText(getApplicationContext(), "至少选择一位学生", Toast.LENGTH_SHORT).show();
			} else {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", "T_布置作业_TPO题库_" + myTASKTPOGA + "_student_ok");
				// Ids a, b and c become "a|b|c". Setting stuIds fresh at i == 0 drops the value
				// left by an earlier press.
				for (int i = 0; i < students.size(); i++) {
					if (i == 0) {
						stuIds = students.get(i);
					} else {
						stuIds = stuIds + "|" + students.get(i);
					}
				}
				Logger.i(TAG, "stuIds=" + stuIds);
				progressDialog.show();
				// giveWorksToStudents returns its result directly, so it runs off the main thread.
				// The toast and finish go back through handler because views must be touched on
				// the main thread.
				new Thread() {
					public void run() {
						userData = BeanFactory.getImpl(UserEngine.class).giveWorksToStudents(teacherID, titleId, stuIds, homeWorkType, "http://appbg.example/xmpg/v1/api/arrange_works");
						if (userData.getCode() == 0) {// 布置作业成功
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					};
				}.start();
			}
			break;

		default:
			break;
		}

	}

	private void initFinalBitmap() {
		finalBitmap = FinalBitmap.create(getApplicationContext());
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
	}

	/**
	 * The response handler's callbacks run on the main thread. A null dataList means the response
	 * could not be parsed and is treated like a network failure. A non-null list replaces the
	 * adapter, and an empty list also gives a toast. onFinish runs after both success and failure,
	 * closing the refresh header and stamping the time.
	 */
	private void askNet(String path, final int code) {
		Logger.i(TAG, path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {
			public void onSuccess(int status, String str) {
				super.onSuccess(status, str);
				Logger.i(TAG, "status=" + status);
				Logger.i(TAG, "content=" + str);
				dataList = AndroidJsonUtil.getMyStudentsDataList(str);
				if (dataList == null) {
					if (2 == code) {// 正常
						fail();
					}
					Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				} else {
					success();// 刷新成功
					myAdapter = new MyAdapter(dataList);
					xm_pg_lv.setAdapter(myAdapter);
					if (dataList.size() == 0) {
						Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
					}
				}
			}

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.i(TAG, "error=" + error);
				Logger.i(TAG, "content=" + content);
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				if (2 == code) {// 正常
					fail();
				}
			}

			public void onFinish() {

				super.onFinish();
				stopLoad();
			}

		});
	}

	/**
	 * fail and success each leave exactly one of the spinner, the retry image and the list
	 * visible.
	 */
	private void fail() {
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_iv_fail.setVisibility(View.VISIBLE);
		xm_pg_lv.setVisibility(View.GONE);

	}

	private void success() {
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_iv_fail.setVisibility(View.GONE);
		xm_pg_lv.setVisibility(View.VISIBLE);
	}

	private void stopLoad() {
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}

	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(new Date());
		return str;

	}

	/**
	 * getCount treats a null list as empty. Each refresh creates a new MyAdapter, so a refresh
	 * never edits this list in place.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<MyStudentsData> list;
		private ViewHolder holder;

		public MyAdapter(List<MyStudentsData> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder stored in the view's tag. The selection mark is
		 * checked against the dao on every bind, so a recycled row never keeps a stale check.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.my_students_list_item, null);
				holder = new ViewHolder();
				holder.headPicture = (ImageView) convertView.findViewById(R.id.xm_pg_tea_pic);
				holder.selected = (ImageView) convertView.findViewById(R.id.xm_pg_iv_selected);
				holder.name = (TextView) convertView.findViewById(R.id.xm_pg_tea_name);
				holder.number = (TextView) convertView.findViewById(R.id.xm_pg_tv_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getStudent_name());
			finalBitmap.display(holder.headPicture, list.get(position).getStudent_avatar());
			holder.number.setText(list.get(position).getStudent_works());
			if (dao.find(list.get(position).getStudent_id(), "stuid")) {
				holder.selected.setVisibility(View.VISIBLE);
			} else {
				holder.selected.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class ViewHolder {
		ImageView headPicture;
		ImageView selected;
		TextView name;
		TextView number;
	}
}
