/*
 * Shows a title passed in the "tittle" intent extra on a bar with a back button. For the one title
 * checked in init, it also shows an add button that opens CustomActivity. Views are looked up
 * before listeners are set and before init fills them.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;

/**
 * 考试内容Tittle
 */
public class QuestionsFromGcActivity extends BaseActivity implements View.OnClickListener{

	private TextView xm_pg_tv_nr;
	private TextView xm_pg_tv_tittle;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_rl_iv_add;
	private Intent intent;
	private String tittle;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_qsfromgc);
	findViewId();
	setListener();
	init();

}

private void init() {
	intent = getIntent();
	tittle = intent.getStringExtra("tittle");
	xm_pg_tv_tittle.setText(tittle);
	// For any other title the add button keeps the visibility set in the layout.
	if("自选库".equals(tittle)){
		xm_pg_rl_iv_add.setVisibility(View.VISIBLE);
	}
}

private void setListener() {
	xm_pg_rl_iv_back.setOnClickListener(this);
	xm_pg_tv_nr.setOnClickListener(this);
	xm_pg_rl_iv_add.setOnClickListener(this);
	
	
}

private void findViewId() {
	xm_pg_tv_nr = (TextView) findViewById(R.id.xm_pg_tv_nr);
	xm_pg_tv_tittle = (TextView) findViewById(R.id.xm_pg_tv_tittle);
	xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
	xm_pg_rl_iv_add = (ImageView) findViewById(R.id.xm_pg_rl_iv_add);
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.xm_pg_rl_iv_back:
		finish();
		break;
	case R.id.xm_pg_rl_iv_add:
		// This screen finishes after CustomActivity opens, so going back from there skips it.
		startActivity(new Intent(this, CustomActivity.class));
		finish();
		break;
	default:
		break;
	}
	
}
}
