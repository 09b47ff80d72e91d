/*
 * Shows a fixed list of six TPO tasks and opens TPOFirstActivity for the task that is tapped. It
 * first sends analytics events that differ for student and teacher users, using the "user" shared
 * preferences. The list position decides both the task key passed on and the analytics labels. A
 * "TEACHERTPO" marker received from the caller is passed on unchanged.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

public class TpoTaskActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private static final String TAG = "TpoTaskActivity";
	private ListView xm_pg_lv;
	private ImageView xm_pg_rl_iv_back;
	private Intent intent;
	private String[] myTasks = new String[]{"Task1","Task2","Task3","Task4","Task5","Task6",};
	private SharePreferenceUtil sharePreferenceUtil;
	//老师让学生做的转专属tpo:TEACHERTPO
	private String teacherTPO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpo_task);
		findView();
		setListener();
		init();
		
	}

	private void init() {
		initSp();
		initIntent();
		xm_pg_lv.setAdapter(new Myadapter());
	}

	private void initSp() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
	}

	private void initIntent() {
		intent = getIntent();
		teacherTPO = intent.getStringExtra("TEACHERTPO");
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_lv = (ListView) findViewById(R.id.xm_pg_lv);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Students and teachers send different analytics events. The task number in each label is
		// the position plus one, so the third row sends "task3".
		if (sharePreferenceUtil.getIsStudent()) {
			SendActionUtil.message1(this, "进入_S_TPO题库" +"_"+ "task" + (position + 1) + "界面");
			SendActionUtil.message(getApplicationContext(), "do", "do","click", "task" + (position + 1));
		}else{
			//teacher
			SendActionUtil.message(TpoTaskActivity.this, "for teacher",
					"for teacher", "click", "T_布置作业_TPO题库"
							+ "_" + "task" + (position + 1));
			SendActionUtil.message1(
					TpoTaskActivity.this,
					"进入_T_布置作业_TPO题库" + "_" + "task"
							+ (position + 1) + "界面");
		}
		// Reads the title from myTasks through the adapter; for example "Task3" is passed on as
		// "task3" under MyTPOTask, and the TASKGA label "task3" is built separately from the
		// position.
		String title = (String) xm_pg_lv.getItemAtPosition(position);
		if (title != null) {
			intent = new Intent(TpoTaskActivity.this, TPOFirstActivity.class);
			intent.putExtra("MyTPOTask", title.toLowerCase());
			intent.putExtra("TASKGA", "task" + (position + 1));
			Logger.i(TAG, "title.toLowerCase()="+title.toLowerCase());
			//老师让学生做的tpo
			if ("TEACHERTPO".equals(teacherTPO)) {
				intent.putExtra("TEACHERTPO", teacherTPO);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * Draws one title row for each entry in myTasks; a row view is inflated only when there is no
	 * recycled one, and its title view is cached in a ViewHolder kept as the tag.
	 */
	private class Myadapter extends BaseAdapter {
		ViewHolder holder;
		public int getCount() {
			return myTasks.length;
		}

		public Object getItem(int position) {
			return myTasks[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.tpo_first_list_item, null);
				holder.xm_pg_tv_title = (TextView) convertView.findViewById(R.id.xm_pg_tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.xm_pg_tv_title.setText(myTasks[position]);
			return convertView;
		}

	}

	class ViewHolder {
		TextView xm_pg_tv_title;
	}

}
