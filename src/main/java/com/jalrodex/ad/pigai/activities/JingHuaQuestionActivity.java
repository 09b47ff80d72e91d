/*
 * Reads a category number from the intent, maps it to a base file name, a Chinese label and a
 * screen title, then loads that name plus ".json" through ReadJsonUtil and parses it into a
 * JingHuaData list shown row by row. A tap in teacher mode opens MyStudentsActivity with the
 * item's id; otherwise it sends analytics events and opens HomeWorkActivity with the item's
 * content and ids. Both paths finish this activity.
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

import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.teacher.MyStudentsActivity;
import com.jalrodex.ad.pigai.bean.JingHuaData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.ReadJsonUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import java.io.IOException;
import java.util.List;

public class JingHuaQuestionActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/*
	 * 人物类：MY_ID=1 物品类：MY_ID=2 地点类：MY_ID=3 事件类：MY_ID=4 其它类：MY_ID=5
	 */

	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_tv_title;
	private ListView xm_pg_lv;
	private List<JingHuaData> jingHuaData;
	private String readJson;
	private Intent intent;
	/**
	 * Category number from the MY_ID extra, -1 when absent; setTitle only handles 1 to 5.
	 */
	private int myId;
	private SharePreferenceUtil sharePreferenceUtil;
	private String TEACHERJINGHUA;
	/**
	 * Base name without the .json suffix; init appends the suffix when reading.
	 */
	private String fileName;

	/**
	 * Chinese category label used in analytics strings and passed on as the "fileName" extra.
	 */
	private String fileNameGA;
	protected static final String TAG = "JingHuaQuestionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jinghuaquestion);
		findView();
		setListener();
		init();
	}

	private void init() {
		initSP();
		try {
			// Must run before the read, because setTitle, called from here, sets fileName.
			initIntentData();
			Logger.i(TAG, "fileName=" + fileName + ".json");
			readJson = ReadJsonUtil.readJson(fileName + ".json", this);
			Logger.i(TAG, readJson + "");
			jingHuaData = AndroidJsonUtil.getJingHuaData(readJson);

			// The listener and adapter are attached only after a successful read; on IOException
			// the list stays empty and jingHuaData stays null.
			xm_pg_lv.setOnItemClickListener(this);
			xm_pg_lv.setAdapter(new Myadapter());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initSP() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
	}

	private void initIntentData() {
		intent = getIntent();
		myId = intent.getIntExtra(JingHuaFirstActivity.MY_ID, -1);
		TEACHERJINGHUA = intent.getStringExtra("TEACHERJINGHUA");
		// Called only after myId is read, since the switch depends on it.
		setTitle();

	}

	private void setTitle() {
		switch (myId) {
		case 1:
			// 人物类
			fileName = "renwu";
			fileNameGA = "人物类";
			xm_pg_tv_title.setText("人物类");
			break;
		case 2:
			// 物品类
			fileName = "wupin";
			fileNameGA = "物品类";
			xm_pg_tv_title.setText("物品类");
			break;
		case 3:
			// 地点类

			fileName = "didian";
			fileNameGA = "地点类";
			xm_pg_tv_title.setText("地点类");
			break;
		case 4:
			// 事件类
			fileName = "shijian";
			fileNameGA = "事件类";
			xm_pg_tv_title.setText("事件类");
			break;
		case 5:
			// 其它类
			fileName = "qita";
			fileNameGA = "其它类";
			xm_pg_tv_title.setText("其它类");
			break;

		// An unhandled id leaves fileName null, and the concatenation in init then produces the
		// name null.json.
		default:
			break;
		}
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
		xm_pg_lv = (ListView) findViewById(R.id.xm_pg_lv);

	}

	private void setListener() {

		xm_pg_rl_iv_back.setOnClickListener(this);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JingHuaData myData = (JingHuaData) xm_pg_lv.getItemAtPosition(position);
		if (myData != null) {
			// Teacher mode skips analytics and hands only the item id and homework type to
			// MyStudentsActivity.
			if ("TEACHERJINGHUA".equals(TEACHERJINGHUA)) {
				intent = new Intent(this, MyStudentsActivity.class);
				intent.putExtra("titleId", myData.getId());
				intent.putExtra("HOMEWORKTYPE", HomeWorkType.JINGHUA + "");
				startActivity(intent);
				finish();
			} else {
				SendActionUtil.message1(getApplicationContext(), "进入_S_精华_" + fileNameGA + "_做题界面");

				// One label serves as both the click event label and the MYJINGHUAGA extra, so the
				// two stay identical.
				String data = "A_003_" + fileNameGA + "_" + myData.getId();
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", data);
				intent = new Intent(this, HomeWorkActivity.class);
				intent.putExtra("title", myData.getCategroy());
				intent.putExtra("content", myData.getContent());
				// The extra keys, including tittleId as spelled, must match the ones
				// HomeWorkActivity reads.
				intent.putExtra("studentId", sharePreferenceUtil.getId());
				intent.putExtra("tittleId", myData.getId());
				intent.putExtra("jinghua", "jinghua");
				intent.putExtra("fileName", fileNameGA);
				intent.putExtra("MYJINGHUAGA", data);
				intent.putExtra("HOMEWORKTYPE", HomeWorkType.JINGHUA + "");
				startActivity(intent);
				finish();
			}
		}
	}

	private class Myadapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return jingHuaData.size();
		}

		@Override
		public Object getItem(int position) {
			return jingHuaData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.list_jinghua_item, null);
				holder.xm_pg_tv_content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The text is trimmed only for display; the untrimmed content is what the click sends
			// on.
			holder.xm_pg_tv_content.setText(jingHuaData.get(position).getContent().trim());
			return convertView;
		}

	}

	class ViewHolder {

		TextView xm_pg_tv_content;
	}

}
