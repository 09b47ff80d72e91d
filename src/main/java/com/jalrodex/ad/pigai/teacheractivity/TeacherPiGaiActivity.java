/*
 * Runs the teacher's grading screen for one student answer: it shows the answer passed in the
 * launching intent, lets the teacher play the student's audio, record a spoken reply of at most 60
 * seconds, replay it and submit it. Recording goes through a MediaRecorder writing an AMR file
 * named by a random UUID, while the inner countdown timer updates the remaining-time label and
 * ends the take at zero by simulating the pause click. Submitting uploads the file on a worker
 * thread, posts the grade to one of two server endpoints chosen by the pigai_state extra, and
 * reports back through a Handler after storing the result in flag. Leaving before a successful
 * grade (flag not 0) asks the server to cancel the assignment for not-yet-graded work (state 1),
 * and onDestroy deletes the recording file unless the grade succeeded.
 */
package com.jalrodex.ad.pigai.teacheractivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntity;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntityAtWo;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Every clickable control of the screen is handled by the single onClick switch, which tells the
 * views apart by their ids.
 */
public class TeacherPiGaiActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Log tag used by every Logger call in this class.
	 */
	private String TAG = "TeacherPiGaiActivity";
	// 上传后的音频地址
	private String audioPath;
	/**
	 * Created when record finds it null and set back to null by stopRecord and by the failure path
	 * in record, so a null value means no take is in progress.
	 */
	private MediaRecorder mediaRecorder;
	// 播放
	private MediaPlayer mediaPlayer;
	/**
	 * Local file of the current take, set by record from a fresh UUID; it keeps the previous
	 * take's path until the next record call, which is why the start button deletes that file
	 * first.
	 */
	private String path;
	private boolean isPlaying;
	// 返回,开始,重新录制,暂停按钮,提交,学生资料
	private ImageView back, start, restart, pause, commit, stu_info;
	/**
	 * lysj is the countdown label during a take, lysc shows the finished take's length and replays
	 * it when tapped, and video_time shows the student's answer length and plays that answer when
	 * tapped.
	 */
	private TextView lysj, lysc, content, video_time, time;
	private Bundle bundle;
	/**
	 * Animation on the lysc background, run while the teacher's take plays; stopped by the pause
	 * handler and by the MyMediaPlayer.stopPlay calls.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Animation on the video_time background for student playback; both the teacher replay and the
	 * start button stop it first.
	 */
	private AnimationDrawable animationDrawable1;
	/**
	 * Container hidden while recording, shown once a take is stopped, and hidden again by the redo
	 * button.
	 */
	private LinearLayout lin;
	private MyDialog myDialog;
	private MyCacheUtil myCacheUtil;
	/**
	 * Message text from the last cancel response, shown as a toast.
	 */
	private String text;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Countdown for the current take; stopCount cancels and nulls it, and record builds a new one
	 * when it is null, so each take gets a fresh 60-second timer.
	 */
	private MyTime myTime;
	/**
	 * Progress dialog shown while a submission runs; each of the handler outcomes 0 to 3 dismisses
	 * it.
	 */
	private ProgressDialog pd;
	/**
	 * Refreshed before each network action rather than relying on the value read in onCreate.
	 */
	private boolean netIsAvailable;
	/**
	 * Progress dialog shown while the cancel request for an ungraded answer is in flight.
	 */
	private ProgressDialog cancelHomeWorkDialog;
	/**
	 * 1 while a take is being recorded, else 0; student playback is refused while it is 1.
	 */
	private int isRecording;
	/**
	 * Names the take's file and is passed to the upload call along with it.
	 */
	private UUID uuid;
	/**
	 * User preferences whose id is sent as the grading teacher's id on submission.
	 */
	private SharePreferenceUtil share;
	/**
	 * Mode from the pigai_state extra: 0 shows a StuAnswerEntityAtWo and submits to the
	 * mark_has_teacher endpoint, 1 shows a StuAnswerEntity, submits to mark_not_teacher and
	 * cancels on exit; any other value leaves both entities null.
	 */
	private int state;
	private StuAnswerEntityAtWo stuAnswerEntityAtWo;
	private StuAnswerEntity stuAnswerEntity;
	/**
	 * Take length in seconds sent to the server; reset to 0 on start and copied from shichang on
	 * pause.
	 */
	private int curtime;
	/**
	 * Length of the last finished take, 60 minus the seconds left; submission requires at least
	 * 10.
	 */
	private int shichang;
	/**
	 * Passed to StuInfoActivity as stuID; stays null when state is neither 0 nor 1.
	 */
	private String stu_id;
	private String teacher_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherpigaiye);
		initDialog();
		// 检测网络
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		// Only a warning: setup continues without a connection, and each network action checks
		// again.
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		}
		myDialog = new MyDialog(this);
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
		isRecording = 0;
		// 统计
		SendActionUtil.message1(this, "老师端批改录音页");
		// share获取老师id
		SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this,
				"user");
		// Teacher id from the same user preference store that setListener reads into share; used
		// when opening the student profile.
		teacher_id = sharePreferenceUtil.getId();
		// 判断回答状态
		state = getIntent().getIntExtra("pigai_state", -1);
		bundle = getIntent().getBundleExtra("pigai.detail1");
		findView();
		// lysc播放老师录音的动画
		animationDrawable = (AnimationDrawable) lysc.getBackground();
		// video_time播放学生录音的动画
		animationDrawable1 = (AnimationDrawable) video_time.getBackground();
		// 用于播放
		mediaPlayer = new MediaPlayer();

		// 设置数值
		if (state == 0) {
			stuAnswerEntityAtWo = (StuAnswerEntityAtWo) bundle
					.getSerializable("pigai.detail");
			// Length is shown in seconds followed by two apostrophes, e.g. 35 becomes 35''.
			video_time.setText(stuAnswerEntityAtWo.getAnswer_length() + "''");
			content.setText(stuAnswerEntityAtWo.getContent() + "");
			time.setText(stuAnswerEntityAtWo.getAdd_time() + "");
			stu_id = stuAnswerEntityAtWo.getStudent_id();
		} else if (state == 1) {
			stuAnswerEntity = (StuAnswerEntity) bundle
					.getSerializable("pigai.detail");
			video_time.setText(stuAnswerEntity.getAnswer_length() + "''");
			content.setText(stuAnswerEntity.getContent() + "");
			time.setText(stuAnswerEntity.getAdd_time() + "");
			stu_id = stuAnswerEntity.getStudent_id();
		} else {
			Toast.makeText(getApplicationContext(), "请返回重新选择",
					Toast.LENGTH_SHORT).show();
		}

		// This sets a 60-second limit with a tick every second. Each tick sets currentTime to the
		// seconds left and updates the lysj label.
		myTime = new MyTime(60000, 1000);
		setListener();
		// init hides start along with the other recording buttons, so start is shown again
		// afterwards, leaving only the start button and the countdown label visible.
		init();
		start.setVisibility(View.VISIBLE);
	}

	private void initDialog() {
		cancelHomeWorkDialog = new ProgressDialog(this);
		cancelHomeWorkDialog.setMessage("正在取消作业,请稍候");
	}

	private void findView() {
		pd = new ProgressDialog(this);
		content = (TextView) findViewById(R.id.content);
		video_time = (TextView) findViewById(R.id.video_time);
		time = (TextView) findViewById(R.id.time);
		lysj = (TextView) findViewById(R.id.lysj);
		lysc = (TextView) findViewById(R.id.lysc);
		back = (ImageView) findViewById(R.id.teacher_pgy_back);
		start = (ImageView) findViewById(R.id.startly);
		restart = (ImageView) findViewById(R.id.restartly);
		pause = (ImageView) findViewById(R.id.notstartly);
		commit = (ImageView) findViewById(R.id.commit);
		lin = (LinearLayout) findViewById(R.id.lin);
		// The take-length label and submit button stay hidden until the first take is stopped.
		lysc.setVisibility(View.GONE);
		commit.setVisibility(View.GONE);
		stu_info = (ImageView) findViewById(R.id.stu_info);
	}

	private void setListener() {
		// Loads share here, which commitTeacherAudio later needs for the teacher id.
		share = new SharePreferenceUtil(getApplicationContext(), "user");
		time.setOnClickListener(this);
		back.setOnClickListener(this);
		start.setOnClickListener(this);
		restart.setOnClickListener(this);
		pause.setOnClickListener(this);
		lysc.setOnClickListener(this);
		lysj.setOnClickListener(this);
		commit.setOnClickListener(this);
		video_time.setOnClickListener(this);
		stu_info.setOnClickListener(this);
	}

	/**
	 * Hides all three recording buttons and shows the countdown label; callers then show whichever
	 * button fits the new state.
	 */
	private void init() {
		start.setVisibility(View.GONE);
		restart.setVisibility(View.GONE);
		pause.setVisibility(View.GONE);
		lysj.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops both playbacks and asks for confirmation; on confirm, an ungraded answer (state 1)
	 * without a successful grade (flag not 0, including the initial -1) is handed back to the
	 * server before closing, otherwise the screen just closes.
	 */
	@Override
	public void onBackPressed() {
		MyMediaPlayer.getInstance().stopPlay(animationDrawable);
		MyMediaPlayer.getInstance().stopPlay(animationDrawable1);
		myDialog.showTeacherPiGaiDg(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dlg.dismiss();
				// 如果是未批改的作业
				if (state == 1 && flag != 0) {
					cancelHomeWorkDialog.show();
					// 取消该条作业已分配
					AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
					RequestParams requestParams = new RequestParams();
					// The server identifies the assignment by the answer entity's id.
					requestParams.put("id", stuAnswerEntity.getId());
					asyncHttpClient
							.post("http://api.homework.example/home_works/cancel_not_teacher",
									requestParams,
									new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(Throwable arg0) {
											// A failed request still closes the screen.
											super.onFailure(arg0);
											Toast.makeText(
													getApplicationContext(),
													"网络环境较差,请重试",
													Toast.LENGTH_SHORT).show();
											finish();
										}

										@Override
										public void onFinish() {
											super.onFinish();
											// onFinish runs after both success and failure, so the
											// cancel dialog is dismissed either way.
											reFreshOther();
											cancelHomeWorkDialog.dismiss();
										}

										@Override
										public void onSuccess(String arg0) {
											super.onSuccess(arg0);
											// 解析返回结果
											String res = JsonUtil
													.getNodeJson(
															arg0,
															"response");
											// Only a response node equal to 200 counts as an
											// answer; its code and text are then read, and code 0
											// and any other code alike show the server text and
											// close.
											if ("200"
													.equals(res)) {
												// 服务器返回的状态码
												String code = JsonUtil
														.getNodeJson(
																arg0,
																"code");
												// 服务器返回的文案
												text = JsonUtil.getNodeJson(
														arg0,
														"text");
												if (code.equals("0")) {
													Toast.makeText(
															getApplicationContext(),
															text,
															Toast.LENGTH_SHORT)
															.show();
													finish();
												} else {
													Toast.makeText(
															getApplicationContext(),
															text,
															Toast.LENGTH_SHORT)
															.show();
													finish();
												}
											} else {
												// Any other response value is reported as a network
												// problem, and the screen still closes.
												Toast.makeText(
														getApplicationContext(),
														"网络环境较差,请重试",
														Toast.LENGTH_SHORT)
														.show();
												finish();
											}
										}
									});
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back button: unlike onBackPressed, the network is checked before the confirmation
		// dialog, and the recorder is stopped on confirm.
		case R.id.teacher_pgy_back:
			MyMediaPlayer.getInstance().stopPlay(animationDrawable);
			MyMediaPlayer.getInstance().stopPlay(animationDrawable1);
			// 检测网络
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			} else {
				myDialog.showTeacherPiGaiDg(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ends a take still in progress before the screen goes away.
						stopRecord();
						myDialog.dlg.dismiss();
						// 如果是未批改的作业
						if (state == 1 && flag != 0) {
							cancelHomeWorkDialog.show();
							// 取消该条作业已分配
							AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
							RequestParams requestParams = new RequestParams();
							requestParams.put("id", stuAnswerEntity.getId());
							asyncHttpClient
									.post("http://api.homework.example/home_works/cancel_not_teacher",
											requestParams,
											new AsyncHttpResponseHandler() {
												@Override
												public void onFailure(
														Throwable arg0) {
													super.onFailure(arg0);
													Toast
															.makeText(
																	getApplicationContext(),
																	"网络环境较差,请重试",
																	Toast.LENGTH_SHORT)
															.show();
													finish();
												}

												@Override
												public void onFinish() {
													super.onFinish();
													cancelHomeWorkDialog
															.dismiss();
													reFreshOther();
												}

												@Override
												public void onSuccess(
														String arg0) {
													super.onSuccess(arg0);
													// 解析返回结果
													String res = JsonUtil
															.getNodeJson(
																	arg0,
																	"response");
													if ("200"
															.equals(res)) {
														// 服务器返回的状态码
														String code = JsonUtil
																.getNodeJson(
																		arg0,
																		"code");
														// 服务器返回的文案
														text = JsonUtil
																.getNodeJson(
																		arg0,
																		"text");
														if (code.equals("0")) {
															Toast
																	.makeText(
																			getApplicationContext(),
																			text,
																			Toast.LENGTH_SHORT)
																	.show();
															finish();
														} else {
															Toast
																	.makeText(
																			getApplicationContext(),
																			text,
																			Toast.LENGTH_SHORT)
																	.show();
															finish();
														}
													} else {
														Toast
																.makeText(
																		getApplicationContext(),
																		"网络环境较差,请重试",
																		Toast.LENGTH_SHORT)
																.show();
														finish();
													}
												}
											});
						} else {
							finish();
						}
					}
				});
			}
			break;
		// Student profile: after the same confirmation and cancel rule, every outcome opens
		// StuInfoActivity with the teacher and student ids and closes this screen; without a
		// network the dialog stays open and only a toast appears.
		case R.id.stu_info:
			MyMediaPlayer.getInstance().stopPlay(animationDrawable);
			MyMediaPlayer.getInstance().stopPlay(animationDrawable1);
			myDialog.showTeacherPiGaiDg(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 检测网络
					netIsAvailable = NetWork
							.netIsAvailable(getApplicationContext());
					if (!netIsAvailable) {
						Toast.makeText(getApplicationContext(), "请连接网络",
								Toast.LENGTH_SHORT).show();
					} else {
						myDialog.dlg.dismiss();
						// 如果是未批改的作业
						if (state == 1 && flag != 0) {
							cancelHomeWorkDialog.show();
							// 取消该条作业已分配
							AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
							RequestParams requestParams = new RequestParams();
							requestParams.put("id", stuAnswerEntity.getId());
							asyncHttpClient
									.post("http://api.homework.example/home_works/cancel_not_teacher",
											requestParams,
											new AsyncHttpResponseHandler() {
												@Override
												public void onFailure(
														Throwable arg0) {
													super.onFailure(arg0);
													Toast
															.makeText(
																	getApplicationContext(),
																	"网络环境较差,请重试",
																	Toast.LENGTH_SHORT)
															.show();
													// 进入学生资料
													Intent intent1 = new Intent(
															TeacherPiGaiActivity.this,
															StuInfoActivity.class);
													intent1
															.putExtra(
																	"teacherID",
																	teacher_id);
													intent1.putExtra("stuID",
															stu_id);
													startActivity(intent1);
													finish();
												}

												@Override
												public void onFinish() {
													super.onFinish();
													reFreshOther();
													cancelHomeWorkDialog
															.dismiss();
												}

												@Override
												public void onSuccess(
														String arg0) {
													super.onSuccess(arg0);
													// 解析返回结果
													String res = JsonUtil
															.getNodeJson(
																	arg0,
																	"response");
													// On a 200 response the profile is opened first,
													// then the server text is shown whichever code came
													// back.
													if ("200"
															.equals(res)) {
														// 进入学生资料
														Intent intent1 = new Intent(
																TeacherPiGaiActivity.this,
																StuInfoActivity.class);
														intent1
																.putExtra(
																		"teacherID",
																		teacher_id);
														intent1.putExtra(
																"stuID",
																stu_id);
														startActivity(intent1);
														// 服务器返回的状态码
														String code = JsonUtil
																.getNodeJson(
																		arg0,
																		"code");
														// 服务器返回的文案
														text = JsonUtil
																.getNodeJson(
																		arg0,
																		"text");
														if (code.equals("0")) {
															Toast
																	.makeText(
																			getApplicationContext(),
																			text,
																			Toast.LENGTH_SHORT)
																	.show();
															finish();
														} else {
															Toast
																	.makeText(
																			getApplicationContext(),
																			text,
																			Toast.LENGTH_SHORT)
																	.show();
															finish();
														}
													} else {
														Toast
																.makeText(
																		getApplicationContext(),
																		"网络环境较差,请重试",
																		Toast.LENGTH_SHORT)
																.show();
														// 进入学生资料
														Intent intent = new Intent(
																TeacherPiGaiActivity.this,
																StuInfoActivity.class);
														intent.putExtra(
																"teacherID",
																teacher_id);
														intent.putExtra(
																"stuID", stu_id);
														startActivity(intent);
														finish();
													}
												}
											});
						} else {
							// 进入学生资料
							Intent intent = new Intent(
									TeacherPiGaiActivity.this,
									StuInfoActivity.class);
							intent.putExtra("teacherID", teacher_id);
							intent.putExtra("stuID", stu_id);
							startActivity(intent);
							finish();
						}
					}
				}
			});
			break;
		// Plays the student's answer, but not during a take; with state outside 0 and 1 the path
		// stays null and nothing happens.
		case R.id.video_time:
			if (isRecording != 1) {
				String str = null;
				if (state == 0) {
					str = stuAnswerEntityAtWo.getStudent_answer();
				} else if (state == 1) {
					str = stuAnswerEntity.getStudent_answer();
				}
				if (str != null) {
					// 统计
					SendActionUtil.message(this, "老师端批改录音页", "老师端批改录音页",
							"播放学生录音", "录音时长：" + video_time.getText().toString().trim()
									+ "S");
					MyMediaPlayer.getInstance().stopPlay(animationDrawable);
					final String homeworkNetPath = str;
					// The cache file name is derived from the answer's remote path, so each remote
					// file maps to one local file under MyCachePath.
					final String homeworkLocalPath = ConstantValue.MyCachePath
							+ "/"
							+ myCacheUtil
									.getFileNameFromPath(homeworkNetPath);
					// 查看本地文件是否存在
					if (FileOperate.isFile(homeworkLocalPath)) {
						// 查看数据库中是否存在该记录
						if (MyCacheUtil.dao.find(homeworkNetPath)) {
							Logger.i(TAG, "播放本地" + homeworkLocalPath);
							MyMediaPlayer.getInstance().play(homeworkLocalPath,
									1, animationDrawable1);
							// A local copy is played only if it exists and the cache database also
							// lists the remote path; break leaves the whole switch, skipping the
							// download below.
							break;
						}
						// A file on disk that the cache database does not list is passed to
						// myCacheUtil.down like a missing one.
						myCacheUtil.down(homeworkNetPath, homeworkLocalPath,
								animationDrawable1);
						break;
					}
					myCacheUtil.down(homeworkNetPath, homeworkLocalPath,
							animationDrawable1);
				}
			}
			break;
		// Replays the teacher's own take from path after stopping student playback.
		case R.id.lysc:
			SendActionUtil.message(this, "老师端批改录音页", "老师端批改录音页", "播放老师录音",
					"录音时长：" + lysc.getText() + "S");
			MyMediaPlayer.getInstance().stopPlay(animationDrawable1);
			MyMediaPlayer.getInstance().play(path, 1, animationDrawable);
			break;
		case R.id.commit:
			// For example, a take stopped with 52 seconds left has shichang 8 and is refused.
			if (shichang < 10) {
				Toast.makeText(getApplicationContext(), "录音不能小于10秒",
						Toast.LENGTH_SHORT).show();
			} else {
				// 检测网络，上传音频
				commitTeacherAudio();
			}
			break;
		// Resets the counters to a full minute, shows only the stop button and the countdown, then
		// starts recording.
		case R.id.startly:
			MyMediaPlayer.getInstance().stopPlay(animationDrawable1);
			init();
			currentTime = 60;
			curtime = 0;
			pause.setVisibility(View.VISIBLE);
			lin.setVisibility(View.INVISIBLE);
			lysj.setVisibility(View.VISIBLE);
			// Must run before record, which replaces path with a new UUID name; this removes the
			// previous take's file.
			deleteFile();
			record();
			break;
		// Ends the take, also when reached from the timer's onFinish, and switches to review: take
		// length, replay, submit and redo buttons.
		case R.id.notstartly:
			isRecording = 0;
			init();
			lysc.setVisibility(View.VISIBLE);
			commit.setVisibility(View.VISIBLE);
			if (animationDrawable != null) {
				Logger.i(TAG, "录制完成");
				animationDrawable.stop();
				animationDrawable.setOneShot(true);
			}
			// The timer is cancelled before the length is read, so currentTime keeps the value of
			// the last tick.
			stopCount();
			restart.setVisibility(View.VISIBLE);
			stopRecord();
			lysj.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
			// E.g. stopped while the label shows 00:45: currentTime 45 gives shichang 15, shown as
			// 15''; if the timer ran out, currentTime is 0 and the length is 60.
			shichang = 60 - currentTime;
			lysc.setText(shichang + "''");
			curtime = shichang;
			// 统计
			SendActionUtil.message(this, "老师端批改录音页", "老师端批改录音页", "老师结束录音",
					"录音时长：" + shichang);
			break;
		case R.id.restartly:
			// Returns to the start-only layout with the label reset to 01:00; the old file stays
			// until start is pressed and deleteFile runs.
			isRecording = 0;
			// 停止播放学生录音
			MyMediaPlayer.getInstance().stopPlay(animationDrawable1);
			start.setVisibility(View.VISIBLE);
			restart.setVisibility(View.GONE);
			lysj.setVisibility(View.VISIBLE);
			lin.setVisibility(View.GONE);
			lysj.setText("01:00");
			break;
			default:
		}
	}

	/**
	 * 批改提交
	 */
	public void commitTeacherAudio() {
		// 检测网络
		MyMediaPlayer.getInstance().stopPlay(animationDrawable);
		MyMediaPlayer.getInstance().stopPlay(animationDrawable1);
		// Submission needs a connection and the take file on disk; if either is missing only a
		// toast appears.
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 判断文件是否存在
			if (!FileOperate.isFile(path)) {
				Toast.makeText(getApplicationContext(), "本地音频不存在",
						Toast.LENGTH_SHORT).show();
			} else {
				new MyDialog(TeacherPiGaiActivity.this).showPd("正在提交批改结果，请稍后",
						pd);
				// The user cannot dismiss the dialog while the worker thread runs; only the
				// handler closes it.
				pd.setCancelable(false);
				pd.show();
				// Upload and grading run off the UI thread; results come back only as handler
				// messages, because toasts and dialogs must be touched on the UI thread.
				new Thread() {
					public void run() {
						try {
							// A null upload result counts as an upload failure (message 3), as
							// does any exception thrown here.
							audioPath = BeanFactory.getImpl(UserEngine.class)
									.uploadFile(path, "Audio", uuid);
							if (audioPath != null) {
								Logger.i(TAG, "audioPath:" + audioPath);
								Logger.i(TAG, "audioPath:" + state);
								// 老师批改我的作业
								if (state == 0) {
									Logger.i(TAG, "stuAnswerEntity.getId():"
											+ stuAnswerEntityAtWo.getId());
									Logger.i(TAG, "share.getId():"
											+ share.getId());
									Logger.i(TAG, "share.getId():"
											+ String.valueOf(curtime));
									// flag receives the engine's grading result: 0 success, 1
									// failure, 2 network problem; it stays at its previous value
									// when state is neither 0 nor 1.
									flag = BeanFactory.getImpl(UserEngine.class)
											.getModifyWork(
													stuAnswerEntityAtWo.getId(),
													share.getId(), audioPath,
													String.valueOf(curtime),
													"http://api.homework.example/home_works/mark_has_teacher");
								} else if (state == 1) {// 老师完成未批改的作业
									Logger.i(TAG, "stuAnswerEntity.getId()1:"
											+ stuAnswerEntity.getId());
									Logger.i(TAG, "share.getId()1:"
											+ share.getId());
									Logger.i(TAG, "share.getId()1:"
											+ String.valueOf(curtime));
									flag = BeanFactory.getImpl(UserEngine.class)
											.getModifyWork(
													stuAnswerEntity.getId(),
													share.getId(), audioPath,
													String.valueOf(curtime),
													"http://api.homework.example/home_works/mark_not_teacher");
								}
								if (flag == 0) {
									// On success the uploaded URL is recorded in the cache
									// database before the UI is told.
									MyCacheUtil.dao.add(audioPath, "0");
									handler.sendEmptyMessage(0);
								} else if (flag == 1) {
									handler.sendEmptyMessage(1);
								} else if (flag == 2) {
									handler.sendEmptyMessage(2);
								}
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(3);
							Logger.i(TAG, "上传失败");
						}
					};
				}.start();
			}
		}

	}

	/**
	 * Runs on the UI thread that created the activity; what 0 to 3 answer a submission and only 0
	 * closes the screen, while cases 4 to 6 just show a toast and leave the progress dialog alone.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reFreshOther();
				Toast.makeText(getApplicationContext(), "批改成功",
						Toast.LENGTH_SHORT).show();
				pd.cancel();
				pd.dismiss();
				finish();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "批改失败",
						Toast.LENGTH_SHORT).show();
				pd.cancel();
				pd.dismiss();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "请检查你的网络",
						Toast.LENGTH_SHORT).show();
				pd.cancel();
				pd.dismiss();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "上传音频失败",
						Toast.LENGTH_SHORT).show();
				pd.cancel();
				pd.dismiss();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "已经取消批改",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "取消批改失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "请检查你的网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * -1 until a submission returns; 0 marks a successful grade, which skips the exit-time cancel
	 * request and keeps the take file in onDestroy.
	 */
	private int flag = -1;

	private void reFreshOther() {
	}

	/**
	 * Releases the recorder, timer and player on every exit path and deletes the take unless it
	 * was graded.
	 */
	@Override
	protected void onDestroy() {
		// 停止播放并删除录音
		MyMediaPlayer.getInstance().stopPlay();
		stopCount();
		stopRecord();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (flag != 0) {
			deleteFile();
		}
		super.onDestroy();
	}

	/**
	 * 开始录音
	 */
	public void record() {
		try {
			// Marked as recording before setup so that the catch block can reset it on failure.
			isRecording = 1;
			uuid = java.util.UUID.randomUUID();
			// Prefers the external cache path, then the app file cache directory if it is set,
			// non-empty and not the text null; if neither, only a toast is shown and path keeps
			// its previous value.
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
			// The recorder is reused only if it was never released; stopRecord and the failure
			// path both set it to null.
			if (mediaRecorder == null)
				mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
			/* 设置输出格式 */
			mediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			/* 设置输出文件的路径 */
			mediaRecorder.setOutputFile(path);
			/* 设置音频编码 */
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			// Source, format, output file and encoder must be set before prepare, and prepare must
			// come before start, as MediaRecorder requires.
			mediaRecorder.prepare();
			mediaRecorder.start();
			// stopCount nulls the timer after each take, so a new one is built here for every take
			// after the first.
			if (myTime == null) {
				myTime = new MyTime(60000, 1000);
			}
			myTime.start();
		} catch (Exception e) {
			// A failure to start recording is logged, the recorder is released and the controls
			// return to the state before the take.
			e.printStackTrace();
			isRecording = 0;
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			init();
			start.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "录音失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		// The null check lets onDestroy and the back button call this when no take is running.
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * 播放录音
	 *
	 */
	public void play(String path, final AnimationDrawable drawable) {
		try {
			// Uses this activity's own player rather than MyMediaPlayer; reset clears any previous
			// source so a new one can be set.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.reset();
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer arg0, int arg1,
								int arg2) {
							// Returning false from onError makes MediaPlayer call the completion
							// listener as well.
							drawable.setOneShot(true);
							Toast.makeText(getApplicationContext(), "播放失败",
									Toast.LENGTH_SHORT).show();
							return false;
						}
					});
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							isPlaying = false;
							drawable.setOneShot(true);
						}
					});
			// Loops the animation and restarts it from its first frame for the length of playback.
			drawable.setOneShot(false);
			drawable.setVisible(true, true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置音频流类型
			mediaPlayer.setDataSource(path);
			// prepare runs synchronously on the calling thread; a source that cannot be read
			// surfaces as an IOException and shows a toast.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException ie) {
			ie.printStackTrace();
			Toast.makeText(getApplicationContext(), "录音不存在", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 删除录音文件
	 */
	public void deleteFile() {
		// Does nothing before the first take or once the file is gone.
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Seconds left in the current take, from 60 down to 0; written by the timer and reset by the
	 * start button.
	 */
	private int currentTime = 60;

	/**
	 * Countdown driving the take's time limit; created on the UI thread, its callbacks run there
	 * and can update lysj directly.
	 */
	class MyTime extends CountDownTimer {
		public MyTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long arg0) {
			// Rounds the remaining milliseconds up: 59500 gives 60 and shows 01:00, 15000 gives 15
			// and shows 00:15, 8200 gives 9 and shows 00:09.
			currentTime = (int) Math.ceil(arg0 / 1000.0);
			if (currentTime >= 60) {
				lysj.setText("01:00");
			} else if (currentTime < 10) {
				lysj.setText("00:0" + currentTime);
			} else {
				lysj.setText("00:" + currentTime);
			}
		}

		@Override
		public void onFinish() {
			// When the count reaches 0, the take is ended as if the pause button was pressed.
			currentTime = 0;
			// The pause handler then reads currentTime 0, so the take length becomes 60.
			TeacherPiGaiActivity.this.onClick(pause);
		}
	}

	/**
	 * Cancels the timer and drops it, so record must build a new one; calling it with no timer
	 * does nothing.
	 */
	public void stopCount() {
		if (myTime != null)
			myTime.cancel();
		myTime = null;
	}

}
