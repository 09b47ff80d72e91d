/*
 * Runs the screen where a teacher grades one student's recorded homework answer. It shows the
 * student's details from the launching Intent and plays the student's audio, from the local cache
 * when the cache has it and online otherwise. The teacher picks a score from a popup grid and
 * records a spoken reply of up to 120 seconds. The record button cycles a three-state field,
 * `stats`, kept in step with a `CountDownTimer`. On submit, a background thread uploads the
 * recording, sends the grade, and reports back through `handler` with message codes 0 to 3.
 * `onCreate` must look up views before wiring listeners and running `init`, and `init` depends on
 * its own call order.
 */
package com.jalrodex.ad.pigai.activities.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.activities.MyImageScaleActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.TitleDetailActivity;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.DensityUtil;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

/**
 * (预约的作业)老师进入批改录音界面
 */
public class MyTeacherPiGaiActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private static final String TAG = "MyTeacherPiGaiActivity";

	/** 老师给学生评的分数 */
	private String store;

	private Intent intent;
	/**
	 * Two-minute countdown that measures the reply's length and ends recording when it runs out;
	 * built in `initRecord`.
	 */
	private TimeCount time;

	private FinalBitmap finalBitmap;

	/** 学生头像,姓名,评分 */
	private String studentAvatar, studentName, studentScore,
			studentRole;

	/** 老师录音数据 */
	private String tAudioPath;


	/** 老师的头像,姓名，路径 */
	private String teacherPath, teacherName, teacherId;

	/**
	 * Never assigned or read in this class; the details screen receives `studentScore` under
	 * "teacher_score" instead.
	 */
	private String teacherScore;

	private SharePreferenceUtil sharePreferenceUtil;

	/** 学生回答的长度,发表时间,路径 */
	private String answerLength, addTime, sAudioPath, content, title, tittleId;

	/**
	 * `myModifyWork` holds the grade-submission response that the handler reads for codes 0 and 1,
	 * and `userData` holds the cancel response read for code 3; both are written on worker
	 * threads.
	 */
	private UserData myModifyWork, userData;
	/** 评分集合 */
	private List<String> list;

	/** 播放按钮的动画 */
	private AnimationDrawable animationDrawableStudent,
			animationDrawableTeacher;

	private RelativeLayout xm_pg_rl_changdu;
	private View view;
	private GridView gv;
	private RelativeLayout xm_pg_ll_commit;

	/**
	 * Created lazily in `record` and released and nulled by `stopRecord` or on a failed start, so
	 * each recording gets a fresh instance.
	 */
	private MediaRecorder mediaRecorder;
	private CircleProgressBar xm_pg_tv_score;
	private TextView xm_pg_iv_question;
	private RelativeLayout xm_pg_rl_play;

	private MyCacheUtil myCacheUtil;
	/**
	 * Submission result code: -1 until a submit returns, 0 on success; `onDestroy` deletes the
	 * uploaded audio whenever it is not 0.
	 */
	protected int isSuccess;
	private RelativeLayout xm_pg_rl_content;
	private ImageView xm_pg_iv_anim;
	private ImageView xm_pg_iv_play_anim;

	/**
	 * Regenerated for every recording; it names the local .amr file and is passed to the upload
	 * call.
	 */
	private UUID uuid;

	private ProgressDialog pd;

	private ImageView xm_pg_rl_iv_back;

	private PopupWindow popupWindow;

	private TextView xm_pg_rl_iv_commit;
	private TextView xm_pg_tv_answer_length;

	private ImageView xm_pg_iv_pic, xm_pg_rl_iv_record;

	private MyDialog myDialog;

	/**
	 * Record-button state: 1 = ready to record, 2 = recording, 0 = finished with the reply shown;
	 * `luYin` moves 1→2→0→1.
	 */
	private int stats;
	/**
	 * Never assigned or read in this class.
	 */
	private File file;

	/** 老师本地录音 */
	private String audioPath, path, exception = "teacher",
			response = "response=" + GloableParameters.status;

	private TextView xm_pg_tv_diving;

	private TextView xm_pg_tv_name;

	private TextView xm_pg_tv_add_time;

	private ImageView xm_pg_tv_vip;

	private TextView xm_pg_rl_tv_play;

	private TextView xm_pg_rl_tv_time;

	/**
	 * Press and release times of the record button, in milliseconds; `endClick` stays 0 until the
	 * first release, which lets the first press through without the 500 ms gap check.
	 */
	long startClick = 0;

	long endClick = 0;

	private TextView xm_pg_tv_content;

	private TextView xm_pg_tv_title;

	private String jalroDexData;

	/**
	 * Equal to "qiangzuoye" when the homework was grabbed rather than booked; this switches submit
	 * and cancel calls, the analytics labels and the 30-minute toast.
	 */
	private String qiangzuoye;

	private String studentId;

	private MyAdapter myAdapter;

	private ImageView xm_pg_iv_thumbnails;
	private String article;
	private String audio;
	private String large_image;
	private String thumbnails;
	private String homeWorkType;
	/**
	 * Feeds a random number into each error-report name so that repeated reports from the same
	 * teacher get different names.
	 */
	private Random random;
	private String markTime;
	private String markLength;
	DecimalFormat dfInt;
	/**
	 * Whole seconds left on the countdown, as last computed in `onTick`.
	 */
	public int audioTime;
	/**
	 * Recorded reply length in seconds, written only by `onTick` and reset to 0 when a recording
	 * fails to start; submit refuses values under 10.
	 */
	public int audioTimeLengh;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_pigai);
		// Must run first: `setListener` and every `init` step dereference the view fields it
		// fills.
		findViewId();

		setListener();
		// Runs only after `setListener`, so the touch listener that `initClick` adds sits
		// alongside the click listener already on the record button.
		init();

	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_score.setOnClickListener(this);
		xm_pg_rl_changdu.setOnClickListener(this);
		xm_pg_rl_play.setOnClickListener(this);
		xm_pg_rl_iv_record.setOnClickListener(this);
		xm_pg_tv_answer_length.setOnClickListener(this);
		xm_pg_rl_iv_commit.setOnClickListener(this);
		xm_pg_iv_question.setOnClickListener(this);
		xm_pg_iv_thumbnails.setOnClickListener(this);

	}

	private void init() {
		initRandom();
		// The image loader must exist before `initView` displays the avatar.
		initAfinalBitmap();
		initSp();
		// Reads the extras before `initView` and `initQiangZuoYe` use them, and `initScoreData`
		// runs before `initGridView` so the adapter has its list.
		initIntentData();
		initRecord();
		initScoreData();
		// `initPop` inflates the popup view whose grid `initGridView` then looks up, so this order
		// cannot be swapped.
		initPop();
		initGridView();
		initAnim();
		initView();
		initQiangZuoYe();
		initClick();
		initGA();// 进入批改录音界面

	}

	private void initGA() {
		SendActionUtil.message1(MyTeacherPiGaiActivity.this,
				"进入_T_批改_批改录音界面");
	}

	/**
	 * 点击
	 */
	private void initClick() {
		// Treats a press as a record-button action only if at least 500 ms have passed since the
		// last release. For example, a release at t=1000 followed by a press at t=1300 is ignored,
		// while a press at t=1600 calls `luYin`.
		xm_pg_rl_iv_record.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startClick = System.currentTimeMillis();
					Logger.i(TAG, "时间间隔" + (endClick - startClick));
					if (endClick == 0) {
						luYin();

					} else {
						if ((startClick - endClick) >= 500) {
							luYin();

						}

					}
					break;
				case MotionEvent.ACTION_UP:
					endClick = System.currentTimeMillis();
					break;

				}
				// Returning false leaves the event unconsumed, so the following click still
				// reaches `onClick`, which has no branch for this button.
				return false;
			}

		});

	}

	private void initRandom() {
		random = new Random();

	}

	private void initQiangZuoYe() {
		/* 初始化抢做业 */
		if ("qiangzuoye".equals(qiangzuoye)) {
			// Sends a screen-entry analytics event and then a toast reminding the teacher of the
			// 30-minute limit for grabbed homework.
			SendActionUtil.message1(MyTeacherPiGaiActivity.this,
					"进入_T_抢任务界面");
			Toast.makeText(getApplicationContext(), "请在30分钟内完成批改!",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void initAfinalBitmap() {
		// The launcher icon is shown in any view whose image fails to load, such as the student
		// avatar.
		finalBitmap = FinalBitmap.create(this);
		/* 显示错误的图片 */
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);

	}

	private void initSp() {
		// Reads the teacher's id, avatar and name from the "user" preferences; the id goes into
		// the grade submission and the avatar and name go to the details screen.
		sharePreferenceUtil = new SharePreferenceUtil(
				getApplicationContext(), "user");
		teacherId = sharePreferenceUtil.getId();
		teacherPath = sharePreferenceUtil.getImg();
		teacherName = sharePreferenceUtil.getName();
	}

	/**
	 * 初始化动画
	 */
	private void initAnim() {

		// The casts need the two animation views to have `AnimationDrawable` backgrounds; the
		// teacher's and the student's playback each animate their own.
		animationDrawableTeacher = (AnimationDrawable) xm_pg_iv_play_anim
				.getBackground();
		animationDrawableStudent = (AnimationDrawable) xm_pg_iv_anim
				.getBackground();

	}

	/**
	 * 初始化录音数据
	 */
	private void initRecord() {
		// Starting in state 1 makes the very first press begin recording, and `isSuccess` -1 marks
		// the screen as not yet submitted.
		stats = 1;
		isSuccess = -1;
		dfInt = new DecimalFormat("00");
		pd = new ProgressDialog(MyTeacherPiGaiActivity.this);
		pd.setMessage("正在提交,请稍候");
		pd.setCancelable(false);
		// 创建对话框
		myDialog = new MyDialog(MyTeacherPiGaiActivity.this);
		// 倒计时两分钟
		time = new TimeCount(120 * 1000, 1000);
		// Shared cache helper used to download the student's audio and to check for a memory card
		// in `record`.
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());

	}

	@Override
	protected void onPause() {
		// Stops both the student's and the teacher's playback so neither continues while the
		// screen is in the background.
		stopPlay();
		super.onPause();
	}

	/**
	 * 拿到id
	 */
	private void findViewId() {
		xm_pg_ll_commit = (RelativeLayout) findViewById(R.id.xm_pg_ll_commit);
		xm_pg_rl_play = (RelativeLayout) findViewById(R.id.xm_pg_rl_play);
		xm_pg_rl_changdu = (RelativeLayout) findViewById(R.id.xm_pg_rl_changdu);
		xm_pg_rl_content = (RelativeLayout) findViewById(R.id.xm_pg_rl_content);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_pic = (ImageView) findViewById(R.id.xm_pg_iv_pic);
		xm_pg_tv_vip = (ImageView) findViewById(R.id.xm_pg_tv_vip);
		xm_pg_rl_iv_record = (ImageView) findViewById(R.id.xm_pg_rl_iv_record);
		xm_pg_iv_anim = (ImageView) findViewById(R.id.xm_pg_iv_anim);
		xm_pg_iv_play_anim = (ImageView) findViewById(R.id.xm_pg_iv_play_anim);
		xm_pg_iv_thumbnails = (ImageView) findViewById(R.id.xm_pg_iv_thumbnails);
		xm_pg_tv_diving = (TextView) findViewById(R.id.xm_pg_tv_diving);
		xm_pg_tv_add_time = (TextView) findViewById(R.id.xm_pg_tv_add_time);
		xm_pg_tv_name = (TextView) findViewById(R.id.xm_pg_tv_name);
		xm_pg_tv_answer_length = (TextView) findViewById(R.id.xm_pg_tv_answer_length);
		// Looks up the same view again and stores the same reference into `xm_pg_tv_name`.
		xm_pg_tv_name = (TextView) findViewById(R.id.xm_pg_tv_name);
		xm_pg_rl_iv_commit = (TextView) findViewById(R.id.xm_pg_rl_iv_commit);
		xm_pg_rl_tv_play = (TextView) findViewById(R.id.xm_pg_rl_tv_play);
		xm_pg_rl_tv_time = (TextView) findViewById(R.id.xm_pg_rl_tv_time);
		xm_pg_tv_content = (TextView) findViewById(R.id.xm_pg_tv_content);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
		xm_pg_iv_question = (TextView) findViewById(R.id.xm_pg_iv_question);
		xm_pg_tv_score = (CircleProgressBar) findViewById(R.id.xm_pg_tv_score);

	}

	/**
	 * 获得数据
	 */
	private void initIntentData() {
		/* 初始化平台评分数据 */
		xm_pg_tv_score.setProgressText("打分");
		// Every extra below may be null when the launcher omits it; `initView` trims content and
		// title, so those two must be present.
		intent = getIntent();
		content = intent.getStringExtra("content");
		/* 听录音路径 */
		sAudioPath = intent.getStringExtra("sAudioPath");
		addTime = intent.getStringExtra("add_time");
		answerLength = intent.getStringExtra("sAudioLength");
		studentAvatar = intent.getStringExtra("student_avatar");
		studentName = intent.getStringExtra("student_name");
		studentScore = intent.getStringExtra("student_score");
		studentRole = intent.getStringExtra("studentRole");
		jalroDexData = intent.getStringExtra("jalroDexData");
		tittleId = intent.getStringExtra("tittleId");
		qiangzuoye = intent.getStringExtra("qiangzuoye");
		studentId = intent.getStringExtra("studentId");
		title = intent.getStringExtra("title");
		homeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		audio = intent.getStringExtra("AUDIO");
		article = intent.getStringExtra("ARTICLE");
		
		Logger.i(TAG, "homeWorkType==" + homeWorkType);
		Logger.i(TAG, "audio==" + audio);
		Logger.i(TAG, "article==" + article);

		large_image = intent.getStringExtra("large_image");
		thumbnails = intent.getStringExtra("thumbnails");
		// Runs last because the button visibility depends on `homeWorkType`, which is read just
		// above.
		initButtonView();// 初始化按钮的显示

	}

	private void initButtonView() {

		// Types "2" and "3" show the button that opens the question details; every other type
		// hides it.
		if ("3".equals(homeWorkType)) {

			// 按钮是否显示
			xm_pg_iv_question.setVisibility(View.VISIBLE);
		} else if ("2".equals(homeWorkType)) {

			// 按钮是否显示
			xm_pg_iv_question.setVisibility(View.VISIBLE);
		} else {
			// 按钮是否显示
			xm_pg_iv_question.setVisibility(View.GONE);
		}

		if (HomeWorkType.JINGHUA.getValue().equals(homeWorkType)) {// 精华类型没有题目
			xm_pg_tv_title.setVisibility(View.GONE);
		}

		// Image homework (type "6") shows a thumbnail instead of the audio-length bubble, the text
		// content and the divider.
		if ("6".equals(homeWorkType)) {// 图片作业

			// 显示缩略图
			xm_pg_iv_thumbnails.setVisibility(View.VISIBLE);
			xm_pg_rl_changdu.setVisibility(View.GONE);
			xm_pg_rl_content.setVisibility(View.GONE);
			xm_pg_tv_diving.setVisibility(View.GONE);
			ImageLoaderConfigOptionsUtils.setImageLoader(thumbnails,
					xm_pg_iv_thumbnails);
		} else {
			xm_pg_iv_thumbnails.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化显示
	 */
	private void initView() {
		/* 设置头像 */
		finalBitmap.display(xm_pg_iv_pic, studentAvatar);
		xm_pg_tv_name.setText(studentName);
		// Shows the length in seconds followed by two apostrophes, e.g. "35''".
		xm_pg_tv_answer_length.setText(answerLength + "''");
		xm_pg_tv_add_time.setText(TimeUtil.getTime1(addTime));
		xm_pg_tv_content.setText(content.trim());
		xm_pg_tv_title.setText(title.trim());

		// Role "2" shows the VIP badge; any other value, including null, hides it.
		if ("2".equals(studentRole)) {
			xm_pg_tv_vip.setVisibility(View.VISIBLE);
		} else {
			xm_pg_tv_vip.setVisibility(View.GONE);
		}

		/* 改变长度 */
		if (answerLength != null && !"".equals(answerLength)
				&& !"null".equals(answerLength)) {
			// Answers longer than 20 seconds get an 80 dp wide length bubble. The guard above
			// skips null, empty and the literal text "null"; other values go straight to
			// `parseInt`.
			if (20 < (Integer.parseInt(answerLength))) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(getApplicationContext(), 80),
						LayoutParams.WRAP_CONTENT);
				xm_pg_rl_changdu.setLayoutParams(params);
			}

		}

	}

	/**
	 * 后退键退出
	 */
	@Override
	public void onBackPressed() {

		stopPlay();
		// Asks the teacher to confirm abandoning the grading; the same flow as `isBack`, used for
		// the hardware back key.
		myDialog.showPiGaiDg(new OnClickListener() {

			public void onClick(View v) {

				if ("qiangzuoye".equals(qiangzuoye)) {

					// For grabbed homework, releases the task on a worker thread, and a result
					// code of 0 posts message 3 to show the server's message.
					new Thread() {
						public void run() {
							userData = BeanFactory.getImpl(UserEngine.class)
									.qiangZuoYe(
											tittleId,
											"http://app.example/home_works/cancel_not_teacher");
							if (userData.getCode() == 0) {
								handler.sendEmptyMessage(3);
							} else {
								Logger.i(TAG, "失败描述=" + userData.getDescription());
							}
						};
					}.start();
				}

				// Closes the dialog and finishes immediately, without waiting for the cancel
				// thread to finish.
				myDialog.dlg.dismiss();
				finish();

			}
		}, "放弃批改？");

	}

	/**
	 * 按钮响应
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			isBack();
			break;

		case R.id.xm_pg_iv_question:
			// `intent` is reused for every screen launched from here, and the handler overwrites
			// it again on success.
			intent = new Intent(this, TitleDetailActivity.class);
			intent.putExtra("MUSICPATH", audio);
			intent.putExtra("ARTICLE", article);
			intent.putExtra("content", content);
			startActivity(intent);
			
			break;

		case R.id.xm_pg_iv_thumbnails: // 图片课
			intent = new Intent(this, MyImageScaleActivity.class);
			intent.putExtra("large_image", large_image);
			intent.putExtra("thumbnails", thumbnails);
			startActivity(intent);

			break;

		case R.id.xm_pg_rl_play:

			// Stops playback with tag 1, then plays the teacher's own recording from the local
			// `path` through the teacher animation.
			stopPlay(1);
			MyMediaPlayer.getInstance().play(path, 1,
					animationDrawableTeacher);

			if ("qiangzuoye".equals(qiangzuoye)) {
				SendActionUtil.message(getApplicationContext(),
				        "for teacher", "for teacher",
				        "click",
				        "T_批改_抢任务_" + tittleId
				                + "_record_听录音");
			} else {
				SendActionUtil.message(getApplicationContext(), "for teacher",
						"for teacher", "click",
						"T_批改_" + tittleId
								+ "_record_听录音");
			}

			break;
		case R.id.xm_pg_rl_iv_commit:
			stopPlay();
			// A score must be chosen first (`store` stays null until a grid item is clicked), and
			// the reply must be at least 10 seconds long.
			if (store == null) {
				Toast.makeText(getApplicationContext(), "请给学生打分",
						Toast.LENGTH_SHORT).show();

			} else {
				if (audioTimeLengh < 10) {
					Toast.makeText(getApplicationContext(), "录音不能小于10秒",
							Toast.LENGTH_SHORT).show();
				} else {
					// The two commit paths differ only in the server endpoint and in the text of
					// the error report.
					if ("qiangzuoye".equals(qiangzuoye)) {
						commitQiangPiGai();
						SendActionUtil.message(getApplicationContext(),
						        "for teacher", "for teacher",
						        "click",
						        "T_批改_抢任务_" + tittleId
						                + "_record_提交");
					} else {
						commitMyPiGai();
						SendActionUtil.message(getApplicationContext(),
								"for teacher", "for teacher",
								"click",
								"T_批改_" + tittleId
										+ "_record_提交");
					}

				}

			}
			break;
		case R.id.xm_pg_tv_score:
			showPop();

			break;
		case R.id.xm_pg_rl_changdu:
		case R.id.xm_pg_tv_answer_length:
			// While recording (state 2), taps on the student's audio bubble are ignored, so the
			// student's audio never plays over the recording.
			if (2 != stats) {
				playStudentAudio();
			}
			break;

		default:
			break;
		}

	}
	/**
     * 播放学生语音
     */
	public void playStudentAudio() {
		// Stops any current playback with tag 1 before starting the student's audio.
		stopPlay(1);
		SendActionUtil.message(MyTeacherPiGaiActivity.this,
		        "老师-批改录音页", "老师-批改录音页",
		        "老师批改-播放学生录音",
		        "android");

		String subsAudio = ConstantValue.MyCachePath+sAudioPath.substring(sAudioPath.lastIndexOf("/"));
		Logger.i(TAG, "subsAudio="+subsAudio);

		// Plays the local copy only when the file exists and the cache table also lists the URL.
		// Otherwise it streams the URL and starts a download so a later tap can use the cache.
		if (FileOperate.isFile(subsAudio)) {// 本地有，播放本地的

			if (MyCacheUtil.dao.find(sAudioPath)) {
				Logger.i(TAG, "播放本地"+subsAudio);
				MyMediaPlayer.getInstance().play(subsAudio,
						1,
						animationDrawableStudent);

			} else {
				MyMediaPlayer.getInstance().play(sAudioPath, 0,animationDrawableStudent);
				myCacheUtil.down(sAudioPath);
			}

		} else {// 本地没有，播放在线
			MyMediaPlayer.getInstance().play(sAudioPath, 0,
					animationDrawableStudent);
			myCacheUtil.down(sAudioPath);

		}

	}
	public void isBack() {
		stopPlay();
		// Same confirm-and-cancel flow as `onBackPressed`, reached through the on-screen back
		// icon.
		myDialog.showPiGaiDg(new OnClickListener() {

			public void onClick(View v) {

				if ("qiangzuoye".equals(qiangzuoye)) {

					new Thread() {
						public void run() {
							userData = BeanFactory.getImpl(UserEngine.class)
									.qiangZuoYe(
											tittleId,
											"http://app.example/home_works/cancel_not_teacher");
							if (userData.getCode() == 0) {
								handler.sendEmptyMessage(3);
							} else {
								Logger.i(TAG, "失败描述=" + userData.getDescription());
							}
						};
					}.start();
				}

				myDialog.dlg.dismiss();
				finish();

			}
		}, "放弃批改？");
	}
	/**
	 * 开始录音
	 */
	public void luYin() {
		// Any playback is stopped first so it does not compete with the recording.
		stopPlay();

		// State 0 only resets the UI to "0''/120''" and returns to state 1, so after a finished
		// reply a second press is needed to record again.
		if (stats == 0) {
			Logger.i(TAG, "初始化状态");
			xm_pg_rl_tv_time.setVisibility(View.VISIBLE);
			xm_pg_ll_commit.setVisibility(View.GONE);
			xm_pg_rl_tv_time.setText("0''/120''");
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
			stats = 1;
		} else if (stats == 1) {
			// 语音1
			if ("qiangzuoye".equals(qiangzuoye)) {
				SendActionUtil.message(getApplicationContext(),
				        "for teacher", "for teacher",
				        "click",
				        "T_批改_抢任务_" + tittleId
				                + "_record");
			} else {
				SendActionUtil.message(getApplicationContext(), "for teacher",
						"for teacher", "click",
						"T_批改_" + tittleId
								+ "_record");
			}
			Logger.i(TAG, "正在录音状态");

			// The timer starts before `record` runs; if the recorder fails to start, `record`
			// cancels the timer and returns the state to 1.
			time.start();
			stats = 2;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_1);
			record();
		} else if (stats == 2) {
			// Stops the timer and the recorder, then shows the final length from the last tick and
			// reveals the submit area.
			Logger.i(TAG, "录音完成状态");
			time.cancel();
			stopRecord();
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
			xm_pg_rl_tv_time.setVisibility(View.GONE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);

			stats = 0;

		}
	}

	/**
	 * 提交批改我抢到的
	 */
	private void commitQiangPiGai() {
		// The progress dialog cannot be cancelled; it stays up until the handler dismisses it on
		// any message.
		pd.show();
		new Thread() {
			public void run() {
				// Uploads the local recording and gets back its remote path, or null on failure,
				// which leads to message 2.
				audioPath = BeanFactory.getImpl(UserEngine.class).uploadFile(
						path, "Audio", uuid);

				if (audioPath != null) {
					tAudioPath = audioPath;
					Logger.i(TAG, "tittleId=" + tittleId);
					Logger.i(TAG, "teacherId=" + teacherId);
					Logger.i(TAG, "audioPath=" + audioPath);
					Logger.i(TAG, "store=" + store);
					// Submits the task id, teacher id, remote audio path, length in seconds as a
					// string, and the chosen score.
					myModifyWork = BeanFactory.getImpl(UserEngine.class)
							.getMyModifyWork(tittleId, teacherId, audioPath,
									String.valueOf(audioTimeLengh), store,
									"http://app.example/home_works/mark_not_teacher");

					// Before branching, the full request and response are joined into `exception`
					// so a failed submit can be reported.
					isSuccess = myModifyWork.getCode();
					exception = "抢来的作业题目id=" + tittleId + "老师id=" + teacherId
							+ "老师音频地址=" + audioPath + "老师音频长度="
							+String.valueOf(audioTimeLengh)
							+ "老师评分="
							+ store + "老师提交服务端的地址="
							+ "http://app.example/home_works/mark_not_teacher"
							+ "服务端返回的状态描述="
							+ myModifyWork.getDescription() + "code="
							+ isSuccess + response;
					if (isSuccess == 0) {

						// Marks the uploaded audio in the cache table and posts message 0; setting
						// `isSuccess` to 0 also stops `onDestroy` from deleting the upload.
						MyCacheUtil.dao.add(audioPath, "0");
						handler.sendEmptyMessage(0);
					} else {
						// A non-zero code uploads the error text as a report named from a random
						// int plus the teacher's name and phone, then posts message 1.
						BeanFactory
								.getImpl(UserEngine.class)
								.uploadExceptionFile(
										exception.getBytes(),
										"teacherException",
										String.valueOf(random.nextInt())
												+ sharePreferenceUtil.getName()
												+ sharePreferenceUtil.getPhone());

						handler.sendEmptyMessage(1);
					}
				} else {
					exception = "抢来的作业：提交阿里云服务端失败";
					BeanFactory
							.getImpl(UserEngine.class)
							.uploadExceptionFile(
									exception.getBytes(),
									"teacherException",
									String.valueOf(random.nextInt())
											+ sharePreferenceUtil.getName()
											+ sharePreferenceUtil.getPhone());

					handler.sendEmptyMessage(2);
				}

			};
		}.start();
	}

	/**
	 * 提交老师自己预约的作业
	 */
	private void commitMyPiGai() {
		pd.show();
		new Thread() {
			public void run() {
				// Same sequence as `commitQiangPiGai`, against the endpoint for booked homework.
				audioPath = BeanFactory.getImpl(UserEngine.class).uploadFile(
						path, "Audio", uuid);

				if (audioPath != null) {
					tAudioPath = audioPath;
					Logger.i(TAG, "tittleId=" + tittleId);
					Logger.i(TAG, "teacherId=" + teacherId);
					Logger.i(TAG, "audioPath=" + audioPath);
					Logger.i(TAG, "store=" + store);
					myModifyWork = BeanFactory.getImpl(UserEngine.class)
							.getMyModifyWork(tittleId, teacherId, audioPath,
									String.valueOf(audioTimeLengh), store,
									"http://app.example/home_works/mark_has_teacher");

					/* 保存异常信息 */
					isSuccess = myModifyWork.getCode();
					exception = "题目id=" + tittleId + "老师id=" + teacherId + "老师音频地址="
							+ audioPath + "老师音频长度="
							+ String.valueOf(audioTimeLengh)
							+ "老师评分=" + store + "老师提交服务端的地址="
							+ "http://app.example/home_works/mark_has_teacher" + "服务端返回的状态描述="
							+ myModifyWork.getDescription() + "code="
							+ isSuccess + response;
					if (isSuccess == 0) {
						MyCacheUtil.dao.add(audioPath, "0");
						handler.sendEmptyMessage(0);
					} else {

						BeanFactory
								.getImpl(UserEngine.class)
								.uploadExceptionFile(
										exception.getBytes(),
										"teacherException",
										String.valueOf(random.nextInt())
												+ sharePreferenceUtil.getName()
												+ sharePreferenceUtil.getPhone());

						handler.sendEmptyMessage(1);
					}
				} else {
					// Upload failure: reports the error and posts message 2; `tAudioPath` stays
					// unset, so nothing is deleted later.
					exception = "提交阿里云服务端失败";
					BeanFactory
							.getImpl(UserEngine.class)
							.uploadExceptionFile(
									exception.getBytes(),
									"teacherException",
									String.valueOf(random.nextInt())
											+ sharePreferenceUtil.getName()
											+ sharePreferenceUtil.getPhone());
					handler.sendEmptyMessage(2);

				}

			};
		}.start();
	}

	/**
	 * 提交小马的作业
	 */
	private void commitJalroDexDePiGai() {

	}

	// 填充数据
	private Handler handler = new Handler() {
		// Runs on the main thread for results posted by the worker threads: 0 = graded, 1 = server
		// refused, 2 = upload failed, 3 = grabbed task released.
		public void handleMessage(Message msg) {
			// Dismissed for every code, including 3, where the dialog was never shown.
			pd.dismiss();
			switch (msg.what) {
			case 0:

				Toast.makeText(getApplicationContext(), myModifyWork.getDescription(),
						Toast.LENGTH_SHORT).show();
				// Hands both the student's data and the teacher's reply to the details screen and
				// then finishes this screen.
				intent = new Intent(MyTeacherPiGaiActivity.this,
						PiGaiDetailsActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("content", content);

				/* 传题目id */
				intent.putExtra("tittleId", tittleId);

				/* 老师的头像,姓名,路径 */
				intent.putExtra("teacher_avatar", teacherPath);
				intent.putExtra("teacher_name", teacherName);

				/* 老师批改语音路径,老师批改语音时间 */
				intent.putExtra("tAudioPath", tAudioPath);
				// The mark time comes from the server response, not from the device clock.
				intent.putExtra("mark_time", myModifyWork.getAdd_time());
				intent.putExtra("tAudioLength", String.valueOf(audioTimeLengh));

				/* 老师给的评分 */
				intent.putExtra("teacher_score", studentScore);
				// The chosen score `store` is sent under "student_score", while "teacher_score"
				// carries the student score that came in with the launching Intent.
				intent.putExtra("add_time", addTime);

				/* 学生的 录音路径,录音时长 */
				intent.putExtra("sAudioPath", sAudioPath);
				intent.putExtra("sAudioLength", answerLength);

				/* 学生头像,姓名,平台评分 */
				intent.putExtra("student_avatar", studentAvatar);
				intent.putExtra("student_name", studentName);
				intent.putExtra("student_score", store);
				intent.putExtra("student_role", studentRole);
				intent.putExtra("studentId", studentId);
				intent.putExtra("AUDIO", audio);
				intent.putExtra("ARTICLE", article);
				intent.putExtra("HOMEWORKTYPE", homeWorkType);
				intent.putExtra("MYTEACHERPIGAIACTIVITY",
						"MYTEACHERPIGAIACTIVITY");
				intent.putExtra("large_image", large_image);
				intent.putExtra("thumbnails", thumbnails);

				// The "qiangzuoye" extra is passed on only for grabbed homework.
				if ("qiangzuoye".equals(qiangzuoye)) {
					intent.putExtra("qiangzuoye", qiangzuoye);
				}

				startActivity(intent);
				finish();
				break;
			case 1:
				// A null description on failure is shown as a network-timeout message.
				if (myModifyWork.getDescription() == null) {
					Toast.makeText(getApplicationContext(), "连网超时,请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							myModifyWork.getDescription(), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case 2:
				Toast.makeText(getApplicationContext(), "音频上传oss失败,请重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(),
						userData.getDescription(), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * 停止播放
	 */
	private void stopPlay() {
		// Stops playback through both animation drawables so whichever one is running is reset.
		MyMediaPlayer.getInstance().stopPlay(animationDrawableTeacher);
		MyMediaPlayer.getInstance().stopPlay(animationDrawableStudent);
	}

	/**
	 * 根据tag停止播放
	 */
	private void stopPlay(int tag) {
		// Tagged variant used before starting new playback.
		MyMediaPlayer.getInstance().stopPlay(animationDrawableTeacher, tag);
		MyMediaPlayer.getInstance().stopPlay(animationDrawableStudent, tag);
	}

	/**
	 * 初始化Pop
	 */
	private void initPop() {
		/* 初始化Pop，并且让其获得焦点 */
		view = View.inflate(getApplicationContext(), R.layout.shareview, null);
		// Created focusable, so the popup takes focus while open.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		// A background drawable is set so the popup closes on an outside touch.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 初始化打分表格
	 */
	private void initGridView() {

		myAdapter = new MyAdapter();
		/* 初始化gv */
		gv = ((GridView) view.findViewById(R.id.gv));
		// Four columns lay the 30 scores out as 8 rows, the last row holding 2.
		gv.setNumColumns(4);
		// A fully transparent selector hides the default highlight on touch.
		gv.setSelector(new ColorDrawable(0));

	}

	/**
	 * 显示打分弹窗
	 */
	private void showPop() {

		gv.setVisibility(View.VISIBLE);
		// Shown at the bottom with a fixed height of 250 dp; `xm_pg_iv_pic` only supplies the
		// window to attach to.
		popupWindow.setHeight(DensityUtil.dip2px(getApplicationContext(), 250));
		popupWindow.showAtLocation(xm_pg_iv_pic, Gravity.BOTTOM,
				0, 0);
		// The adapter and item listener are attached on each show.
		gv.setAdapter(myAdapter);
		popupWindow.update();
		gv.setOnItemClickListener(this);

	}

	/**
	 * 初始化打分
	 */
	private void initScoreData() {
		list = new ArrayList<String>();

		// Fills the list in descending order, "30" down to "1", so position 0 is 30 and position
		// 29 is 1.
		for (int i = 1; i < 31; i++) {
			list.add(31 - i + "");
		}

	}

	/**
	 * 打完分数点击
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		popupWindow.dismiss();
		String e = (String) gv.getItemAtPosition(position);
		xm_pg_tv_score.setProgressText(null);
		// Clears the "打分" placeholder, then sets the ring's progress to the numeric score and
		// keeps the string form in `store`.
		xm_pg_tv_score.setProgress(Integer.parseInt(list.get(position)));
		store = list.get(position);
		SendActionUtil.message(MyTeacherPiGaiActivity.this,
				"老师-批改录音页",
				"老师-批改录音页",
				"老师批改-打分", "android");

	}

	/**
	 * 开始录音
	 */
	public void record() {

		try {
			/* 初始化UUID */
			uuid = UUID.randomUUID();
			// Saves to the app cache on the memory card when one is present, otherwise to
			// `GloableParameters.fileCacheDir`. If neither is usable, only a toast is shown and
			// `path` keeps its previous value.
			if (myCacheUtil.ExistSDCard()) {

				path = ConstantValue.MyCachePath + "/" + uuid + ".amr";
				Logger.i(TAG, "内存卡存在path=" + path);
			} else {
				Logger.i(TAG, "内存卡不存在");
				if (GloableParameters.fileCacheDir != null
						&& GloableParameters.fileCacheDir.length() > 0
						&& !"null".equals(GloableParameters.fileCacheDir)) {
					path = GloableParameters.fileCacheDir + "/" + uuid + ".amr";
				} else {
					Toast.makeText(getApplicationContext(), "请检查内存卡",
							Toast.LENGTH_SHORT).show();
				}

			}

			/* 初始化媒体录制器 */
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			}

			/* 设置录音的来源 */
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			/* 设置录制的输出格式 */
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// `MediaRecorder` needs this order: source, output format, output file and encoder
			// before `prepare`, and `prepare` before `start`.
			mediaRecorder.setOutputFile(path);
			/* 设置音频编译器 */
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.prepare();
			mediaRecorder.start();
			isRecordering = true;

		} catch (Exception e) {
			// On any failure, releases the recorder, stops the countdown, zeroes the length and
			// returns to state 1 with the idle icon so the next press tries again.
			e.printStackTrace();
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			time.cancel();
			audioTimeLengh = 0;
			stats = 1;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
		}
	}

	/**
	 * True only between a successful `start` and `stopRecord`; it keeps `stopRecord` from calling
	 * `stop` on a recorder that never started.
	 */
	private boolean isRecordering = false;

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		if (mediaRecorder != null && isRecordering == true) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			isRecordering = false;
		}
	}

	/**
	 * 当activity销毁时 如果提交未成功 要删除已上传的音频
	 */
	@Override
	protected void onDestroy() {
		/* 退出时录音结束录音 */
		if (stats == 2) {
			// Leaving mid-recording stops the timer and recorder so the microphone is freed.
			time.cancel();
			stopRecord();
		}

		/* 退出时如果提交返回值为不成功（非0） 那么就删除已上传的录音 */
		if (isSuccess != 0) {
			// Also runs when nothing was uploaded; `deleteMyFile` then returns without deleting
			// anything because its argument is null.
			deleteMyFile(tAudioPath);
		}
		super.onDestroy();
	}

	/**
	 * 删除自己的录音
	 */
	public void deleteMyFile(final String audioPath) {
		// Does nothing if no recording path was ever set or if no remote path exists; otherwise
		// deletes the remote copy on a worker thread.
		if (path == null) {

		} else {
			new Thread() {
				public void run() {
					if (audioPath == null) {

					} else {
						boolean deleteOssFile = BeanFactory.getImpl(
								UserEngine.class).deleteOssFile(audioPath.split("/", 4)[3]);
						Logger.i(TAG, "是否删除deleteOssFile成功：" + deleteOssFile);
					}
				};
			}.start();
		}

	}

	/**
	 * Adapter over the score list; item position and id are the same number.
	 */
	private class MyAdapter extends BaseAdapter {

		public int getCount() {

			return list.size();
		}

		public Object getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a fresh cell for every call rather than reusing `convertView`.
			View inflate = View.inflate(getApplicationContext(),
					R.layout.grid_item, null);
			TextView tv = (TextView) inflate.findViewById((R.id.tv));
			tv.setText(list.get(position));
			return inflate;

		}
	}

	/**
	 * 自定义计时器类
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * When two minutes are up, does the same as the "recording" branch of `luYin`: shows the
		 * final length and the submit area, moves to state 0 and stops the recorder.
		 */
		public void onFinish() {
			xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
			stats = 0;
			stopRecord();
		}

		public void onTick(long millisUntilFinished) {
			// Integer division turns the remaining time into whole seconds. For example, 119400 ms
			// left gives 119, so the length is 1.
			audioTime = (int) (millisUntilFinished / 1000);
			audioTimeLengh = 120 - audioTime;

			// When 1 to 2 seconds remain (119 seconds recorded), the display and length jump
			// straight to 120.
			if (audioTimeLengh == 119) {
				audioTimeLengh = 120;
			}
			xm_pg_rl_tv_time.setText(audioTimeLengh + "''/120''");
		}
	}

}
