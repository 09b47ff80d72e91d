/*
 * Runs the student question-bank screen, where a student picks a TPO or 机经 question, or types a
 * custom one (自选), then picks a teacher and opens HomeWorkActivity. The active mode is held in
 * `code` (0 TPO, 1 机经, 2 custom), and the title popup, list visibility, refresh and item-click
 * handling all branch on it. Question lists load through TPOTiKuAsyncHttp and JiJingTiKuAsyncHttp,
 * whose callbacks store paging data in the static GloableParameters fields; a null field means
 * that list has not been loaded yet. The teacher strip is filled from a separate request into
 * `teacherData`, and the selected question and teacher are passed on as intent extras when the
 * student confirms.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.adapter.JiJingTiKuAsyncHttp;
import com.jalrodex.ad.pigai.adapter.TPOTiKuAsyncHttp;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetJJUpDownDataCallBack;
import com.jalrodex.ad.pigai.callback.GetJJUpDownDataCaller;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallBack;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCaller;
import com.jalrodex.ad.pigai.util.AnimUtils;
import com.jalrodex.ad.pigai.util.HorizontalListView;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class QuestionBankActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IXListViewListener, GetUpDownDataCallBack, GetJJUpDownDataCallBack, PopupWindow.OnDismissListener, View.OnTouchListener {

	protected static final String TAG = "QuestionBankActivity";
	private TPOTiKuAsyncHttp http;
	private PullListView lv;
	private RelativeLayout xm_pg_rl_bottom;
	private RelativeLayout xm_pg_rl_lv;
	private RelativeLayout xm_pg_rl_lv_zdy;
	private PopupWindow popupWindow;
	private View popVew;
	private TextView xm_pg_tv_tittle;
	private TextView xm_pg_tv_tpo;
	private TextView xm_pg_tv_jj;
	private TextView xm_pg_tv_zixuan;
	/**
	 * Mode selector: 0 shows the TPO list, 1 the 机经 list, 2 the custom-text panel; onRefresh,
	 * onLoadMore and onItemClick switch on it, and onClick treats 2 as the custom-homework path.
	 */
	private int code;
	private GetUpDownDataCaller getUpDownDataCaller;
	private ProgressBar xm_pg_pb_tiku;
	/**
	 * Chosen teacher's id as a string; "0" is what every hide/reset path stores when no teacher is
	 * selected, and it is sent as-is in the intent.
	 */
	private String teacherId;
	/**
	 * Id of the chosen question; reset to "-1" whenever the TPO or 机经 mode is entered, and
	 * overwritten by onItemClick.
	 */
	private String tittleId;
	private Intent intent;
	private String homeworkContent;
	private ImageView xm_pg_iv_up_down;
	private HorizontalListView hlv;
	private TeacherIcronData teacher;
	private EditText xm_pg_et_zdy;
	private TextView xm_pg_iv_edit;
	private TextView xm_pg_iv_comfirm;
	private InputMethodManager imm;
	/**
	 * True when the custom text is locked and the teacher strip is showing (label 编辑), false while
	 * the text is editable (label 完成); starts false in init.
	 */
	private boolean isEdit;
	/**
	 * Adapter position of the highlighted teacher in the horizontal strip, -1 for none; read by
	 * MyHlvAdapter.getView on each redraw.
	 */
	private int selectItem = -1;
	private JiJingTiKuAsyncHttp httpJiJing;
	private PullListView lvJiJing;
	private GetJJUpDownDataCaller getJJUpDownDataCaller;
	private boolean isFromFamousTeacher;
	private String famousTeacherID;
	private String id;
	private boolean isZDYClicked;
	private boolean isIcronClicked;
	private String title;
	private boolean isTPOClicked;
	private String upJJPath;
	private String downJJPath;
	private boolean isJiJingClicked;
	private ScaleAnimation scaleAnimation;
	private TranslateAnimation translateAnimation;
	private AnimationSet setAnimation;
	private AlphaAnimation alphaAnimation;
	private String upPath;
	private String downPath;
	/**
	 * Last tapped list position per list; with the matching isXxxClicked flag, a second tap on the
	 * same position deselects instead of reselecting.
	 */
	private int isTPOSame;
	private int isJiJingSame;
	private int isIcronSame;
	private MyHlvAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Teacher list from the teachers request; stays null until that request succeeds, and each
	 * null check before showing the strip retries the load.
	 */
	private List<TeacherIcronData> teacherData;
	private String content;
	private ImageView xm_pg_rl_iv_back;
	private ProgressBar xm_pg_pd;
	private SharePreferenceUtil sharePreferenceUtil;
	private FinalBitmap fb;
	
	/**
	 * Order matters: setListener looks up lv and lvJiJing, init hands those views to the HTTP
	 * helpers, and initPopWindow must run first because setListener attaches clicks to the popup's
	 * text views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionbank_student);
		findViewId();
		initPopWindow();
		setListener();
		init();
	}

	/**
	 * Resets mode flags, wires the list loaders' callbacks to this activity, reads the
	 * famous-teacher extras and starts any loads still needed, then enters 机经 mode. Without a
	 * network, the first null-data branch returns early, so the teacher load, the 机经 preload and
	 * clickJJ do not run.
	 */
	private void init() {
		xm_pg_et_zdy.setLongClickable(false);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		isEdit = false;
		intent = getIntent();
		isFromFamousTeacher = intent.getBooleanExtra("isFromFamousTeacher", false);
		famousTeacherID = intent.getStringExtra("famousTeacherID");
		Logger.i(TAG, "famousTeacherID==" + famousTeacherID);
		Logger.i(TAG, "isFromFamousTeacher==" + isFromFamousTeacher);
		SendActionUtil.message1(this, "学生端题库页");
		// Starts in TPO mode; clickJJ at the end of this method switches to mode 1 when it is
		// reached.
		code = 0;
		tittleId = "-1";
		isZDYClicked = false;
		isTPOClicked = false;
		isJiJingClicked = false;
		isIcronClicked = false;
		// The loaders keep references to the list views they fill and expose their own adapter and
		// caller objects, which the show/hide methods below use directly.
		http = new TPOTiKuAsyncHttp(this, lv);
		httpJiJing = new JiJingTiKuAsyncHttp(this, lvJiJing);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后");
		// Both callers report back here, so getUpDownDataCallBack and getJJUpDownDataCallBack
		// receive the paging data after each load.
		http.getUpDownDataCaller.setOnSuccessListener(this);
		httpJiJing.getJJUpDownDataCaller.setOnSuccessListener(this);
		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.choose_teacher_head_2x);
		adapter = new MyHlvAdapter();
		sharePreferenceUtil = new SharePreferenceUtil(this, "user");
		id = sharePreferenceUtil.getId();
		xm_pg_pb_tiku.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		// The static cache survives this activity, so a reopened screen skips the index fetch;
		// while loading, the list is hidden behind the spinner until the TPO callback shows it
		// again.
		if (GloableParameters.upDownTPOData == null) {
	
			boolean netIsAvailabletpo = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailabletpo) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			lv.setVisibility(View.GONE);
			xm_pg_pb_tiku.setVisibility(View.VISIBLE);
			http.getJson("http://appbg.tiku.example/brain_dumps/tpo_index.json", 0);
		}
		if (teacherData == null) {
			getTacherData();
		}

		// 机经 index is fetched here without showing the spinner; clickJJ below checks the same
		// field and starts its own fetch, with spinner, only if it is still null.
		if (GloableParameters.upDownJJData == null) {
			Logger.i(TAG, "执行了预加载jj题库内容");
			
			boolean netIsAvailablejj = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailablejj) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			httpJiJing.getJson("http://appbg.tiku.example/brain_dumps/machine_index.json", 0);

		}
		clickJJ();

	}

	/**
	 * Builds the mode popup once; it is focusable, and the non-null background drawable lets a
	 * touch outside dismiss it, which fires onDismiss to flip the arrow icon back.
	 */
	private void initPopWindow() {
		popVew = View.inflate(getApplicationContext(), R.layout.pop_window_question_bank, null);
		xm_pg_tv_tpo = (TextView) popVew.findViewById(R.id.xm_pg_tv_tpo);
		xm_pg_tv_jj = (TextView) popVew.findViewById(R.id.xm_pg_tv_jj);
		xm_pg_tv_zixuan = (TextView) popVew.findViewById(R.id.xm_pg_tv_zixuan);
		popupWindow = new PopupWindow(popVew, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(this);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Sets up grow-in animations: the scale runs from 0.1 to 1 around a pivot at half the width
	 * and 10% of the height over 1000 ms, with a fade from 0.5 to 1 and a 2000 ms slide of one
	 * view height. None of them is added to the empty AnimationSet here.
	 */
	private void initPopAnim() {

		scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.1f);
		scaleAnimation.setDuration(1000);
		translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		translateAnimation.setDuration(2000);
		alphaAnimation = new AlphaAnimation(0.5f, 1f);
		alphaAnimation.setDuration(1000);
		setAnimation = new AnimationSet(false);
	}

	/**
	 * Reverse of initPopAnim: scale from 1 down to 0.1 and fade from 1 to 0.1, each over 2000 ms,
	 * with the same slide; the AnimationSet is again left empty.
	 */
	private void initPopAnimDismiss() {
		scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.1f);
		scaleAnimation.setDuration(2000);
		translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		translateAnimation.setDuration(2000);
		alphaAnimation = new AlphaAnimation(1f, 0.1f);
		alphaAnimation.setDuration(2000);
		setAnimation = new AnimationSet(false);
	}

	/**
	 * Switches the arrow to the up icon and drops the popup under the title; onDismiss restores
	 * the down icon.
	 */
	private void showPop() {
		xm_pg_iv_up_down.setImageResource(R.drawable.up);
		popupWindow.showAsDropDown(xm_pg_tv_tittle, 0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Routes every button and both question lists to this activity. The two PullListViews are
	 * looked up here, not in findViewId, and both have pull-to-load enabled so onRefresh and
	 * onLoadMore fire.
	 */
	private void setListener() {
		xm_pg_tv_tittle.setOnClickListener(this);
		xm_pg_iv_up_down.setOnClickListener(this);
		xm_pg_iv_edit.setOnClickListener(this);
		xm_pg_iv_edit.setOnTouchListener(this);
		xm_pg_tv_tpo.setOnClickListener(this);
		xm_pg_tv_jj.setOnClickListener(this);
		xm_pg_tv_zixuan.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		lv = (PullListView) findViewById(R.id.xm_pg_lv);
		lv.setOnItemClickListener(this);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lvJiJing = (PullListView) findViewById(R.id.xm_pg_lv_jijing);
		lvJiJing.setOnItemClickListener(this);
		lvJiJing.setXListViewListener(this);
		lvJiJing.setPullLoadEnable(true);
		xm_pg_iv_comfirm.setOnClickListener(this);
		// Teacher-strip taps toggle: tapping the selected teacher again clears the highlight, sets
		// teacherId to "0" and reverts the confirm button via initTiaoGuo; any other tap selects
		// that teacher and turns the button green with the confirm label.
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isIcronClicked && isIcronSame == position) {
					setSelectItem(-1);
					adapter.notifyDataSetChanged();
					teacherId = "0";
					initTiaoGuo();
				} else {

					// Selected state of the confirm button; initTiaoGuo is its unselected
					// counterpart.
					xm_pg_iv_comfirm.setText("确认");
					xm_pg_iv_comfirm.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
					xm_pg_iv_comfirm.setBackgroundResource(R.drawable.zdy_set_nick_name_selected);
					teacher = (TeacherIcronData) hlv.getItemAtPosition(position);
					setSelectItem(position);
					adapter.notifyDataSetChanged();
					isIcronClicked = true;
					isIcronSame = position;
					teacherId = teacher.getId();
				}
			}
		});
	}

	/**
	 * Only the main layout views; the three mode labels live in the popup view and are bound in
	 * initPopWindow.
	 */
	private void findViewId() {
		xm_pg_et_zdy = (EditText) findViewById(R.id.xm_pg_et_zdy);
		xm_pg_iv_edit = (TextView) findViewById(R.id.xm_pg_iv_edit);
		xm_pg_iv_comfirm = (TextView) findViewById(R.id.xm_pg_iv_comfirm);
		xm_pg_tv_tittle = (TextView) findViewById(R.id.xm_pg_tv_tittle);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_up_down = (ImageView) findViewById(R.id.xm_pg_iv_up_down);
		xm_pg_rl_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom);
		xm_pg_rl_lv = (RelativeLayout) findViewById(R.id.xm_pg_rl_lv);
		xm_pg_rl_lv_zdy = (RelativeLayout) findViewById(R.id.xm_pg_rl_lv_zdy);
		xm_pg_pd = (ProgressBar) findViewById(R.id.xm_pg_pd);
		xm_pg_pb_tiku = (ProgressBar) findViewById(R.id.xm_pg_pb_tiku);
		hlv = (HorizontalListView) findViewById(R.id.xm_pg_bottom_hlv);
	}

	/**
	 * Central click dispatcher for back, confirm, the popup mode labels, the title and arrow, and
	 * the edit toggle.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_comfirm:
			// Confirm is blocked offline; the toast plus http.stopLoad are the only effects, and
			// no activity is started.
			boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				http.stopLoad();
				break;
			}
			intent = new Intent(this, HomeWorkActivity.class);
			// Custom mode sends the typed text with the "zdy" extra and no tittleId; empty or
			// whitespace-only text (trimmed to "") stops with a toast.
			if (code == 2) {
				homeworkContent = xm_pg_et_zdy.getText().toString().trim();
				if (TextUtils.isEmpty(homeworkContent)) {
					Toast.makeText(getApplicationContext(), "作业不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				// 老师ID
				intent.putExtra("teacherId", teacherId + "");
				// 学生ID
				intent.putExtra("studentId", id);
				// 内容
				intent.putExtra("content", homeworkContent);
				intent.putExtra("title", title);
				intent.putExtra("zdy", "zdy");
				Logger.i(TAG, "自定义题，选择老师给我批：老师ID" + teacherId);
				startActivity(intent);
				finish();
				break;
			}

			// For question modes, a teacher fixed by the launching screen overrides the strip
			// choice; otherwise teacherId is sent, which is "0" if none was picked.
			if (isFromFamousTeacher) {

				intent.putExtra("teacherId", famousTeacherID + "");
				Logger.i(TAG, "指定名师给我批：名师ID" + famousTeacherID);

			} else {
				intent.putExtra("teacherId", teacherId + "");
				Logger.i(TAG, "选择老师给我批：老师ID" + teacherId);
			}
			// Sends whatever title and content the last onItemClick stored; without a prior tap
			// these are still null.
			intent.putExtra("studentId", id);
			SendActionUtil.message(this, "学生端题库页", "学生端题库页", "学生选老师", "老师ID:" + teacherId);
			intent.putExtra("tittleId", tittleId + "");
			intent.putExtra("content", content);
			intent.putExtra("title", title);
			startActivity(intent);
			finish();
			break;

		case R.id.xm_pg_tv_tpo:
			clickTPO();
			break;
		case R.id.xm_pg_tv_jj:
			clickJJ();
			break;
		case R.id.xm_pg_tv_tittle:
			Logger.i(TAG, "xm_pg_tv_tittle点击了");
			showPop();
			break;
		case R.id.xm_pg_iv_up_down:
			Logger.i(TAG, "xm_pg_iv_up_down点击了");
			showPop();
			break;
		// Edit toggle with two states keyed on isEdit: unlocking the text hides the teacher strip
		// and raises the keyboard, and locking it either submits at once (famous-teacher launch)
		// or shows the strip for picking a teacher.
		case R.id.xm_pg_iv_edit:
			if (isEdit) {
				xm_pg_et_zdy.setEnabled(true);
				xm_pg_iv_edit.setText("完成");
				isEdit = false;
				hideZDY();
				imm.showSoftInput(xm_pg_et_zdy, 0);
			} else {
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				xm_pg_et_zdy.setEnabled(false);
				// A preset teacher needs no strip, so locking the text submits straight away;
				// empty text re-enables the field so the student can keep typing.
				if (isFromFamousTeacher) {

					intent = new Intent(this, HomeWorkActivity.class);
					intent.putExtra("teacherId", famousTeacherID + "");
					homeworkContent = xm_pg_et_zdy.getText().toString().trim();
					if (TextUtils.isEmpty(homeworkContent)) {
						Toast.makeText(getApplicationContext(), "作业不能为空", Toast.LENGTH_SHORT).show();
						xm_pg_et_zdy.setEnabled(true);
						break;
					}

					intent.putExtra("studentId", id);
					intent.putExtra("content", homeworkContent);
					intent.putExtra("title", title);
					intent.putExtra("zdy", "zdy");
					Logger.i(TAG, "自定义题，选择老师给我批：老师ID" + teacherId);
					startActivity(intent);
					finish();
				} else {

					// Locking without a preset teacher shows the strip and flips the label to 编辑,
					// so the next tap takes the unlock branch above.
					showZDY();
					xm_pg_iv_edit.setText("编辑");
					isEdit = true;

				}

			}

			break;
		// Enters custom mode: clears the title, dismisses the popup, hides both question lists,
		// the teacher strip and the spinner, and shows the text panel.
		case R.id.xm_pg_tv_zixuan:
			xm_pg_tv_tittle.setText("自选");
			popupWindow.dismiss();
			title = null;
			// Focus and keyboard are requested 200 ms later, after the dismiss call above, instead
			// of in the same pass.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					xm_pg_et_zdy.setEnabled(true);
					xm_pg_iv_edit.setText("完成");
					xm_pg_et_zdy.requestFocus();
					imm.showSoftInput(xm_pg_et_zdy, 0);
				}
			}, 200);
			initTittleView();
			xm_pg_tv_zixuan.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
			initListView();
			xm_pg_rl_bottom.setVisibility(View.GONE);
			xm_pg_pb_tiku.setVisibility(View.GONE);
			xm_pg_rl_lv_zdy.setVisibility(View.VISIBLE);
			// Setting 2 makes onRefresh and onLoadMore do nothing and sends confirm down the
			// custom-homework branch.
			code = 2;

			break;

		default:
			break;
		}
	}

	/**
	 * Enters 机经 mode: dismisses the popup and keyboard, highlights its label, shows the 机经 list
	 * and clears any question or teacher choice. If the cache is empty it shows the spinner and
	 * fetches the index, which getJJUpDownDataCallBack undoes when code is still 1.
	 */
	public void clickJJ() {
		xm_pg_tv_tittle.setText("机经");
		popupWindow.dismiss();
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		SendActionUtil.message(this, "学生端题库页", "学生端题库页", "学生选题", "机经题库");
		initTittleView();
		xm_pg_tv_jj.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
		initListView();
		lvJiJing.setVisibility(View.VISIBLE);
		xm_pg_pb_tiku.setVisibility(View.GONE);
		tittleId = "-1";
		teacherId = "0";
		code = 1;
		// Offline with nothing cached, the method returns before hideJiJing, so the bottom strip
		// and selection are not reset.
		if (GloableParameters.upDownJJData == null) {
			
			boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			lvJiJing.setVisibility(View.GONE);
			xm_pg_pb_tiku.setVisibility(View.VISIBLE);
			httpJiJing.getJson("http://appbg.tiku.example/brain_dumps/machine_index.json", 0);
		}
		hideJiJing();
	}

	/**
	 * TPO counterpart of clickJJ: same steps against lv, http and upDownTPOData, with code set to
	 * 0.
	 */
	public void clickTPO() {
		xm_pg_tv_tittle.setText("TPO");
		popupWindow.dismiss();
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		SendActionUtil.message(this, "学生端题库页", "学生端题库页", "学生选题", "TPO题库");
		initTittleView();
		xm_pg_tv_tpo.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
		initListView();
		lv.setVisibility(View.VISIBLE);
		xm_pg_pb_tiku.setVisibility(View.GONE);
		code = 0;
		tittleId = "-1";
		teacherId = "0";
		if (GloableParameters.upDownTPOData == null) {
		
			boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			lv.setVisibility(View.GONE);
			xm_pg_pb_tiku.setVisibility(View.VISIBLE);
			http.getJson("http://appbg.tiku.example/brain_dumps/tpo_index.json", 0);
		}
		hideTPO();
	}

	/**
	 * Resets all three popup labels to white before the caller greens the active one.
	 */
	private void initTittleView() {
		xm_pg_tv_tpo.setTextColor(getResources().getColor(R.color.jalrodex_pg_white));
		xm_pg_tv_jj.setTextColor(getResources().getColor(R.color.jalrodex_pg_white));
		xm_pg_tv_zixuan.setTextColor(getResources().getColor(R.color.jalrodex_pg_white));
	}

	/**
	 * Hides the two lists and the custom panel; each mode entry point calls this and then shows
	 * only its own view.
	 */
	private void initListView() {
		lv.setVisibility(View.GONE);
		lvJiJing.setVisibility(View.GONE);
		xm_pg_rl_lv_zdy.setVisibility(View.GONE);
	}

	// 继承列表刷新
	@Override
	public void onRefresh() {
		// Pull-to-refresh refetches the index for the active list via the three-argument getJson
		// and hides the teacher strip; mode 2 is ignored.
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		xm_pg_rl_bottom.setVisibility(View.GONE);
		switch (code) {
		case 0:
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				http.stopLoad();
				break;
			}
			http.getJson("http://appbg.tiku.example/brain_dumps/tpo_index.json", 0, 0);
			break;
		case 1:
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				httpJiJing.stopLoad();
				break;
			}
			httpJiJing.getJson("http://appbg.tiku.example/brain_dumps/machine_index.json", 0, 0);
			break;

		default:
			break;
		}
	}

	// 继承列表更多刷新
	@Override
	public void onLoadMore() {
		// Loads the next page from the cached paging data: with a localMin, for example 40, the
		// request goes to the push URL with local_min=40 and mode 2; without cached data or
		// localMin it falls back to fetching the index again.
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		switch (code) {
		case 0:
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				http.stopLoad();
				break;
			}

			if (GloableParameters.upDownTPOData == null || GloableParameters.upDownTPOData.getLocalMin() == null) {
				http.getJson("http://appbg.tiku.example/brain_dumps/tpo_index.json", 0);
			} else {
				upPath = "http://appbg.tiku.example/brain_dumps/tpo_push.json?local_min=" + GloableParameters.upDownTPOData.getLocalMin();
				Logger.i(TAG, "TPO加载更多的地址：" + upPath);
				http.getJson(upPath, 2);
			}
			break;
		case 1:
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				httpJiJing.stopLoad();
				break;
			}
			if (GloableParameters.upDownJJData == null || GloableParameters.upDownJJData.getLocalMin() == null) {
				httpJiJing.getJson("http://appbg.tiku.example/brain_dumps/machine_index.json", 0);
				Logger.i(TAG, "GloableParameters.upDownJJData" + GloableParameters.upDownJJData + "====");

			} else {
				upPath = "http://appbg.tiku.example/brain_dumps/machine_push.json?local_min=" + GloableParameters.upDownJJData.getLocalMin();
				Logger.i(TAG, "JJ加载更多的地址：" + upPath);
				httpJiJing.getJson(upPath, 2);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Tapping a question stores its title, id and content. From a famous-teacher launch it opens
	 * HomeWorkActivity at once with the preset teacher; otherwise it toggles the selection and the
	 * teacher strip. Offline, only the toast and http.stopLoad run, even in 机经 mode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Logger.i(TAG, "position=" + position);
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			http.stopLoad();
		} else {
			switch (code) {
			case 0:
				// A null item at the tapped position gives the retry toast instead of any state
				// change.
				TiKuData tpo = (TiKuData) lv.getItemAtPosition(position);
				if (tpo != null) {
					title = tpo.getTitle();
					tittleId = tpo.getId();
					content = tpo.getContent();
					Logger.i(TAG, "titleId=" + tpo.getId());
					Logger.i(TAG, "content=" + tpo.getContent());
					Logger.i(TAG, "title=" + title);
					// Within this branch isFromFamousTeacher is already true, so the inner check
					// always takes its first arm.
					if (isFromFamousTeacher) {

						intent = new Intent(this, HomeWorkActivity.class);
						if (isFromFamousTeacher) {

							intent.putExtra("teacherId", famousTeacherID + "");
							Logger.i(TAG, "指定名师给我批：名师ID" + famousTeacherID);

						} else {
							intent.putExtra("teacherId", teacherId + "");
							Logger.i(TAG, "选择老师给我批：老师ID" + teacherId);
						}
						intent.putExtra("studentId", id);
						SendActionUtil.message(this, "学生端题库页", "学生端题库页", "学生选老师", "老师ID:" + teacherId);
						intent.putExtra("tittleId", tittleId + "");
						intent.putExtra("content", content);
						intent.putExtra("title", title);
						startActivity(intent);
						finish();
					} else {

						// Second tap on the same row deselects: with isTPOSame 4 and isTPOClicked
						// set, tapping position 4 calls hideTPO, while position 5 calls
						// showTPO(5).
						if (isTPOClicked && isTPOSame == position) {
							hideTPO();
						} else {
							showTPO(position);
						}

					}
				} else {
					Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// Same flow as the TPO case, reading from lvJiJing and toggling through
				// isJiJingClicked and isJiJingSame.
				TiKuData jiJing = (TiKuData) lvJiJing.getItemAtPosition(position);
				if (jiJing != null) {
					title = jiJing.getTitle();
					tittleId = jiJing.getId();
					content = jiJing.getContent();
					Logger.i(TAG, "tittleId=" + jiJing.getId());
					Logger.i(TAG, "content=" + jiJing.getContent());
					Logger.i(TAG, "title=" + title);
					if (isFromFamousTeacher) {

						intent = new Intent(this, HomeWorkActivity.class);
						if (isFromFamousTeacher) {

							intent.putExtra("teacherId", famousTeacherID + "");
							Logger.i(TAG, "指定名师给我批：名师ID" + famousTeacherID);

						} else {
							intent.putExtra("teacherId", teacherId + "");
							Logger.i(TAG, "选择老师给我批：老师ID" + teacherId);
						}
						intent.putExtra("studentId", id);
						SendActionUtil.message(this, "学生端题库页", "学生端题库页", "学生选老师", "老师ID:" + teacherId);
						intent.putExtra("tittleId", tittleId + "");
						intent.putExtra("content", content);
						intent.putExtra("title", title);
						startActivity(intent);
						finish();
					} else {

						if (isJiJingClicked && isJiJingSame == position) {
							hideJiJing();
						} else {
							showJiJing(position);
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Leaves custom-text editing state: hides the strip, clears the teacher choice and highlight,
	 * and reverts the confirm button.
	 */
	public void hideZDY() {
		initTiaoGuo();
		xm_pg_rl_bottom.setVisibility(View.GONE);
		isZDYClicked = false;
		teacherId = "0";
		setSelectItem(-1);
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Puts the confirm button in its no-teacher look (grey label 跳过) and clears isIcronClicked, so
	 * the next strip tap always selects.
	 */
	public void initTiaoGuo() {
		isIcronClicked = false;
		xm_pg_iv_comfirm.setText("跳过");
		xm_pg_iv_comfirm.setTextColor(Color.GRAY);
		xm_pg_iv_comfirm.setBackgroundResource(R.drawable.zdy_set_nick_name_normal);
	}

	/**
	 * Shows the teacher strip for custom text, starting a teacher load first if none has
	 * succeeded.
	 */
	public void showZDY() {
		isZDYClicked = true;
		if (teacherData == null) {
			getTacherData();
		}
		xm_pg_rl_bottom.setVisibility(View.VISIBLE);

	}

	/**
	 * Clears both the question highlight in the TPO adapter and the teacher highlight, hides the
	 * strip and resets teacherId to "0".
	 */
	public void hideTPO() {
		initTiaoGuo();
		xm_pg_rl_bottom.setVisibility(View.GONE);
		http.adapter.setSelectItem(-1);
		http.adapter.notifyDataSetInvalidated();
		isTPOClicked = false;
		teacherId = "0";
		setSelectItem(-1);
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Both branches highlight the row and show the strip; only the non-famous branch also ensures
	 * teacher data is loading.
	 */
	public void showTPO(int position) {
		if (isFromFamousTeacher) {
			xm_pg_rl_bottom.setVisibility(View.VISIBLE);
			// The list position is shifted down by one before it reaches the adapter: tapping
			// position 3 highlights adapter item 2.
			http.adapter.setSelectItem(position - 1);
			http.adapter.notifyDataSetInvalidated();
			isTPOSame = position;
			isTPOClicked = true;
		} else {
			if (teacherData == null) {
				getTacherData();
			}
			xm_pg_rl_bottom.setVisibility(View.VISIBLE);
			http.adapter.setSelectItem(position - 1);
			http.adapter.notifyDataSetInvalidated();
			isTPOSame = position;
			isTPOClicked = true;
		}
	}

	/**
	 * 机经 counterpart of hideTPO, acting on httpJiJing's adapter.
	 */
	public void hideJiJing() {
		initTiaoGuo();
		xm_pg_rl_bottom.setVisibility(View.GONE);
		httpJiJing.adapter.setSelectItem(-1);
		httpJiJing.adapter.notifyDataSetInvalidated();
		isJiJingClicked = false;
		teacherId = "0";
		setSelectItem(-1);
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * 机经 counterpart of showTPO, with the same position - 1 shift into httpJiJing's adapter.
	 */
	public void showJiJing(int position) {
		if (isFromFamousTeacher) {
			xm_pg_rl_bottom.setVisibility(View.VISIBLE);
			httpJiJing.adapter.setSelectItem(position - 1);
			httpJiJing.adapter.notifyDataSetInvalidated();
			isJiJingSame = position;
			isJiJingClicked = true;
		} else {
			if (teacherData == null) {
				getTacherData();
			}
			xm_pg_rl_bottom.setVisibility(View.VISIBLE);
			httpJiJing.adapter.setSelectItem(position - 1);
			httpJiJing.adapter.notifyDataSetInvalidated();
			isJiJingSame = position;
			isJiJingClicked = true;
		}

	}

	/**
	 * Called by the TPO loader with fresh paging data, which replaces the static cache that
	 * onLoadMore reads localMin from.
	 */
	@Override
	public void getUpDownDataCallBack(UpDownData upDownData) {
		// The spinner is shared by both lists, so the TPO list is revealed only if TPO is still
		// the active mode when the response arrives.
		if (code == 0) {
			lv.setVisibility(View.VISIBLE);
			xm_pg_pb_tiku.setVisibility(View.GONE);
		}

		if (GloableParameters.upDownTPOData == null) {
			GloableParameters.upDownTPOData = new UpDownData();
		}
		GloableParameters.upDownTPOData = upDownData;
		Logger.i(TAG, "执行了TPO回调:" + GloableParameters.upDownTPOData.toString());
	}

	/**
	 * 机经 counterpart: shows lvJiJing only while code is 1, then replaces upDownJJData with the
	 * received data.
	 */
	@Override
	public void getJJUpDownDataCallBack(UpDownData upDownData) {
		if (code == 1) {
			lvJiJing.setVisibility(View.VISIBLE);
			xm_pg_pb_tiku.setVisibility(View.GONE);
		}

		if (GloableParameters.upDownJJData == null) {
			GloableParameters.upDownJJData = new UpDownData();
		}
		GloableParameters.upDownJJData = upDownData;
		
		Logger.i(TAG, "执行了机经回调:" + GloableParameters.upDownJJData.toString());
	}

	/**
	 * Loads the teacher list asynchronously and shows a small spinner while it runs. On success it
	 * parses the "data" array into teacherData and attaches the strip adapter; on failure it only
	 * hides the spinner, so teacherData stays null and later null checks try again.
	 */
	public void getTacherData() {
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			xm_pg_pd.setVisibility(View.VISIBLE);
			ConstantValue.client.get("http://appbg.tiku.example/teachers.json", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Logger.i(TAG, "content=" + content);
					// The adapter is set only after teacherData is assigned, so the strip never
					// renders with a stale count.
					teacherData = JsonUtil.parserArray(content, "data", TeacherIcronData.class);

					xm_pg_pd.setVisibility(View.GONE);
					hlv.setAdapter(adapter);
					super.onSuccess(statusCode, content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					xm_pg_pd.setVisibility(View.GONE);
					super.onFailure(error, content);
				}
			});
		}
	}

	/**
	 * Horizontal teacher-strip adapter backed by the outer teacherData list and selectItem.
	 */
	private class MyHlvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while teacherData is null, so the strip renders empty.
			return teacherData != null ? teacherData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return teacherData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in the view's tag; because views are recycled, the mask
			// image is reassigned in both arms below so no green highlight carries over.
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.hlv_list_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.xm_pg_iv_teacher_head);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.xm_pg_iv_teacher_selected);
				holder.xm_pg_iv_mast = (ImageView) convertView.findViewById(R.id.xm_pg_iv_mast);
				holder.tv = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
				holder.xm_pg_ll_pic = (LinearLayout) convertView.findViewById(R.id.xm_pg_ll_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The avatar loads asynchronously through FinalBitmap, which shows the image
			// configured in init if the load fails.
			holder.ivSelected.setImageResource(R.drawable.choose_teacher_selected_2x);
			fb.display(holder.iv, teacherData.get(position).getTeacher_avatar());
			holder.tv.setText(teacherData.get(position).getTeacher_name());
			// Only the selected position gets the green mask and the scale animation, and the
			// animation replays on every redraw of that row.
			if (position == selectItem) {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11_green);
				AnimUtils.scaleBigAnim(getApplicationContext(), holder.xm_pg_ll_pic);
			} else {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11);
			}
			return convertView;
		}
	}

	/**
	 * Caches a teacher row's views so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView iv;
		ImageView ivSelected;
		ImageView xm_pg_iv_mast;
		TextView tv;
		LinearLayout xm_pg_ll_pic;
	}

	/**
	 * Changes only the stored index; callers must notify the adapter afterwards for the strip to
	 * redraw.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * Fired when the popup closes by any route, including an outside touch, so the arrow always
	 * returns to the down icon.
	 */
	@Override
	public void onDismiss() {
		xm_pg_iv_up_down.setImageResource(R.drawable.down);
	}

	/**
	 * Gives the edit button a pressed look: green while down or moving, back to black on release.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.xm_pg_iv_edit:
			if (MotionEvent.ACTION_DOWN == event.getAction() || MotionEvent.ACTION_MOVE == event.getAction()) {

				xm_pg_iv_edit.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
				xm_pg_iv_edit.setBackgroundResource(R.drawable.complete_highlighted);
			}
			if (MotionEvent.ACTION_UP == event.getAction()) {

				xm_pg_iv_edit.setTextColor(getResources().getColor(R.color.jalrodex_pg_black));
				xm_pg_iv_edit.setBackgroundResource(R.drawable.complete_normal);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so onClick still receives the tap.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
