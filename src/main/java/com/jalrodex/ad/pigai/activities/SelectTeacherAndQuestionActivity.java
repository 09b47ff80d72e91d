/*
 * Shows a list of question-bank items for one chosen set and routes the user onward when an item
 * is tapped. onCreate binds the views and registers listeners, then reads the launching intent,
 * which picks the item list from one of two global JSON contents and carries tracking tags. A tap
 * records the item's id, content and title. It then either opens MyStudentsActivity, when the
 * TEACHERJJ extra matches, or calls startHomeWork, which packs those values and teacherId into an
 * intent for HomeWorkActivity. A second group of methods drives a bottom bar of teachers cached in
 * GloableParameters.teacherData, where teacherId stays "0" until a teacher is picked, and whose
 * confirm/skip button also ends in startHomeWork.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.teacher.MyStudentsActivity;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.AnimUtils;
import com.jalrodex.ad.pigai.util.HorizontalListView;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;

/**
 * 选择老师和对应题目页
 */
public class SelectTeacherAndQuestionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView xm_pg_lv;
	private List<TiKuData> tiKuDataList;
	private SharePreferenceUtil sharePreferenceUtil;
	private String studentId;
	private Intent intent;
	private ImageView xm_pg_rl_iv_back;
	private RelativeLayout xm_pg_rl_bottom;
	/**
	 * Position of the highlighted question row; -1 means none, and MyAdapter colours only the row
	 * equal to it.
	 */
	private int selectItem = -1;
	/**
	 * Position of the highlighted teacher in the bottom bar, -1 for none; read by
	 * MyHlvAdapter.getView.
	 */
	private int selectItemTeacher = -1;
	private HorizontalListView hlv;
	private MyHlvAdapter adapter;
	private FinalBitmap fb;
	private ProgressBar xm_pg_pd;
	private TextView xm_pg_iv_comfirm;
	private int isTKSame;
	private TextView xm_pg_rl_tv_tpo_title;
	private String titleTitle;
	/**
	 * Index passed to AndroidJsonUtil.getTiKuDataList to pick the question set; it is also part of
	 * every tracking tag, often as 30 - titleNum.
	 */
	private int titleNum;
	private boolean isItemClicked;
	public static SelectTeacherAndQuestionActivity instance = null;
	private MyAdapter myAdapter;
	private String tittleId; // 题库题的ID
	private String content; // 题库题的题目
	private String title; // 题库题的标题
	private String teacherId; // 老师的ID
	private TeacherIcronData teacher;// 老师
	/**
	 * Together with isIcronSame this lets a second tap on the same teacher cancel the selection.
	 */
	private boolean isIcronClicked;
	private int isIcronSame;
	private String titleTPO;
	protected static final String TAG = "SelectTeacherAndQuestionActivity";
	private String task;// 任务的值

	/*** 精讲的埋点临时变量 ***/
	private String teacherJJ;
	private String myHomeWorkType;
	private String jijingga;
	private String jijinggaclick;
	private String jjTeacherGA;
	private String myJJPos;
	private String myJJGa;
	/**
	 * Rebuilt on each question tap as jijingga plus task and passed on as the JIJINGGA extra.
	 */
	String myJiJingTask;// 精讲的TASK

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_teacherandquestion);
		// Static reference that lets other classes reach the current instance. It is replaced by
		// each new instance and cleared when this instance is destroyed.
		instance = this;
		// findView must run before init, because initIntentData writes the title into
		// xm_pg_rl_tv_tpo_title.
		findView();
		setListener();
		init();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance set in its
		// own onCreate is not wiped when an older one is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void init() {
		initSp();
		// initIntentData fills tiKuDataList before the adapter is attached, so the first layout
		// already sees the items; if the list stays null, getCount returns 0.
		initIntentData();
		isItemClicked = false;
		myAdapter = new MyAdapter();
		xm_pg_lv.setAdapter(myAdapter);
	}

	private void initSp() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
				"user");
		studentId = sharePreferenceUtil.getId();

	}

	private void initIntentData() {
		// 接收意图
		intent = getIntent();
		/*** 精讲使用的任务 *****/
		myJJPos = intent.getStringExtra("myJJPos");
		teacherJJ = intent.getStringExtra("TEACHERJJ");
		myHomeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		jijingga = intent.getStringExtra("JIJINGGA");
		jijinggaclick = intent.getStringExtra("JIJINGGACLICK");
		titleNum = intent.getIntExtra("tpoNum", 0);
		titleTitle = intent.getStringExtra("tpoTitle");
		titleTPO = intent.getStringExtra("tpo");
		xm_pg_rl_tv_tpo_title.setText(titleTitle);
		// Any value other than exactly "tpo", including a missing extra, selects the jjContent
		// source.
		if ("tpo".equals(titleTPO)) {
			tiKuDataList = AndroidJsonUtil.getTiKuDataList(
					GloableParameters.tpoContent, titleNum);
		}else{
			tiKuDataList = AndroidJsonUtil.getTiKuDataList(
					GloableParameters.jjContent, titleNum);
		}
		/** 精讲的埋点部分代码 **/
		jjTeacherGA = intent.getStringExtra("jjTeacherGA");
		// A blank or missing tag sends nothing; otherwise it is reported once as the screen opens.
		if (StringUtils.isBlank(jjTeacherGA)) {
		} else {
			SendActionUtil.message1(getApplicationContext(), "" + jjTeacherGA);
		}
	}

	/**
	 * 给控件设置监听
	 */
	private void setListener() {
		xm_pg_lv.setOnItemClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
	}

	/**
	 * findView
	 */
	private void findView() {
		xm_pg_lv = (ListView) findViewById(R.id.xm_pg_lv);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_tv_tpo_title = (TextView) findViewById(R.id.xm_pg_rl_tv_tpo_title);
	}

	/**
	 * 选择题目后跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition goes through MyAdapter.getItem, so this is the TiKuData at that index
		// in tiKuDataList.
		TiKuData myData = (TiKuData) xm_pg_lv.getItemAtPosition(position);

		if (myData != null) {
			tittleId = myData.getId(); // 题库题ID
			content = myData.getContent(); // 题库题题目
			title = myData.getTitle(); // 题库的标题
			// Stores the row and invalidates the list so getView repaints the tapped row green and
			// every other row black.
			setSelectItem(position);
			myAdapter.notifyDataSetInvalidated();
			// The suffix depends only on the row, e.g. position 2 gives "_task2", which then
			// appears in every tag and extra built later.
			task = "_task" + position;
			myJiJingTask = jijingga + task;
			// This path hands only the question id, and the homework type if present, to
			// MyStudentsActivity and finishes this screen, so Back does not return here.
			if ("TEACHERJJ".equals(teacherJJ)) {
				intent = new Intent(SelectTeacherAndQuestionActivity.this,
						MyStudentsActivity.class);
				intent.putExtra("titleId", tittleId);
				if(myHomeWorkType!= null){
					intent.putExtra("HOMEWORKTYPE", myHomeWorkType);
				}
				// Tracking on both paths fires only for non-tpo sets that arrived with a myJJPos
				// extra.
				if (!"tpo".equals(titleTPO)) {
					if(myJJPos != null){
						SendActionUtil.message(getApplicationContext(),
								"for teacher", "for teacher", "click",
								jijinggaclick);
						SendActionUtil.message(getApplicationContext(), "do",
								"do", "click", myJiJingTask);
					}
				}
				startActivity(intent);
				finish();
			} else {
				if (!"tpo".equals(titleTPO)) {
					if(myJJPos != null){
						SendActionUtil.message(getApplicationContext(), "do",
								"do", "click", myJiJingTask);
						// substring(5) drops the first five characters of the combined tag before
						// it is wrapped in the screen-entry message.
						SendActionUtil.message1(getApplicationContext(),
								"进入_S_" + myJiJingTask.substring(5) + "界面");
					}
				}
				// Unlike the teacher path, this screen stays in the back stack.
				startHomeWork();
			}
		}

	}

	/**
	 * 点击事件回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;

		case R.id.xm_pg_iv_comfirm:
			// This button is wired only in setListenerTeacher; it logs whether a teacher was
			// confirmed or skipped before opening the homework.
			myGa();
			startHomeWork();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one click tag from the set type, titleNum, the row suffix and teacherId: with "tpo",
	 * titleNum 4, task "_task2" and teacherId "0" it sends "007_do_TPO_26_task2_jump", and with
	 * teacherId "12" it sends "006_do_TPO_26_task2_teacher12_ok". The non-tpo form uses myJJPos
	 * and titleNum directly and sends nothing when myJJPos is null.
	 */
	public void myGa() {
		if ("tpo".equals(titleTPO)) {
			if ("0".equals(teacherId)) {
				SendActionUtil.message(getApplicationContext(), "do", "do",
						"click", "007_do_TPO_" + (30 - titleNum) + task
								+ "_jump");
			} else {
				SendActionUtil.message(getApplicationContext(), "do", "do",
						"click", "006_do_TPO_" + (30 - titleNum) + task
								+ "_teacher" + teacherId + "_ok");
			}
		} else {
			if(myJJPos != null){
			if ("0".equals(teacherId)) {
				SendActionUtil.message(getApplicationContext(), "do", "do",
						"click", "016_do_jj_"+myJJPos  + titleNum + task
								+ "_jump");
			} else {
				SendActionUtil.message(getApplicationContext(), "do", "do",
						"click", "015_do_jj_"+myJJPos + titleNum + task
								+ "_teacher" + teacherId + "_ok");
			}
			}
		}
	}

	/**
	 * Reads the state left by onItemClick and the teacher bar, so a row should be chosen first; it
	 * replaces the shared intent field with a new intent for HomeWorkActivity.
	 */
	public void startHomeWork() {
		intent = new Intent(SelectTeacherAndQuestionActivity.this,
				HomeWorkActivity.class);
		// 埋点
		 myJJGa =  myJJPos + titleNum + task
		 + "_teacher" + teacherId+"_";
		// With titleNum 4 and task "_task2" this extra is "26_task2"; the tpo extra is the literal
		// "tpo" whichever source the list came from.
		intent.putExtra("task", (30 - titleNum) + task);
		intent.putExtra("tpo", "tpo");
		// myJJGa is always computed but attached only when myJJPos was supplied.
		if(myJJPos != null){
			intent.putExtra("myJJGa", myJJGa);
		}
		// Still "0" unless a teacher was picked in the bottom bar.
		intent.putExtra("teacherId", teacherId + "");
		Logger.i(TAG, "选择老师给我批：老师ID" + teacherId);
		Logger.i(TAG, "tittleId=" + tittleId);
		Logger.i(TAG, "content=" + content);
		Logger.i(TAG, "title=" + title);

		intent.putExtra("studentId", studentId);
		intent.putExtra("tittleId", tittleId + "");
		intent.putExtra("content", content);
		intent.putExtra("title", title);
		intent.putExtra("tpoTitle", titleTitle);
		intent.putExtra("JIJINGGA", myJiJingTask);
		if(myHomeWorkType != null){
			intent.putExtra("HOMEWORKTYPE", myHomeWorkType);
		}
		startActivity(intent);
	}

	class Holder {
		TextView tittle;
		TextView content;
		ImageView iv;
	}

	/**
	 * Adapter over tiKuDataList; it keeps the last Holder in a field, which getView reassigns on
	 * every call before use.
	 */
	private class MyAdapter extends BaseAdapter {

		Holder holder;

		@Override
		public int getCount() {
			return tiKuDataList != null ? tiKuDataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return tiKuDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused; the Holder kept in the tag avoids repeating
			// findViewById when a recycled row comes back.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.tiku_list_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_right);
				holder.tittle = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_tittle);
				holder.content = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tittle.setText(tiKuDataList.get(position).getTitle().trim());
			holder.content.setText(tiKuDataList.get(position).getContent()
					.trim());
			// Both branches set the colour because a recycled row may still carry the green of a
			// previously selected position.
			if (position == selectItem) {
				holder.tittle.setTextColor(getResources().getColor(
						R.color.jalrodex_pg_green));
				holder.content.setTextColor(getResources().getColor(
						R.color.jalrodex_pg_green));
			} else {
				holder.tittle.setTextColor(getResources().getColor(
						R.color.jalrodex_pg_black));
				holder.content.setTextColor(getResources().getColor(
						R.color.jalrodex_pg_black));
			}

			return convertView;
		}

	}

