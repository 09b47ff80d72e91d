/*
 * Shows the reading text of a TPO task with a heading, and hands on to the listening screen. Each
 * value is read from the launching intent in onCreate, and a "阅读" analytics event is sent at once.
 * The listen button copies most of those values onto a new intent for ListeningActivity and then
 * closes this screen. A marker extra for teacher homework changes both the heading and what is
 * passed on.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.SendActionUtil;

public class ZuoWenActivity extends BaseActivity implements View.OnClickListener {

	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_tv_zuowen_biaoti, xm_pg_tv_content,xm_pg_tv_listen;
	/**
	 * These values are only read from the intent and passed on to ListeningActivity; this screen
	 * shows only title, tpoTitle and article.
	 */
	private String tpoTitle, studentId, tittleId, title, content, audio,tpo;
	private String article;//文章主体
	private String myHomeWorkType;//在线测试作业的聆听沉淀
	//老师的作业
	private String MyTeachersHomeWorksActivity;
	private Intent intent;
	private String myTASKTPOGA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuowen);
		findView();
		setListener();
		init();
	}

	private void init() {
		initIntentData();
		initView();
	}

	private void initView() {
		// Teacher homework shows the title alone; otherwise the heading is "tpoTitle-title", for
		// example "TPO1" and "Task1" give "TPO1-Task1".
		if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
			xm_pg_tv_zuowen_biaoti.setText(title);
		} else {
			xm_pg_tv_zuowen_biaoti.setText(tpoTitle + "-" + title);
		}
		xm_pg_tv_content.setText(article);
	}

	private void initIntentData() {
		intent = getIntent();
		tpoTitle = intent.getStringExtra("tpoTitle");
		studentId = intent.getStringExtra("studentId");
		tittleId = intent.getStringExtra("tittleId");
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		article = intent.getStringExtra("article");
		audio = intent.getStringExtra("audio");
		tpo = intent.getStringExtra("tpo");
		myHomeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		MyTeachersHomeWorksActivity = intent.getStringExtra("MyTeachersHomeWorksActivity");

		myTASKTPOGA = intent.getStringExtra("myTASKTPOGA");
		// Must run after myTASKTPOGA is read above, since the event label is built from it, for
		// example "A_001_task2_阅读".
		initGA();
	}

	private void initGA() {
		SendActionUtil.message(getApplicationContext(), "do", "do", "click",
				"A_001" + "_" + myTASKTPOGA + "_" +"阅读");
		
	}

	private void findView() {
		xm_pg_tv_zuowen_biaoti = (TextView) findViewById(R.id.xm_pg_tv_zuowen_biaoti);
		xm_pg_tv_content = (TextView) findViewById(R.id.xm_pg_tv_content);
		xm_pg_tv_listen = (TextView) findViewById(R.id.xm_pg_tv_listen);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_listen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_tv_listen:
			// The new intent replaces the stored launching intent, which is why MYVIPHOMEWORKGA is
			// read again through getIntent().
			intent = new Intent(this, ListeningActivity.class);
			intent.putExtra("tpoTitle", tpoTitle);
			intent.putExtra("studentId", studentId);
			intent.putExtra("tittleId", tittleId);
			intent.putExtra("title", title);
			intent.putExtra("content", content);
			intent.putExtra("audio", audio);
			intent.putExtra("article", article);
			intent.putExtra("myTASKTPOGA", myTASKTPOGA);
			intent.putExtra("MYVIPHOMEWORKGA", getIntent().getStringExtra("MYVIPHOMEWORKGA"));
			if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
				intent.putExtra("MyTeachersHomeWorksActivity", "MyTeachersHomeWorksActivity");
			}
			if (myHomeWorkType != null) {
				intent.putExtra("HOMEWORKTYPE", myHomeWorkType);
			}
			// Always sends the constant "tpo" here, not the tpo value read from the launching
			// intent.
			intent.putExtra("tpo","tpo");
			startActivity(intent);
			// Closes this screen after starting the listening screen, so Back from there does not
			// return here.
			finish();
			break;

		default:
			break;
		}
	}

}
