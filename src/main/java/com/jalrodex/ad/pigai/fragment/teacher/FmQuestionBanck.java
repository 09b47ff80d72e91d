/*
 * Builds the teacher's question-bank screen with three tiles. Each tile opens the same TPO,
 * machine-review and highlights activities that the student home screen opens. onCreateView
 * inflates the layout, binds the tiles and attaches listeners. onClick tags each intent with an
 * extra whose key and value are the same string. The student fragment launches these activities
 * without such extras.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.JiJingFirstActivity;
import com.jalrodex.ad.pigai.activities.JingHuaFirstActivity;
import com.jalrodex.ad.pigai.activities.TpoTaskActivity;
import com.jalrodex.ad.pigai.util.SendActionUtil;

public class FmQuestionBanck extends Fragment implements View.OnClickListener {
	private FragmentActivity activity;
	private View view;
	private RelativeLayout xm_pg_rl_tpo;//TPO题库
	private RelativeLayout xm_pg_rl_jj;//机经预测
	private RelativeLayout xm_pg_rl_xm_jh;//精品精讲
	private Intent intent;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_question_banck, null);
		activity = getActivity();
		findViewId();
		setListener();
		init();
		return view;
	}

	/**
	 * Called last from onCreateView and currently does nothing.
	 */
	private void init() {


	}

	private void setListener() {
		xm_pg_rl_tpo.setOnClickListener(this);
		xm_pg_rl_jj.setOnClickListener(this);
		xm_pg_rl_xm_jh.setOnClickListener(this);

	}

	private void findViewId() {
		xm_pg_rl_tpo = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_tpo);
		xm_pg_rl_jj = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_jj);
		xm_pg_rl_xm_jh = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_xm_jh);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xm_pg_rl_tpo:
				/**
				 * 进入TPO题库
				 */
				SendActionUtil.message(activity, "for teacher", "for teacher", "click", "T_布置作业_TPO题库");
				// These analytics calls pass the global context rather than the fragment's
				// activity. The intent below also uses it, but startActivity is still called on
				// this fragment.
				SendActionUtil.message1(GloableParameters.context, "进入_T_布置作业_TPO题库界面");
				intent = new Intent(GloableParameters.context, TpoTaskActivity.class);
				intent.putExtra("TEACHERTPO", "TEACHERTPO");
				startActivity(intent);
				break;
			case R.id.xm_pg_rl_jj:
				/**
				 * 机经页面
				 */
				SendActionUtil.message(activity, "for teacher", "for teacher", "click", "T_布置作业_机经题库");
				SendActionUtil.message1(GloableParameters.context,"进入_T_布置作业_机经预测界面");
				intent = new Intent(GloableParameters.context, JiJingFirstActivity.class);
				intent.putExtra("TEACHERJJ", "TEACHERJJ");
				startActivity(intent);
				break;
			case R.id.xm_pg_rl_xm_jh:
				/**
				 * 小马精华页面
				 */
				intent = new Intent(GloableParameters.context, JingHuaFirstActivity.class);
				intent.putExtra("TEACHERJINGHUA", "TEACHERJINGHUA");
				startActivity(intent);
				break;
			default:
				break;
		}

	}
}