///    选老师		

	/**
	 * 初始化老师选择视图
	 */
	private void initTeacher() {
		// Sets up the teacher bar. fb gets a fallback head image and must exist before
		// MyHlvAdapter.getView runs, since it displays each avatar. The adapter is attached at
		// once if the teacher list is cached, otherwise after getTacherData succeeds.
		isIcronClicked = false;
		findViewTeacher(); // findView
		setListenerTeacher(); // setListener
		fb = FinalBitmap.create(this); // 设置加载view
		fb.configLoadfailImage(R.drawable.choose_teacher_head_2x);
		adapter = new MyHlvAdapter(); // 创建adapter 实例
		if (GloableParameters.teacherData == null) {
			getTacherData();
		} else {
			hlv.setAdapter(adapter);
		}

	}

	/**
	 * 给控件设置监听
	 */
	private void setListenerTeacher() {
		// Starts in the "0" state, which myGa turns into a _jump tag.
		teacherId = "0";
		xm_pg_iv_comfirm.setOnClickListener(this);
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A second tap on the teacher already selected clears the highlight, returns
				// teacherId to "0" and restores the skip label, then returns before any tracking.
				if (isIcronClicked && isIcronSame == position) {
					// 再次点击同一个老师则取消选择，恢复跳过标签
					isIcronClicked = false;
					setTeacherSelectItem(-1);
					adapter.notifyDataSetChanged();
					teacherId = "0";
					initTiaoGuo();
					return;
				}
				// Any other tap turns the button into a green confirm button before the new
				// teacher is recorded.
				xm_pg_iv_comfirm.setText("确认");
				xm_pg_iv_comfirm.setTextColor(getResources().getColor(
						R.color.jalrodex_pg_green));
				xm_pg_iv_comfirm
						.setBackgroundResource(R.drawable.zdy_set_nick_name_selected);

				teacher = (TeacherIcronData) hlv
						.getItemAtPosition(position);
				setTeacherSelectItem(position);
				adapter.notifyDataSetChanged();
				isIcronClicked = true;
				isIcronSame = position;
				teacherId = teacher.getId();
				// Sends the pick tag, e.g. "005_do_TPO_26_task2_teacher12" for tpo with titleNum
				// 4; non-tpo picks are logged only when myJJPos is set.
				if ("tpo".equals(titleTPO)) {
					SendActionUtil.message(
							getApplicationContext(),
							"do",
							"do",
							"click",
							"005_do_TPO_" + (30 - titleNum) + task + "_teacher"
									+ teacherId);
				} else {
					if(myJJPos != null){
					SendActionUtil.message(getApplicationContext(),
							"do",
							"do",
							"click",
							"014_do_jj_"+myJJPos + titleNum + task + "_teacher"
									+ teacherId);
					}
				}

			}
		});
	}

	/**
	 * findView
	 */
	private void findViewTeacher() {
		xm_pg_pd = (ProgressBar) findViewById(R.id.xm_pg_pd);
		hlv = (HorizontalListView) findViewById(R.id.xm_pg_bottom_hlv);
		/**** 跳过 *****************/
		xm_pg_iv_comfirm = (TextView) findViewById(R.id.xm_pg_iv_comfirm);

		xm_pg_rl_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom);
	}

	/**
	 * 从服务器获取老师数据
	 */
	public void getTacherData() {
		boolean netIsAvailable = NetWork
				.netIsAvailable(getApplicationContext());
		// Without a network only a toast is shown; no adapter is attached, and the bar stays empty
		// until a later call.
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		} else {
			xm_pg_pd.setVisibility(View.VISIBLE);
			// On success the parsed "data" array becomes the shared cache that MyHlvAdapter reads,
			// and the adapter is attached only then.
			ConstantValue.client.get("http://api.example/teachers.json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							Logger.i(TAG, "content=" + content);
							GloableParameters.teacherData = JsonUtil
									.parserArray(content, "data",
											TeacherIcronData.class);
							xm_pg_pd.setVisibility(View.GONE);
							hlv.setAdapter(adapter);
							super.onSuccess(statusCode, content);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// On failure the spinner is hidden and the cache stays null, so the
							// next showZDY or initTeacher tries again.
							xm_pg_pd.setVisibility(View.GONE);
							super.onFailure(error, content);
						}
					});
		}
	}

	/**
	 * 设置选中老师的位置
	 * 
	 * @param position
	 */
	public void setTeacherSelectItem(int position) {
		selectItemTeacher = position;
	}

	/**
	 * 设置选中条目的位置
	 * 
	 * @param position
	 */
	public void setSelectItem(int position) {
		selectItem = position;

	}

	/**
	 * 隐藏底部老师选择条
	 */
	public void hideZDY() {
		// Restores the skip label, hides the bar, resets teacherId to "0" and clears the
		// highlight, so a later startHomeWork carries no teacher.
		initTiaoGuo();
		xm_pg_rl_bottom.setVisibility(View.GONE);
		teacherId = "0";
		setTeacherSelectItem(-1);
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * 跳过标签
	 */
	public void initTiaoGuo() {
		xm_pg_iv_comfirm.setText("跳过");
		xm_pg_iv_comfirm.setTextColor(Color.GRAY);
		xm_pg_iv_comfirm.setBackgroundResource(R.drawable.zdy_set_nick_name_normal);
	}

	/**
	 * 显示底部老师选择条
	 * 
	 * @param position
	 */
	public void showZDY(int position) {
		// Fetches the teacher list only while the shared cache is empty, then records the position
		// and shows the bar.
		if (GloableParameters.teacherData == null) {
			getTacherData();
		}
		isTKSame = position;
		xm_pg_rl_bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * 老师列表adapter
	 */
	private class MyHlvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared list on each call, so it reflects whatever getTacherData last
			// stored.
			return GloableParameters.teacherData != null ? GloableParameters.teacherData
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return GloableParameters.teacherData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.hlv_list_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_teacher_head);
				holder.ivSelected = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_teacher_selected);
				holder.xm_pg_iv_mast = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_mast);
				holder.tv = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_name);
				holder.xm_pg_ll_pic = (LinearLayout) convertView
						.findViewById(R.id.xm_pg_ll_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ivSelected
					.setImageResource(R.drawable.choose_teacher_selected_2x);
			// Avatars load through fb, which shows the configured head image if loading fails.
			fb.display(holder.iv, GloableParameters.teacherData.get(position)
					.getTeacher_avatar());
			holder.tv.setText(GloableParameters.teacherData.get(position)
					.getTeacher_name());
			// The selected teacher gets the green mask and a scale animation; the else branch
			// resets the mask on recycled items.
			if (position == selectItemTeacher) {
				holder.xm_pg_iv_mast
						.setImageResource(R.drawable.photo_mast11_green);
				AnimUtils.scaleBigAnim(getApplicationContext(),
						holder.xm_pg_ll_pic);
			} else {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11);
			}

			return convertView;
		}

	}

	/**
	 * ViewHolder
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv;
		ImageView ivSelected;
		ImageView xm_pg_iv_mast;
		LinearLayout xm_pg_ll_pic;
	}
}
