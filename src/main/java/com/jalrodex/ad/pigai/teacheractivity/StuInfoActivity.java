/*
 * Reuses the student detail screen for a different launch extra. It copies stuID into studentId on
 * its own intent before calling the parent's onCreate, and it keeps the live instance in a static
 * field.
 */
package com.jalrodex.ad.pigai.teacheractivity;

import android.os.Bundle;

import com.jalrodex.ad.pigai.activities.teacher.StudentDetailsActivity;

/**
 * 学生资料页：即 StudentDetailsActivity，把 extra "stuID" 作为 "studentId" 交给它。
 */
public class StuInfoActivity extends StudentDetailsActivity {

	public static StuInfoActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		getIntent().putExtra("studentId", getIntent().getStringExtra("stuID"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Cleared only when the activity being destroyed is the stored one, so a newer instance is
		// not dropped.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
