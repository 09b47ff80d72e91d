/*
 * Runs the screen where a student records a spoken answer to one question and submits it for
 * grading. A tap on the record button moves a three-state cycle: idle, then recording (capped by a
 * countdown timer), then recorded. From the recorded state the student can play the answer back,
 * reset it, or submit it. Unless the homework was assigned by a teacher, submitting first opens a
 * teacher picker backed by a shared global teacher list. The upload runs on a worker thread that
 * writes result fields and then posts a code to the main-thread handler, which shows the outcome
 * or opens the grading details screen.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmPigai;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.AnimUtils;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.HorizontalListView;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;

/**
 * Several fields are written by the upload thread and read on the main thread only after a handler
 * message arrives, so any new result field must be set before sendEmptyMessage is called.
 */
public class HomeWorkActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "HomeWorkActivity";
	// 自定义老师ListView
	private TimeCount time;
	private Intent intent;
	private AnimationDrawable animationDrawable;

	/**
	 * True while the local recording is playing; playMusic uses it to choose between starting and
	 * stopping, and the player callbacks clear it.
	 */
	private boolean isPlaying;
	private MediaPlayer mediaPlayer;
	/**
	 * Recording state: 1 is idle, 2 is recording, 0 is recorded and ready to play or submit. luYin
	 * and TimeCount.onFinish are the only places that move it forward.
	 */
	private int stats;
	private MediaRecorder mediaRecorder;
	/**
	 * Set only after MediaRecorder.start succeeds, so stopRecord never calls stop on a recorder
	 * that did not start.
	 */
	private boolean isRecordering = false;
	/**
	 * Server reply from whichever upload branch ran; the handler reads its id on a first upload,
	 * and the worker thread copies its other fields into the activity's fields.
	 */
	private UserData uploadStudentData;
	private SharePreferenceUtil sharePreferenceUtil;
	private String tittleId;
	private String content;
	private String zdy;
	/**
	 * Local file the recorder writes to, named from uuid; it is played back, uploaded, and deleted
	 * on reset or when the screen closes without a successful submit.
	 */
	private String path;
	/**
	 * Remote location returned by the file upload; null until commitZuoYe's worker thread sets it.
	 */
	private String audioPath;
	/**
	 * Regenerated on every record() call and passed to the file upload, so it matches the most
	 * recent recording.
	 */
	private UUID uuid;
	private String teacherId;
	private String studentId;
	private File file;
	private Random random;
	private ProgressDialog pd;
	/**
	 * Built once when the activity is created, so it carries the value GloableParameters.status
	 * had at that moment.
	 */
	private String response = "response=" + GloableParameters.status;
	/**
	 * Text of the diagnostic report sent when a submit fails; each upload branch overwrites it
	 * with its request details and the server reply.
	 */
	private String exception = "student";
	/**
	 * Created on the main thread by the no-argument constructor, so it runs on the main looper.
	 * The worker thread posts to it: 0 means success, 1 and 2 are server codes, 3 means the file
	 * upload returned nothing, and 4 means an exception was thrown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome first closes the progress dialog that commitZuoYe opened.
			pd.dismiss();
			switch (msg.what) {
			case 0:
				// 作业提交成功，进入批改详情
				if (StringUtils.isNotBlank(fileName)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_upload_精华_" + fileName);
				}
				if (StringUtils.isNotBlank(JIJINGGA)) {
					// substring(5) drops the first five characters of the passed label before
					// building the event name, so the label must be at least five characters long.
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_upload_机经" + JIJINGGA.substring(5));
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "进入_S_" + JIJINGGA.substring(5) + "_作业详情界面");
				}
				if (StringUtils.isNotBlank(TPOGA)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", TPOGA);
				}
				if (StringUtils.isNotBlank(myTASKTPOGA)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "进入_S_TPO题库_" + myTASKTPOGA + "_作业详情界面");
				}
				// This entry is from teacher-assigned homework; the same five-character trim is
				// applied to its label.
				if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
					SendActionUtil.message1(getApplicationContext(), "进入_S_晨星作业_" + MYVIPHOMEWORKGA.substring(5) + "_作业详情界面");
				}
				// The preference flag is recorded before navigating, so the main tab's prompt
				// views are already hidden when the user returns to it.
				setIsDoHomeWork();
				Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
				// The details screen gets the local and remote audio, the question, and the
				// student fields the worker thread copied from the reply; this screen then
				// finishes so Back does not return to a submitted recording.
				intent = new Intent(HomeWorkActivity.this, PiGaiDetailsActivity.class);
				intent.putExtra("sAudioPath", audioPath);
				intent.putExtra("content", content);
				intent.putExtra("studentId", studentId);
				// The details need the homework's id: a redo already has it, a first upload gets it in the reply.
				intent.putExtra("tittleId", "1".equals(isOnceAgain) ? tittleId : uploadStudentData.getId());
				intent.putExtra("title", title);
				Logger.i(TAG, "avatar=" + avatar);
				Logger.i(TAG, "username=" + username);
				Logger.i(TAG, "answer_length=" + answer_length);
				intent.putExtra("student_avatar", avatar);
				intent.putExtra("student_name", username);
				intent.putExtra("sAudioLength", answer_length);
				intent.putExtra("add_time", add_time);
				intent.putExtra("AUDIO", audio);
				intent.putExtra("ARTICLE", article);
				intent.putExtra("HOMEWORKTYPE", homeWorkType);
				intent.putExtra("fileName", fileName);
				intent.putExtra("myTASKTPOGA", myTASKTPOGA);
				startActivity(intent);
				finish();
				break;
			case 1:
				// A null description means the reply carried no message, so a generic network
				// timeout text is shown instead.
				if (description == null) {
					Toast.makeText(getApplicationContext(), "连网超时,请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				break;
			// Code 3 is sent when uploadFile returns a null path, before any homework record is
			// created on the server.
			case 3:
				Toast.makeText(getApplicationContext(), "音频上传oss失败,请重试", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "作业提交失败,请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

		// Reaches the main tab through its static instance field, which may be null if that
		// fragment is not alive.
		private void setIsDoHomeWork() {
			sharePreferenceUtil.setIsDoHomeWork(true);
			if (FmPigai.instance != null) {
				FmPigai.instance.xm_pg_tv_do_homework.setVisibility(View.GONE);
				FmPigai.instance.xm_pg_tv_vip_yenzheng.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Whole seconds left on the countdown at the last tick.
	 */
	public int audioTime;
	private MyCacheUtil myCacheUtil;

	protected String description;
	/**
	 * Server result code; starts at -1 and is only set to 0 by a successful reply. onDestroy
	 * deletes the recording whenever it is not 0.
	 */
	protected int isSuccess;
	private MyDialog myDialog;
	private String title;
	private TextView xm_pg_tv_do_homework;
	private String tpoTitle;
	private TextView xm_pg_tv_title;
	private TextView xm_pg_tv_content;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_rl_iv_record;
	private ImageView xm_pg_iv_play_anim;
	private TextView xm_pg_rl_tv_time;
	private TextView xm_pg_rl_tv_play;
	private TextView xm_pg_rl_iv_commit;
	private RelativeLayout xm_pg_ll_commit;
	/**
	 * "1" marks a redo of existing homework; the redo upload then reuses tittleId instead of
	 * creating a new record.
	 */
	private String isOnceAgain;
	DecimalFormat dfInt;
	private RelativeLayout xm_pg_rl_play;
	private String tpo;
	private String task;
	private String teacher_name;
	private String myGATASK3_4;
	private String myGATASK5_6;
	private String myHomeWorkType;
	private String myTASKTPOGA;
	private String MyTeachersHomeWorksActivity;
	private String myPos;
	private String homeWorkType;
	/**
	 * Recording limit in seconds, 60 or 45, matching the timer built in initData.
	 */
	private int myCountTime;
	private String MYVIPHOMEWORKGA;
	private String MYJINGHUAGA;
	private String myJJGa;
	private String JIJINGGA;
	private String TPOGA;

	/**
	 * Position of the teacher last selected in the list; tapping that same position again clears
	 * the selection.
	 */
	private int isIcronSame;
	private String fileName;
	private String myJingHua;
	/**
	 * Seconds recorded so far, derived by TimeCount.onTick; the commit button refuses values under
	 * 10, and it is sent as the answer length.
	 */
	public int audioTimeLengh;

	private String article;
	private RelativeLayout xm_pg_rl_close;
	private String audio;
	private String avatar;
	private String username;
	private String answer_length;
	private String add_time;
	/**
	 * Times of the last press and release on the record button, used to ignore a press that comes
	 * less than 500 ms after the previous release.
	 */
	long startClick = 0;
	long endClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);

		// Views must be looked up before init runs, because initData and initTeacher write to them
		// right away.
		findViewid();
		setListener();
		init();
	}

	/**
	 * The teacher cache is cleared before initTeacher checks it, and initData runs before
	 * initTitleView and initTeacher because both use the extras it reads.
	 */
	private void init() {

		initClearTeacherCache();
		initRandom();
		initData();
		initTeacher();
		initTitleView();
		initClick();
		initGA();
	}

	private void initGA() {
		SendActionUtil.message1(getApplicationContext(), "进入_S_做题菜单界面");
	}

	/**
	 * clear leaves the shared list empty but non-null, so initTeacher attaches the adapter without
	 * fetching, and the fetch happens later in showZDY because the size is then 0.
	 */
	private void initClearTeacherCache() {
		if (GloableParameters.teacherData != null) {
			GloableParameters.teacherData.clear();
		}
	}

	private void initClick() {
		// Recording is driven by touch-down rather than click. An open teacher panel is closed
		// first instead of changing the recording.
		xm_pg_rl_iv_record.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startClick = System.currentTimeMillis();
					Logger.i(TAG, "时间间隔" + (endClick - startClick));
					// Zero means there has been no release yet, so the first press is always
					// accepted. For example, a release at 1,000 ms followed by a press at 1,300 ms
					// gives a 300 ms gap, and that press is ignored.
					if (endClick == 0) {
						if (isShowing) {
							hideZDY();
						} else {
							luYin();
						}
					} else {
						// 两次点击间隔不足500毫秒时忽略
						if ((startClick - endClick) >= 500) {
							if (isShowing) {
								hideZDY();
							} else {
								luYin();
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					endClick = System.currentTimeMillis();
					break;
				}
				// Returning false does not consume the event, so the view's normal touch handling
				// continues after this listener.
				return false;
			}
		});
	}

	/**
	 * The heading ends as set by the last matching check: teacher homework shows the title alone,
	 * other entries show tpoTitle, a dash and the title, and the selected-essay type overrides
	 * both and hides the second title line.
	 */
	private void initTitleView() {
		if ("tpo".equals(tpo)) {
			xm_pg_tv_title.setVisibility(View.GONE);
			xm_pg_tv_do_homework.setText(tpoTitle + "-" + title);
		}

		if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
			xm_pg_tv_do_homework.setText(title);
		} else {
			xm_pg_tv_do_homework.setText(tpoTitle + "-" + title);
		}

		if (HomeWorkType.JINGHUA.getValue().equals(homeWorkType)) {
			xm_pg_tv_do_homework.setText(title);
			xm_pg_tv_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads every entry extra, picks the homework type and time limit, and normalises the teacher
	 * id. It runs after findViewid because it writes to the time, content and title views.
	 */
	public void initData() {
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
		stats = 1;
		isPlaying = false;
		isSuccess = -1;
		mediaPlayer = new MediaPlayer();
		pd = new ProgressDialog(this);
		myDialog = new MyDialog(this);
		// The intent field is reused here for the incoming intent and is replaced later by the
		// outgoing one in the handler.
		intent = getIntent();
		MyTeachersHomeWorksActivity = intent.getStringExtra("MyTeachersHomeWorksActivity");
		myPos = intent.getStringExtra("myPos");
		task = intent.getStringExtra("task");
		tpo = intent.getStringExtra("tpo");
		myJingHua = intent.getStringExtra("jinghua");
		myJJGa = intent.getStringExtra("myJJGa");
		studentId = intent.getStringExtra("studentId");
		tittleId = intent.getStringExtra("tittleId");
		teacherId = intent.getStringExtra("teacherId");
		content = intent.getStringExtra("content");
		title = intent.getStringExtra("title");
		tpoTitle = intent.getStringExtra("tpoTitle");
		zdy = intent.getStringExtra("zdy");
		isOnceAgain = intent.getStringExtra("isOnceAgain");

		myGATASK3_4 = intent.getStringExtra("myGATASK3_4");
		myGATASK5_6 = intent.getStringExtra("myGATASK5_6");
		myHomeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		JIJINGGA = intent.getStringExtra("JIJINGGA");
		TPOGA = intent.getStringExtra("TPOGA");
		myTASKTPOGA = intent.getStringExtra("myTASKTPOGA");
		MYJINGHUAGA = intent.getStringExtra("MYJINGHUAGA");

		MYVIPHOMEWORKGA = intent.getStringExtra("MYVIPHOMEWORKGA");
		article = intent.getStringExtra("article");
		audio = intent.getStringExtra("audio");
		Logger.i(TAG, "article==" + article);
		Logger.i(TAG, "audio==" + audio);
		// Starts from the redo extra, falls back to "1" when that is blank, and is then overridden
		// when HOMEWORKTYPE matches the string form of one of the five HomeWorkType constants.
		homeWorkType = intent.getStringExtra("HOME_WORK_TYPE_ONCE_AGAIN");

		if (StringUtils.isBlank(homeWorkType)) {
			homeWorkType = "1";
		}

		Logger.i(TAG, "myHomeWorkType==" + myHomeWorkType);

		// Comparisons use the constant concatenated to an empty string, so the extra must equal
		// that string form exactly; anything else keeps the earlier value.
		if (myHomeWorkType != null) {
			if (myHomeWorkType.equals("" + HomeWorkType.TPO_TASK1_2)) {
				homeWorkType = HomeWorkType.TPO_TASK1_2.getValue();
			} else if (myHomeWorkType.equals("" + HomeWorkType.TPO_TASK3_4)) {
				homeWorkType = HomeWorkType.TPO_TASK3_4.getValue();
			} else if (myHomeWorkType.equals("" + HomeWorkType.TPO_TASK5_6)) {
				homeWorkType = HomeWorkType.TPO_TASK5_6.getValue();
			} else if (myHomeWorkType.equals("" + HomeWorkType.JIJING)) {
				homeWorkType = HomeWorkType.JIJING.getValue();
			} else if (myHomeWorkType.equals("" + HomeWorkType.JINGHUA)) {
				homeWorkType = HomeWorkType.JINGHUA.getValue();
			}
		}

		Logger.i(TAG, "homeWorkType==" + homeWorkType);

		// Only TPO tasks 3-4 and 5-6 get 60 seconds; every other type, including a missing
		// HOMEWORKTYPE, gets 45. luYin uses the same test when it resets the label.
		if ((("" + HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)) || (("" + HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType))) {
			myCountTime = 60;
			time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
			xm_pg_rl_tv_time.setText("0''/60''");

		} else {
			time = new TimeCount(45000, 1000);// 构造CountDownTimer对象
			xm_pg_rl_tv_time.setText("0''/45''");
			myCountTime = 45;
		}

		// Null, blank and the literal text "null" all become "0", which the rest of the screen
		// treats as no teacher chosen.
		if ((teacherId == null) || teacherId.equals("null") || StringUtils.isBlank(teacherId)) {
			teacherId = "0";
			Logger.i(TAG, "teacherId=" + teacherId);
		}
		Logger.i(TAG, "tittleId=" + tittleId);
		Logger.i(TAG, "teacherId=" + teacherId);
		Logger.i(TAG, "content=" + content);
		Logger.i(TAG, "isOnceAgain=" + isOnceAgain);

		xm_pg_tv_content.setText(content);
		xm_pg_tv_title.setText(title);

		dfInt = new DecimalFormat("00");
		// The playback animation is the image view's background, so the layout must give it an
		// animation-list drawable or this cast fails.
		animationDrawable = (AnimationDrawable) xm_pg_iv_play_anim.getBackground();
		sharePreferenceUtil = new SharePreferenceUtil(this, "user");
		// The student id passed in the intent is replaced by the one stored in the "user"
		// preferences, so the stored value is what every upload sends.
		studentId = sharePreferenceUtil.getId();
	}

	private void initRandom() {
		random = new Random();

	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_rl_iv_record.setOnClickListener(this);
		xm_pg_rl_play.setOnClickListener(this);
		xm_pg_rl_iv_commit.setOnClickListener(this);
		xm_pg_rl_close.setOnClickListener(this);

	}

	private void findViewid() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_iv_record = (ImageView) findViewById(R.id.xm_pg_rl_iv_record);
		xm_pg_iv_play_anim = (ImageView) findViewById(R.id.xm_pg_iv_play_anim);
		xm_pg_rl_tv_time = (TextView) findViewById(R.id.xm_pg_rl_tv_time);
		xm_pg_rl_iv_commit = (TextView) findViewById(R.id.xm_pg_rl_iv_commit);
		xm_pg_rl_tv_play = (TextView) findViewById(R.id.xm_pg_rl_tv_play);
		xm_pg_tv_do_homework = (TextView) findViewById(R.id.xm_pg_tv_do_homework);
		xm_pg_tv_content = (TextView) findViewById(R.id.xm_pg_tv_content);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
		xm_pg_ll_commit = (RelativeLayout) findViewById(R.id.xm_pg_ll_commit);
		xm_pg_rl_play = (RelativeLayout) findViewById(R.id.xm_pg_rl_play);
		xm_pg_rl_close = (RelativeLayout) findViewById(R.id.xm_pg_rl_close);
	}

	/**
	 * Back only opens the confirmation dialog; the screen closes from that dialog's button, not
	 * from the default back handling.
	 */
	@Override
	public void onBackPressed() {
		myDialog.showPiGaiDg(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				myDialog.dlg.dismiss();
			}
		});

		return;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			// 返回按钮
			myDialog.showPiGaiDg(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.dlg.dismiss();
					finish();
				}
			});
			break;

		// The confirm button's listener is attached in setListenerTeacher. It submits with
		// whatever teacherId is current, which is "0" when it shows the skip label.
		case R.id.xm_pg_iv_comfirm:
			// 确认选择老师
			commitZuoYe();
			break;

		case R.id.xm_pg_rl_play:
			// 小喇叭播放录音
			if (isShowing) {
				hideZDY();
			} else {
				playMusic();
			}

			break;

		// Submitting needs at least 10 recorded seconds. Teacher-assigned homework is submitted
		// directly; every other entry goes through the teacher panel, and pressing this button
		// again while the panel is open closes it.
		case R.id.xm_pg_rl_iv_commit:
			// 提交作业
			if (audioTimeLengh < 10) {
				// 小于10秒不提交作业到服务器
				Toast.makeText(getApplicationContext(), "录音不能小于10秒", Toast.LENGTH_SHORT).show();
				return;
			}

			if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
				commitZuoYe();
				return;
			}

			// 进入老师列表界面
			if (isShowing) {
				hideZDY();
			} else {
				commitGA();
				showZDY();
			}

			break;

		case R.id.xm_pg_rl_close:
			hideZDY();
			break;

		}
	}

	/**
	 * Sends one submit analytics event for the matching homework type, or none when HOMEWORKTYPE
	 * matches none of the five constants.
	 */
	public void commitGA() {
		if (("" + HomeWorkType.TPO_TASK1_2).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA + "_record_提交");
		} else if (("" + HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do_record_提交");
		} else if (("" + HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do_record_提交");
		} else if (("" + HomeWorkType.JIJING).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record_提交");
		} else if (("" + HomeWorkType.JINGHUA).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record_提交");
		}
	}

	/**
	 * Toggles playback. Setting one-shot to true lets the speaker animation stop after its current
	 * cycle, and false makes it loop while the audio plays.
	 */
	public void playMusic() {
		if (isPlaying) {
			animationDrawable.setOneShot(true);
			isPlaying = false;
			stopPlay();
		} else {
			listeningGA();
			animationDrawable.setOneShot(false);
			// Setting visible with restart true starts the frame animation again from its first
			// frame.
			animationDrawable.setVisible(true, true);
			isPlaying = true;
			mediaPlayer.reset();
			play();
		}
	}

	public void listeningGA() {
		if (("" + HomeWorkType.TPO_TASK1_2).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA + "_record_听录音");
		} else if (("" + HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do_record_听录音");
		} else if (("" + HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do_record_听录音");
		} else if (("" + HomeWorkType.JIJING).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record_听录音");
		} else if (("" + HomeWorkType.JINGHUA).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record_听录音");
		} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA + "_record_听录音");
		}
	}

	/**
	 * Advances the recording state on each accepted press: recorded goes to idle and deletes the
	 * file, idle goes to recording, and recording goes to recorded. Each press takes exactly one
	 * branch.
	 */
	public void luYin() {
		if (stats == 0) {
			// 当前是录音完成状态，点击了以后，重置为初始状态并删除录音
			Logger.i(TAG, "初始化状态");
			xm_pg_rl_tv_time.setVisibility(View.VISIBLE);
			if ((("" + HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)) || (("" + HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType))) {
				xm_pg_rl_tv_time.setText("0''/60''");
			} else {
				xm_pg_rl_tv_time.setText("0''/45''");

			}
			xm_pg_ll_commit.setVisibility(View.GONE);
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
			stats = 1;
			// Playback is stopped and the animation released before the file is deleted, so the
			// player is not left pointing at a removed file.
			stopPlay();
			animationDrawable.setOneShot(true);
			isPlaying = false;
			deleteMyFile();
		} else if (stats == 1) {
			// 当前是初始状态，点击了以后，开始录音
			addMyStuGA();
			// These start events are sent only when a teacher was already chosen before this
			// screen, that is, when teacherId is not "0".
			if (!"0".equals(teacherId)) {
				if ("tpo".equals(tpo)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "008_do_TPO_" + task + "_teacher" + teacherId + "_ok_record");
				} else {
					if (myJJGa != null) {
						SendActionUtil.message(getApplicationContext(), "do", "do", "click", "017_do_jj_" + myJJGa + "_ok_record");

					}
				}
			}

			if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", "022_do_xmhw_" + title + "_record");
			}

			if ("1".equals(isOnceAgain)) {
				if (myPos == null) {
					myPos = "1";
				}
				SendActionUtil.message(this, "homework", "homework", "click", "008_hw_" + myPos + "_again_record_L");
			}
			Logger.i(TAG, "正在录音状态");
			// The timer and state change before record() runs; if record() fails, its catch block
			// cancels the timer and puts the state back to 1.
			time.start();
			stats = 2;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_1);
			record();
		} else if (stats == 2) {
			// 当前是录音中状态，点击了以后，停止录音

			Logger.i(TAG, "录音完成状态");
			// The timer is cancelled before the recorder stops, so a late onFinish cannot run
			// stopRecord a second time.
			time.cancel();
			stopRecord();
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			// The length shown is the last value onTick computed, so it can trail the real
			// recording by up to one tick.
			xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
			xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);
			stats = 0;
		}
	}

	private void addMyStuGA() {
		if (("" + HomeWorkType.TPO_TASK1_2).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA + "_record");
		} else if (("" + HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do_record");
		} else if (("" + HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do_record");
		} else if (("" + HomeWorkType.JIJING).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record");
		} else if (("" + HomeWorkType.JINGHUA).equals(myHomeWorkType)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record");
		} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
			SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA + "_record");
		}
	}

	/**
	 * Needs a recorded file at path and the uuid set in record(). The checks run on the main
	 * thread, and the upload then runs on a new thread that reports back only through handler
	 * messages.
	 */
	public void commitZuoYe() {
		myCommitGA();
		stopPlay();
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}

		// Stops the submit before any dialog or thread starts when the recording is gone, for
		// example after a reset.
		if (!FileOperate.isFile(path)) {
			Toast.makeText(getApplicationContext(), "本地音频不存在", Toast.LENGTH_SHORT).show();
			return;
		}

		MyDialog myDialog = new MyDialog(HomeWorkActivity.this);
		// The dialog is not cancellable, so the student cannot leave it while the thread runs;
		// every handler message dismisses it.
		myDialog.showPd("正在提交作业，请稍后", pd);
		pd.setCancelable(false);
		pd.show();

		// Network calls must stay off the main thread. This thread writes audioPath,
		// uploadStudentData and the result fields that the handler reads after the message is
		// posted.
		new Thread() {
			public void run() {
				try {
					// Uploads the audio file first; the homework record is sent only if this
					// returns a remote path.
					audioPath = BeanFactory.getImpl(UserEngine.class).uploadFile(path, "Audio", uuid);
					if (audioPath != null) {
						// A redo takes priority; otherwise a custom question, teacher homework, a
						// selected essay and the default first-time upload are tried in that
						// order, so a custom question wins when several extras are set.
						if (!"1".equals(isOnceAgain)) {
							if ("zdy".equals(zdy)) {
								doZDYHomeWork();
							} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
								doMyTeacherHomeWork();
							} else if ("jinghua".equals(myJingHua)) {
								doJingHuaHomeWork();
							} else {
								doFirstHomeWork();
							}

						} else {
							doHomeWorkAgain();
						}
						// The reply fields are copied into activity fields here so the handler and
						// the details intent can read them on the main thread.
						isSuccess = uploadStudentData.getCode();
						description = uploadStudentData.getDescription();
						avatar = uploadStudentData.getAvatar();
						username = uploadStudentData.getUsername();
						answer_length = uploadStudentData.getAnswer_length();
						add_time = uploadStudentData.getAdd_time();
						Logger.i(TAG, "isSuccess=" + isSuccess);
						Logger.i(TAG, "description=" + description);
						Logger.i(TAG, "username=" + username);
						Logger.i(TAG, "answer_length=" + answer_length);
					} else {
						exception = "提交阿里云服务端失败";
						// The report name starts with a random number from 0 to 999998, then the
						// stored name and phone.
						BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exception.getBytes(), "studentException",
								"" + random.nextInt(999999) + sharePreferenceUtil.getName() + sharePreferenceUtil.getPhone());
						handler.sendEmptyMessage(3);
						return;
					}
					// Only reached when the file upload returned a path; result codes 0, 1 and 2
					// each post their own message.
					doResponseInfo();

				} catch (Exception e) {
					handler.sendEmptyMessage(4);
					Logger.i(TAG, "上传作业失败");
					e.printStackTrace();
				}

			}

			// Maps the server code to a handler message. On success it also records the remote
			// path in the cache and sends the completion analytics events.
			public void doResponseInfo() {
				if (isSuccess == 0) {
					// The remote path is stored in the cache with the value "0".
					MyCacheUtil.dao.add(audioPath, "0");
					// The message is posted before the analytics calls that follow, so navigation
					// does not wait on them.
					handler.sendEmptyMessage(0);
					if ("tpo".equals(tpo)) {
						SendActionUtil.message(getApplicationContext(), "do", "do", "click", "010_do_TPO_" + task + "_teacher" + teacherId
								+ "_ok_record_ok");
					} else {
						if (myJJGa != null) {
							SendActionUtil.message(getApplicationContext(), "do", "do", "click", "019_do_jj_" + myJJGa + "_ok_record_ok");
						}
					}
					if ("1".equals(isOnceAgain)) {
						if (myPos == null) {
							myPos = "1";
						}
						SendActionUtil.message(getApplicationContext(), "homework", "homework", "click", "010_hw_" + myPos + "_again_record_ok");
					}

					if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
						SendActionUtil.message(getApplicationContext(), "do", "do", "click", "024_do_xmhw_" + title + "_record_ok");
					}

				} else if (isSuccess == 1) {
					// For code 1 the diagnostic report is named from name and phone only, without
					// the random prefix used for code 2.
					BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exception.getBytes(), "studentException",
							sharePreferenceUtil.getName() + sharePreferenceUtil.getPhone());
					handler.sendEmptyMessage(1);
				} else if (isSuccess == 2) {
					// Code 2 sends the report with a random prefix and then shows the retry
					// prompt.
					BeanFactory.getImpl(UserEngine.class).uploadExceptionFile(exception.getBytes(), "studentException",
							"" + random.nextInt(999999) + sharePreferenceUtil.getName() + sharePreferenceUtil.getPhone());
					handler.sendEmptyMessage(2);
				}
				return;
			}

			// First-time upload for an ordinary question, sending the homework type chosen in
			// initData. A null reply makes the following lines throw, and the catch in run turns
			// that into message 4.
			public void doFirstHomeWork() throws Exception {
				Logger.i(TAG, "第一次做题的业务");
				uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadStudentData(studentId, tittleId, teacherId, audioPath,
						String.valueOf(audioTimeLengh), homeWorkType, "http://app.homework.example/xmpg/v1/api/other_upload");

				// Builds the diagnostic text from the request values and the reply; it is only
				// sent if the code is 1 or 2.
				exception = "第一次做题的业务学生id=" + studentId + "题目id=" + tittleId + "老师id=" + teacherId + "学生音频长度=" + String.valueOf(audioTimeLengh) + "学生音频地址="
						+ audioPath + "学生提交服务端的地址=" + "http://app.homework.example/xmpg/v1/api/other_upload" + "服务端返回的状态描述=" + uploadStudentData.getDescription()
						+ "code=" + uploadStudentData.getCode() + response;

			}

			// Same upload as the first-time case, except the homework type is always the
			// selected-essay value, whatever initData chose.
			public void doJingHuaHomeWork() throws Exception {
				Logger.i(TAG, "第一次做题的业务");
				uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadStudentData(studentId, tittleId, teacherId, audioPath,
						String.valueOf(audioTimeLengh), HomeWorkType.JINGHUA.getValue(), "http://app.homework.example/xmpg/v1/api/other_upload");

				exception = "第一次做题的业务学生id=" + studentId + "题目id=" + tittleId + "老师id=" + teacherId + "学生音频长度=" + String.valueOf(audioTimeLengh) + "学生音频地址="
						+ audioPath + "学生提交服务端的地址=" + "http://app.homework.example/xmpg/v1/api/other_upload" + "服务端返回的状态描述=" + uploadStudentData.getDescription()
						+ "code=" + uploadStudentData.getCode() + response;

			}

			// Teacher-assigned homework sends only the question id, audio and length; no student
			// or teacher id is included.
			public void doMyTeacherHomeWork() throws Exception {
				uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadVipStudentData(tittleId, audioPath,
						String.valueOf(audioTimeLengh), "http://app.homework.example/xmpg/v1/api/answer_arrange");
				exception = "做老师布置的作业" + "学生id=" + studentId + "题目id=" + tittleId + "学生音频长度=" + String.valueOf(audioTimeLengh) + "学生音频地址="
						+ audioPath + "学生提交服务端的地址=" + "http://app.homework.example/xmpg/v1/api/answer_arrange" + "服务端返回的状态描述=" + uploadStudentData.getDescription() + "code="
						+ uploadStudentData.getCode() + response;

			}

			// A custom question sends its content text in place of a question id.
			public void doZDYHomeWork() throws Exception {
				Logger.i(TAG, "自选题的业务");
				uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadStudentZDYData(studentId, content, teacherId, audioPath,
						String.valueOf(audioTimeLengh), "http://app.homework.example/brain_dumps/custom_question");

				exception = "做自选题的业务的作业" + "学生id=" + studentId + "内容=" + content + "老师id=" + teacherId + "学生音频长度=" + String.valueOf(audioTimeLengh)
						+ "学生音频地址=" + audioPath + "学生提交服务端的地址=" + "http://app.homework.example/brain_dumps/custom_question" + "服务端返回的状态描述="
						+ uploadStudentData.getDescription() + "code=" + uploadStudentData.getCode() + response;

			}

			// A redo updates the existing homework identified by tittleId, so the handler reuses
			// that id instead of reading one from the reply.
			public void doHomeWorkAgain() throws Exception {
				Logger.i(TAG, "再做一遍题目的业务");
				uploadStudentData = BeanFactory.getImpl(UserEngine.class).uploadStudentDataAgain(tittleId, audioPath,
						String.valueOf(audioTimeLengh), "http://app.homework.example/home_works/modify_homework");

				exception = "再做一遍题目的业务的作业" + "学生id=" + studentId + "题目id=" + tittleId + "学生音频长度=" + String.valueOf(audioTimeLengh) + "学生音频地址="
						+ audioPath + "学生提交服务端的地址=" + "http://app.homework.example/home_works/modify_homework" + "服务端返回的状态描述=" + uploadStudentData.getDescription()
						+ "code=" + uploadStudentData.getCode() + response;
			}
		}.start();
	}

	/**
	 * Sends the submit analytics event, using the "_jump" variant when no teacher is chosen and
	 * otherwise one that names the teacher.
	 */
	public void myCommitGA() {
		if ("0".equals(teacherId)) {
			if (("" + HomeWorkType.TPO_TASK1_2).equals(myHomeWorkType)) {
				SendActionUtil
						.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA + "_record_提交_jump");
			} else if (("" + HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do_record_提交_jump");
			} else if (("" + HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do_record_提交_jump");
			} else if (("" + HomeWorkType.JIJING).equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record_提交_jump");
			} else if (("" + HomeWorkType.JINGHUA).equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record_提交_jump");
			} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA + "_record_提交_jump");
			}

		} else {
			if (("" + HomeWorkType.TPO_TASK1_2).equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA + "_record_提交_teacher_"
						+ teacher_name + teacherId + "_ok");
			} else if (("" + HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do_record_提交_teacher_" + teacher_name
						+ teacherId + "_ok");
			} else if (("" + HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do_record_提交_teacher_" + teacher_name
						+ teacherId + "_ok");
			} else if (("" + HomeWorkType.JIJING).equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record_提交_teacher_" + teacher_name + teacherId
						+ "_ok");
			} else if (("" + HomeWorkType.JINGHUA).equals(myHomeWorkType)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record_提交_teacher_" + teacher_name
						+ teacherId + "_ok");
			} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
				SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA + "_record_提交_teacher_" + teacher_name
						+ teacherId + "_ok");
			}
		}
	}

	/**
	 * Deletes only the local file; path stays set, so a later call checks existence and does
	 * nothing.
	 */
	public void deleteMyFile() {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Removes the uploaded copy on a background thread, and only when an upload returned a path.
	 */
	public void deleteFile() {
		if (path != null) {

			new Thread() {
				public void run() {
					if (audioPath != null) {
						// split with a limit of 4 keeps everything after the third slash as one
						// piece, so for a value written as scheme, two slashes, host, slash, key,
						// index 3 is the full key including any inner slashes.
						boolean isDelete = BeanFactory.getImpl(UserEngine.class).deleteOssFile(audioPath.split("/", 4)[3]);
						Logger.i(TAG, "是否删除deleteOssFile成功：" + isDelete);
					}
				}
			}.start();
		}
	}

	/**
	 * Picks a storage location, then configures and starts the recorder. luYin has already set
	 * state 2 and started the timer before this runs.
	 */
	public void record() {// 开始录音
		try {
			uuid = UUID.randomUUID();
			// The external cache directory is used when a card is present, otherwise the app cache
			// directory; if neither is usable, only a toast is shown and path keeps its earlier
			// value.
			if (myCacheUtil.ExistSDCard()) {// 内存卡存在
				path = ConstantValue.MyCachePath + "/" + uuid + ".amr";
				Logger.i(TAG, "内存卡存在" + "path=" + path);
			} else {// 内存卡不存在
				Logger.i(TAG, "内存卡不存在");
				if ((GloableParameters.fileCacheDir != null) && (GloableParameters.fileCacheDir.length() > 0)
						&& !"null".equals(GloableParameters.fileCacheDir)) {
					path = GloableParameters.fileCacheDir + "/" + uuid + ".amr";
				} else {
					Toast.makeText(getApplicationContext(), "请检查内存卡", Toast.LENGTH_SHORT).show();
				}

			}
			// The recorder is released and set to null after each stop or failure, so a fresh one
			// is normally created here.
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			}
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setOutputFile(path);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.prepare();
			mediaRecorder.start();
			Logger.i(TAG, "正在录音...");
			isRecordering = true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is released and the state goes back to idle, so the next
			// press tries to record again.
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			time.cancel();
			stats = 1;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
		}
	}

	/**
	 * Stops and releases the recorder only if a recording actually started; calling it twice does
	 * nothing the second time.
	 */
	public void stopRecord() {// 停止录音

		if ((mediaRecorder != null) && isRecordering) {
			Logger.i(TAG, "停止录音...");
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			isRecordering = false;
		}
	}

	/**
	 * stop followed by reset puts the player back in the idle state, ready for play() to set a new
	 * data source.
	 */
	public void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	/**
	 * Plays the local recording with a blocking prepare. The error and completion callbacks clear
	 * isPlaying, so the next tap starts playback again.
	 */
	public void play() {
		Logger.i(TAG, path);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}

			// Returning false from onError lets the player go on to call the completion listener
			// as well.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPlaying = false;
					animationDrawable.setOneShot(true);
					Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
					return false;
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					animationDrawable.setOneShot(true);
					isPlaying = false;
				}
			});

			// The stream type is set before setDataSource and prepare, as MediaPlayer requires.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (IOException e) {
			e.printStackTrace();
			animationDrawable.setOneShot(true);
			isPlaying = false;
			Toast.makeText(getApplicationContext(), "录音不存在", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Same setup as play(), but prepares asynchronously and starts from onPrepared.
	 */
	public void playNet() {
		Logger.i(TAG, path);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPlaying = false;
					animationDrawable.setOneShot(true);
					Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
					return false;
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					animationDrawable.setOneShot(true);
					isPlaying = false;
				}
			});

			// Playback starts only once preparation finishes, because prepareAsync returns
			// straight away.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			// An IOException raised here comes from setDataSource; errors during preparation
			// arrive through the error listener instead.
			mediaPlayer.prepareAsync();

		} catch (IOException e) {
			e.printStackTrace();
			animationDrawable.setOneShot(true);
			isPlaying = false;
			Toast.makeText(getApplicationContext(), "录音不存在", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Playback stops when the screen leaves the foreground; a recording in progress keeps running.
	 */
	@Override
	protected void onPause() {
		if (isPlaying) {

			stopPlay();

		}
		super.onPause();
	}

	/**
	 * Stops an ongoing recording, removes both copies of the audio unless the submit succeeded,
	 * and releases the player.
	 */
	@Override
	protected void onDestroy() {

		if (stats == 2) {
			// 录音中，就停止
			stopRecord();
		}

		// isSuccess is -1 until a reply arrives, so leaving without submitting also deletes the
		// local file and any uploaded copy.
		if (isSuccess != 0) {

			deleteFile();
			deleteMyFile();
		}
		// The player is released last, after onPause may already have stopped it.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs on every start, not just the first, so the earlier selection screens are finished
	 * whenever this screen becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		closeMyActivity();
	}

	/**
	 * Each earlier screen is reached through its static instance field and is finished only if
	 * that field is set.
	 */
	private void closeMyActivity() {
		if (TPOFirstActivity.instance != null) {
			TPOFirstActivity.instance.finish();
		}

		if (JiJingFirstActivity.instance != null) {
			JiJingFirstActivity.instance.finish();
		}

		if (SelectTeacherAndQuestionActivity.instance != null) {
			SelectTeacherAndQuestionActivity.instance.finish();
		}

	}

	/**
	 * 
	 * 
	 * ================================================ 以下代码，用于选择老师
	 * ================================================
	 * 
	 * HomeWorkActivity
	 * 
	 * 
	 */

	// 老师列表
	// 选择老师UI
	private HorizontalListView hlv;
	/**
	 * True while the teacher panel is visible; the record, play and commit handlers close the
	 * panel first instead of acting.
	 */
	private boolean isShowing;
	private int selectItem = -1;
	/**
	 * Position highlighted in the teacher list, or -1 when none is selected; getView compares each
	 * row against it.
	 */
	private int selectItemTeacher = -1;
	// 老师
	private MyHlvAdapter adapter;
	/**
	 * Teacher item last tapped; its id and name are copied into teacherId and teacher_name.
	 */
	private TeacherIcronData teacher;
	// 标记当前的老师是否切换
	private boolean isIcronClicked;
	private ProgressBar xm_pg_pd;
	private FinalBitmap fb;
	private RelativeLayout xm_pg_rl_bottom;
	private RelativeLayout xm_pg_rl_bottom_full;
	private TextView xm_pg_iv_comfirm;

	/**
	 * FinalBitmap and the adapter are created before any fetch, because the fetch callback
	 * attaches this adapter.
	 */
	private void initTeacher() {
		isIcronClicked = false;
		findViewTeacher();
		setListenerTeacher();
		fb = FinalBitmap.create(this);// 初始化FinalBitmap模块
		fb.configLoadfailImage(R.drawable.choose_teacher_head_2x);
		adapter = new MyHlvAdapter();
		// A null list triggers a fetch; a non-null list, even an empty one, is attached right
		// away.
		if (GloableParameters.teacherData == null) {
			getTacherData();
		} else {
			hlv.setAdapter(adapter);
		}
	}

	private void setListenerTeacher() {
		// teacherId keeps the teacher chosen before this screen ("0" for none) until a list item
		// is tapped or hideZDY resets it.
		xm_pg_iv_comfirm.setOnClickListener(this);
		// Tapping the selected teacher again clears the choice and returns the button to its skip
		// style. Any other tap selects that teacher and switches the button to confirm.
		hlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both conditions are needed: isIcronSame keeps its old position after a deselect,
				// so on its own it would match again.
				if (isIcronClicked && (isIcronSame == position)) {
					// 如果已经点击了图标，再次点击取消

					isIcronClicked = false;
					setTeacherSelectItem(-1);
					adapter.notifyDataSetChanged();
					teacherId = "0";
					initTiaoGuo();
				} else {
					// 未点击图标,点击进入
					xm_pg_iv_comfirm.setText("确认");
					xm_pg_iv_comfirm.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
					xm_pg_iv_comfirm.setBackgroundResource(R.drawable.zdy_set_nick_name_selected);

					// The item comes from the shared global list through the adapter, so its
					// position matches the list order.
					teacher = (TeacherIcronData) hlv.getItemAtPosition(position);
					setTeacherSelectItem(position);
					adapter.notifyDataSetChanged();
					isIcronClicked = true;
					isIcronSame = position;

					teacherId = teacher.getId();
					teacher_name = teacher.getTeacher_name();
					selectTeacherGA();

				}

			}

			// Sends the analytics event for picking a teacher, using the same type checks as the
			// other event methods.
			public void selectTeacherGA() {
				if (("" + HomeWorkType.TPO_TASK1_2).equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_001_" + myTASKTPOGA + "_record_提交_teacher_"
							+ teacher_name + teacherId);
				} else if (("" + HomeWorkType.TPO_TASK3_4).equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do_record_提交_teacher_" + teacher_name
							+ teacherId);
				} else if (("" + HomeWorkType.TPO_TASK5_6).equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do_record_提交_teacher_" + teacher_name
							+ teacherId);
				} else if (("" + HomeWorkType.JIJING).equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", JIJINGGA + "_record_提交_teacher_" + teacher_name
							+ teacherId);
				} else if (("" + HomeWorkType.JINGHUA).equals(myHomeWorkType)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYJINGHUAGA + "_record_提交_teacher_" + teacher_name
							+ teacherId);
				} else if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", MYVIPHOMEWORKGA + "_record_提交_teacher_"
							+ teacher_name + teacherId);
				}
			}

		});
	}

	private void findViewTeacher() {
		xm_pg_pd = (ProgressBar) findViewById(R.id.xm_pg_pd);
		hlv = (HorizontalListView) findViewById(R.id.xm_pg_bottom_hlv);
		xm_pg_iv_comfirm = (TextView) findViewById(R.id.xm_pg_iv_comfirm);
		xm_pg_rl_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom);
		xm_pg_rl_bottom_full = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom_full);

	}

	// 老师列表的适配器
	private class MyHlvAdapter extends BaseAdapter {
		/**
		 * Shows the global teacher list, and reports 0 rows while that list is null.
		 */
		@Override
		public int getCount() {
			return (GloableParameters.teacherData != null) ? GloableParameters.teacherData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Reads the global list directly; the list view only asks for positions below
			// getCount.
			return GloableParameters.teacherData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder tags. The avatar is loaded by FinalBitmap, which
		 * shows the configured fallback image if loading fails.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.hlv_list_item, null);
				// 减加载时间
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
			holder.ivSelected.setImageResource(R.drawable.choose_teacher_selected_2x);

			fb.display(holder.iv, GloableParameters.teacherData.get(position).getTeacher_avatar());
			holder.tv.setText(GloableParameters.teacherData.get(position).getTeacher_name());
			// Only the row at selectItemTeacher gets the green mask and the scale animation; every
			// other row is reset to the plain mask, which clears a recycled row's highlight.
			if (position == selectItemTeacher) {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11_green);
				AnimUtils.scaleBigAnim(getApplicationContext(), holder.xm_pg_ll_pic);
			} else {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11);
			}

			return convertView;
		}
	}

	// 从服务端获取老师的数据
	public void getTacherData() {
		// Without a network connection only a toast is shown, so the list stays as it was until
		// the next showZDY.
		boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		} else {
			xm_pg_pd.setVisibility(View.VISIBLE);
			ConstantValue.client.get("http://app.homework.example/teachers.json", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Logger.i(TAG, "content=" + content);
					// The response's "data" field replaces the global list, and attaching the
					// adapter makes the list view read it.
					GloableParameters.teacherData = AndroidJsonUtil.getTeacherData(content, "data");
					xm_pg_pd.setVisibility(View.GONE);
					hlv.setAdapter(adapter);
					super.onSuccess(statusCode, content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// On failure only the spinner is hidden; the global list keeps its previous
					// value.
					xm_pg_pd.setVisibility(View.GONE);
					super.onFailure(error, content);
				}

			});
		}
	}

	/**
	 * Holds the row's child views so getView does not look them up again for recycled rows.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv;
		ImageView ivSelected;
		ImageView xm_pg_iv_mast;
		LinearLayout xm_pg_ll_pic;
	}

	/**
	 * Changes only the stored position; the caller must notify the adapter for the rows to redraw.
	 */
	public void setTeacherSelectItem(int selectItem) {
		selectItemTeacher = selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * Closing the panel also discards any teacher choice, setting teacherId back to "0", so
	 * reopening it starts with nothing selected.
	 */
	public void hideZDY() {
		isShowing = false;
		initTiaoGuo();
		xm_pg_rl_bottom.setVisibility(View.GONE);
		xm_pg_rl_bottom_full.setVisibility(View.GONE);
		// This resets any teacher that was passed in when the screen opened, not just one picked
		// from the panel.
		teacherId = "0";
		setTeacherSelectItem(-1);
		// Invalidating the adapter makes every row redraw without a highlight.
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Puts the confirm button back in its grey skip style; its click still calls commitZuoYe.
	 */
	public void initTiaoGuo() {
		xm_pg_iv_comfirm.setText("跳过");
		xm_pg_iv_comfirm.setTextColor(Color.GRAY);
		xm_pg_iv_comfirm.setBackgroundResource(R.drawable.zdy_set_nick_name_normal);
	}

	/**
	 * Fetches the teachers if the shared list is missing or empty, and shows the panel straight
	 * away while the fetch runs.
	 */
	public void showZDY() {
		// After initClearTeacherCache the list is empty but not null, so the first panel open
		// always fetches.
		if (GloableParameters.teacherData == null || GloableParameters.teacherData.size() == 0) {
			getTacherData();
		}
		isShowing = true;
		xm_pg_rl_bottom.setVisibility(View.VISIBLE);
		xm_pg_rl_bottom_full.setVisibility(View.VISIBLE);
	}

	/**
	 * Countdown that caps the recording and, on each tick, updates the elapsed-time label and
	 * audioTimeLengh.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Reaching the limit has the same visible effect as stopping by hand: state 0, the commit
		 * row shown, and the recorder stopped.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
			stats = 0;
			// The state is set to 0 before stopRecord runs, so onDestroy does not try to stop this
			// recording again.
			stopRecord();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction. With the 45 s limit, 44,990 ms left gives 44,
			// so the length is 45 - 44 = 1.
			audioTime = (int) (millisUntilFinished / 1000);
			audioTimeLengh = myCountTime - audioTime;
			// With the 60 s limit, a tick with 0 to 999 ms left gives 0 and a length of 60, while
			// one with 1,000 to 1,999 ms left gives 59, which is raised to 60 here. With the 45 s
			// limit the length never reaches 59, so this branch does not run.
			if (audioTimeLengh == 59) {
				audioTimeLengh = myCountTime;
			}
			xm_pg_rl_tv_time.setText(audioTimeLengh + "''" + "/" + myCountTime + "''");
		}
	}

}
