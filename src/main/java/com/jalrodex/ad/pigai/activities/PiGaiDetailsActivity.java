/*
 * Shows one graded homework item: the student's recording or image, the teacher's marking audio, a
 * star rating the student gives the teacher, and a thread of voice follow-ups between them.
 * onCreate binds the views, builds the share popup and wires listeners. init() then reads the
 * launching Intent's extras and decides what is visible from those extras and the viewer's role.
 * Follow-ups are recorded with MediaRecorder under a 60-second CountDownTimer and uploaded and
 * posted on worker threads. The Handler appends each posted follow-up to a list taken by reference
 * from GloableParameters, and onDestroy stores that list back at the same index.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.teacher.StudentDetailsActivity;
import com.jalrodex.ad.pigai.adapter.PiGaiAsyncHttp;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.DensityUtil;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.ScreenShot1;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.jalrodex.ad.pigai.view.MyListView;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own click and rating listener, so one onClick switch on view id serves the views
 * registered in setLisener, and onRatingChanged tracks the bottom star bar.
 */
public class PiGaiDetailsActivity extends BaseActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	private static final String TAG = "PiGaiDetailsActivity";
	private ImageView xm_pg_rl_iv_back, xm_pg_iv_t_audio, xm_pg_iv_s_audio,
			xm_pg_rl_iv_share, xm_pg_iv_spic, xm_pg_iv_tpic,
			xm_pg_iv_jiantou, xm_pg_iv_is_vip_m;
	private MyListView xm_pg_lv;
	private ScrollView xm_pg_sc;
	private RelativeLayout xm_pg_rl_bg,
			xm_pg_rl_iv, xm_pg_rl_bottom, xm_pg_rl_bottom_two,
			xm_pg_rl_huida, xm_pg_tv_not_score, xm_pg_rl_pingfen,
			xm_pg_rl_pingfen_down, xm_pg_rl_zhuiwen,
			xm_pg_rl_pingfen_down_bottom, xm_pg_ll_commit, xm_pg_rl_play;
	private LinearLayout xm_pg_ll_s_audio, xm_pg_ll_t_audio, xm_pg_ll_teacher,
			xm_pg_ll_not_pigai, xm_pg_rl_click;
	private TextView xm_pg_commit, xm_pg_iv_again, stu_length, teacher_length,
			xm_pg_tv_sname, xm_pg_tv_teacher_score, xm_pg_tv_add_time,
			xm_pg_tv_tname, xm_pg_tv_mark_time, xm_pg_tv_pinglun, xm_pg_rl_tv,
			xm_pg_rl_tv_tittle, xm_pg_rl_stu_tea_diviling, xm_pg_tv_shuxian,
			xm_pg_commit_bottom, xm_pg_tv_number, xm_pg_tv_stop_zhuiwen,
			xm_pg_rl_tv_time, xm_pg_rl_tv_play, xm_pg_iv_question,
			xm_pg_rl_iv_commit;
	private RatingBar xm_pg_star, xm_pg_star_bottom;
	private CircleProgressBar xm_pg_cpb_teacher_score;
	private boolean isStudent;
	private FinalBitmap finalBitmap;
	private UserData stuToTeacherScore;
	private String teacher_count, teacher_des, teacher_average, student_role,
			title, hasDone, homeWorkType, audio, article, studentId,
			teacher_id, teacherhaspigai, teacher_score, listItemPosition,
			tittleId, myPos, add_time, student_avatar, student_name,
			student_score, mark_time, teacher_avatar, teacher_name, stuScore,
			sAudioPath, tAudioPath, sAudioLength, tAudioLength, content,
			myteacherpigaiactivity, daiPingJia, homeWorkPiGai, thumbnails,
			large_image, audioPath;
	private Intent intent;
	private RelativeLayout xm_pg_bg_dialog_include, xm_pg_bg_dialog,
			xm_pg_bg_click_close_include, xm_pg_bg_click_close;
	private SharePreferenceUtil sharePreferenceUtil;
	private View popView;
	private LinearLayout sinaWeiBo, weiXin, weiXinFriends, share_btn_cancel;
	private PopupWindow popupWindow;
	private ProgressDialog progressDialog, progressDialogZhuiWen;
	private ImageView xm_pg_iv_thumbnails;
	private boolean isShow = false, isComppleteRuningUpAnim = true,
			isComppleteRuningDownAnim = false;
	/**
	 * Umeng social controller shared by the three share methods; each of them sets its own share
	 * content on it right before posting.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private Context mContext;
	private String appID = "YOUR_WECHAT_APP_ID";
	private String contentUrl = "http://apps.example/down.html";
	private ScreenShot1 screenShot1;
	/**
	 * Times of the last ACTION_DOWN and ACTION_UP on the record button, used in initClick to
	 * ignore presses that come soon after a release; endClick of 0 means there has been no release
	 * yet.
	 */
	long startClick = 0, endClick = 0;
	private String contentShare;
	/**
	 * Last value from the bottom RatingBar, set in onRatingChanged and sent when the rating is
	 * submitted; it stays 0 until the bar reports a change.
	 */
	private float score;
	/**
	 * Follow-ups still allowed. It starts at 2, initPingLunView subtracts the loaded entries that
	 * are not teacher answers (code "2"), and the handler subtracts one more for each follow-up a
	 * student posts.
	 */
	private int pingLunNumber = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewId must run first because initPop, setLisener and init all use the bound views;
		// initPop must come before setLisener, which registers clicks on the popup's rows.
		super.onCreate(savedInstanceState);
		contentShare = "我用小马批改练托福口语了，这里有专业的老师批改呢，免费的";
		setContentView(R.layout.activity_pigaidetails);
		findViewId();
		initPop();
		setLisener();
		init();
	}

	private void initPop() {
		// The share sheet is inflated once and reused; it is focusable (last argument true) and
		// has a background drawable so it can be dismissed by touches outside it.
		popView = View
				.inflate(getApplicationContext(), R.layout.pop_window_share,
						null);
		sinaWeiBo = (LinearLayout) popView.findViewById(R.id.share_sinaweibo);
		weiXin = (LinearLayout) popView.findViewById(R.id.share_wechat);
		weiXinFriends = (LinearLayout) popView
				.findViewById(R.id.share_wechatfavorite);
		share_btn_cancel = (LinearLayout) popView
				.findViewById(R.id.share_btn_cancel);
		popupWindow = new PopupWindow(popView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void showPop() {
		// The title view only anchors the popup to this window; Gravity.BOTTOM places the sheet
		// along the bottom edge.
		popupWindow.showAtLocation(xm_pg_rl_tv_tittle, Gravity.BOTTOM, 0, 0);
	}

	private void init() {
		// Order matters here: myCacheUtil and the recorder, which needs the play-animation view,
		// come first; initShared sets mContext and initSp loads the role before initData, whose
		// helpers use both; finalBitmap must exist before initStuAndTeaInfo shows avatars;
		// initListView attaches the adapter after initData has chosen the follow-up list; initGA
		// reads the qiangzuoye extra that initData stores.
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
		initRecorder();
		initShared();
		initSp();
		initFinaBitmap();
		initData();
		initStuAndTeaInfo();
		setStuAndTeaAnim();
		initProgress();
		initProgressZhuiWen();
		initMyDown();

		initListView();
		initClick();
		initGA();
	}

	private void initGA() {
		// Sends page-view analytics: one event for student viewers and a second when the page was
		// opened with the qiangzuoye extra; both can fire for the same visit.
		if (sharePreferenceUtil.getIsStudent()) {
			SendActionUtil.message1(this, "学生端批改详情页");
		}
		if ("qiangzuoye".equals(qiangzuoye)) {
			SendActionUtil.message1(this, "进入_T_抢任务_作业详情界面");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		initScrollView();
	}

	private void initProgressZhuiWen() {
		// Dialog shown while a recorded follow-up uploads and posts; it cannot be cancelled, so it
		// stays until the handler closes it on message 1 or 2.
		progressDialogZhuiWen = new ProgressDialog(this);
		progressDialogZhuiWen.setMessage("正在提交，请稍候");
		progressDialogZhuiWen.setCancelable(false);

	}

	private void initListView() {
		// The adapter reads myPingLunDataLists on each call, so it sees the list chosen in
		// initPingLunView and any entries the handler appends later.
		myPingLunAdapter = new MyPingLunAdapter();
		xm_pg_lv.setAdapter(myPingLunAdapter);
		// Posted so it runs after the pending layout pass, returning the ScrollView to the top
		// once the list rows are in place.
		xm_pg_lv.post(new Runnable() {
			@Override
			public void run() {
				xm_pg_sc.scrollTo(0, 0);
			}
		});

	}

	private void initScrollView() {

	}

	private void initMyDown() {
		// Gives the drop-down rating panel a fixed 35 dp height and places it below
		// xm_pg_rl_pingfen; dip2px converts the dp value to pixels for this screen.
		RelativeLayout.LayoutParams paramsX = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 35));
		paramsX.addRule(RelativeLayout.BELOW, R.id.xm_pg_rl_pingfen);
		xm_pg_rl_pingfen_down.setLayoutParams(paramsX);
	}

	private void initShared() {
		mContext = getApplicationContext();
		// Shares carry no location; ScreenShot1 later captures this activity for the WeChat and
		// Sina share images.
		mController.getConfig().setDefaultShareLocation(false);
		screenShot1 = new ScreenShot1();
	}

	private void initSp() {
		// Reads the "user" preferences; isStudent caches the viewer's role, though several methods
		// ask sharePreferenceUtil again.
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
				"user");
		isStudent = sharePreferenceUtil.getIsStudent();
	}

	private void initProgress() {
		// Dialog shown while a star rating is submitted; the worker thread in onClick dismisses it
		// once the request returns.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交评价，请稍候");
	}

	private void initFinaBitmap() {
		// Avatar loader used for the header and list rows; a failed load shows the launcher icon.
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
	}

	private void setStuAndTeaAnim() {
		// The audio bubbles have AnimationDrawable backgrounds, kept here so play and stop code
		// can run and end them; the casts need animation-list backgrounds in the layout.
		animationDrawable = (AnimationDrawable) xm_pg_iv_s_audio
				.getBackground();
		animationDrawableTeacher = (AnimationDrawable) xm_pg_iv_t_audio
				.getBackground();
	}

	private void initData() {
		// Each value is a String extra and is null when the caller did not supply it. Flag extras
		// such as DAIPINGJIA, HOMEWORKPIGAI, TEACHERHASPIGAI and MYTEACHERPIGAIACTIVITY are
		// compared with their own key names to learn which screen opened this one.
		intent = getIntent();
		myPos = intent.getStringExtra("myPos");
		tittleId = intent.getStringExtra("tittleId");
		content = intent.getStringExtra("content");
		sAudioPath = intent.getStringExtra("sAudioPath");
		tAudioPath = intent.getStringExtra("tAudioPath");

		sAudioLength = intent.getStringExtra("sAudioLength");
		tAudioLength = intent.getStringExtra("tAudioLength");
		add_time = intent.getStringExtra("add_time");
		student_avatar = intent.getStringExtra("student_avatar");
		student_name = intent.getStringExtra("student_name");
		student_score = intent.getStringExtra("student_score");
		mark_time = intent.getStringExtra("mark_time");
		teacher_avatar = intent.getStringExtra("teacher_avatar");
		teacher_name = intent.getStringExtra("teacher_name");
		teacher_score = intent.getStringExtra("teacher_score");
		studentId = intent.getStringExtra("studentId");
		teacher_id = intent.getStringExtra("teacher_id");
		teacher_count = intent.getStringExtra("teacher_count");
		teacher_des = intent.getStringExtra("teacher_des");
		teacher_average = intent.getStringExtra("teacher_average");
		student_role = intent.getStringExtra("student_role");
		title = intent.getStringExtra("title");
		hasDone = intent.getStringExtra("HASDONE");
		homeWorkGA = intent.getStringExtra("homeWorkGA");
		homeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		audio = intent.getStringExtra("AUDIO");
		article = intent.getStringExtra("ARTICLE");
		myteacherpigaiactivity = intent
				.getStringExtra("MYTEACHERPIGAIACTIVITY");
		daiPingJia = intent.getStringExtra("DAIPINGJIA");
		homeWorkPiGai = intent.getStringExtra("HOMEWORKPIGAI");
		teacherhaspigai = intent.getStringExtra("TEACHERHASPIGAI");
		listItemPosition = intent.getStringExtra("POSITION");
		Logger.i(TAG, "homeWorkType==" + homeWorkType);
		Logger.i(TAG, "audio==" + audio);
		Logger.i(TAG, "article==" + article);
		large_image = intent.getStringExtra("large_image");
		thumbnails = intent.getStringExtra("thumbnails");
		qiangzuoye = intent.getStringExtra("qiangzuoye");
		fileName = intent.getStringExtra("fileName");
		// These helpers read the fields set above, so they must stay after the extras are read.
		initJingHuaGA();
		initAudioBackLength();
		initButtonView();
		initPingLunView();
	}

	private void initJingHuaGA() {
		// Sends a page event that includes the featured item's fileName; isNotBlank alone already
		// rejects null and whitespace-only values.
		if (fileName != null && StringUtils.isNotBlank(fileName)) {
			SendActionUtil.message1(getApplicationContext(), "进入_S_精华_"
					+ fileName + "_做题_作业详情界面");
		}
	}

	private void initPingLunView() {
		// POSITION is 1-based, so it is decremented to index the shared per-item lists; for
		// example, POSITION "3" reads element 2.
		try {
			if (!StringUtils.isBlank(listItemPosition)) {
				myListItemPos = Integer.parseInt(listItemPosition);
				myListItemPos--;
				Logger.i(TAG, "myListItemPos==" + myListItemPos);
				// The source flag picks which shared list holds this item's thread, and the first
				// matching flag wins. The list is used by reference, so entries the handler adds
				// go straight into GloableParameters; with no matching flag, the field keeps its
				// empty ArrayList.
				if ("DAIPINGJIA".equals(daiPingJia)) {
					myPingLunDataLists = GloableParameters.homeWorksDaiPingJiaPingLun
							.get(myListItemPos);
				} else if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
					myPingLunDataLists = GloableParameters.homeWorksPingLun
							.get(myListItemPos);
				} else if ("TEACHERHASPIGAI"
						.equals(teacherhaspigai)) {
					myPingLunDataLists = GloableParameters.teacherPingLun
							.get(myListItemPos);
					SendActionUtil.message1(mContext, "进入_T_已批改_作业详情界面");
				}
				Logger.i(TAG, "myPingLunDataLists.size()=="
						+ myPingLunDataLists.size());
				// 只统计学生的追问，老师的回答不计入次数
				int mySize = myPingLunDataLists.size();
				// mySize ends as the count of entries whose code is not "2". Example: codes 1, 2,
				// 1 give mySize 2, so pingLunNumber becomes 2 - 2 = 0 and the counter reads zero
				// remaining.
				for (int i = 0; i < myPingLunDataLists.size(); i++) {
					if("2".equals(myPingLunDataLists.get(i).getCode())){
						mySize--;
					}
				}
				Logger.i(TAG, "myPingLunDataLists.size()==" + myPingLunDataLists.size());
				pingLunNumber = pingLunNumber-mySize;
				xm_pg_tv_number.setText("剩余" + pingLunNumber + "次");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "int类型转换异常");
		}
	}

	@Override
	protected void onDestroy() {
		// Stores the thread, possibly extended by new follow-ups, back at the same index of the
		// same shared list chosen in initPingLunView, so the list screen can show the new entries.
		try {
			if (!StringUtils.isBlank(listItemPosition)) {
				myListItemPos = Integer.parseInt(listItemPosition);
				myListItemPos--;
				Logger.i(TAG, "myListItemPos==" + myListItemPos);
				if ("DAIPINGJIA".equals(daiPingJia)) {
					GloableParameters.homeWorksDaiPingJiaPingLun.set(
							myListItemPos, myPingLunDataLists);
				} else if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
					GloableParameters.homeWorksPingLun.set(myListItemPos,
							myPingLunDataLists);
				} else if ("TEACHERHASPIGAI"
						.equals(teacherhaspigai)) {
					GloableParameters.teacherPingLun.set(myListItemPos,
							myPingLunDataLists);
				}
				Logger.i(TAG, "myPingLunDataLists.size()=="
						+ myPingLunDataLists.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "int类型转换异常");
		}
		// Cancels the recording countdown and ends any running recording before the preview player
		// is released; stopRecord does nothing unless a recording is in progress.
		time.cancel();
		stopRecord();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onDestroy();
	}

	private void initButtonView() {
		"HASDONE".equals(hasDone);
		// Homework types "2" and "3" show the view-question button; every other type hides it.
		if ("2".equals(homeWorkType)) {
			xm_pg_iv_question.setVisibility(View.VISIBLE);
		} else if ("3".equals(homeWorkType)) {
			xm_pg_iv_question.setVisibility(View.VISIBLE);
		} else {
			xm_pg_iv_question.setVisibility(View.GONE);
		}
		// Items of the JINGHUA type hide the title line.
		if (HomeWorkType.JINGHUA.getValue().equals(homeWorkType)) {
			xm_pg_rl_tv_tittle.setVisibility(View.GONE);
		}

		// When opened from the teacher's marking screen, the second bottom bar is hidden.
		if ("MYTEACHERPIGAIACTIVITY".equals(myteacherpigaiactivity)) {
			xm_pg_rl_bottom_two.setVisibility(View.GONE);
			SendActionUtil.message1(this, "进入_T_批改_批改录音_作业详情界面");
		}
		// Type "6" items are images: the student audio area and its background give way to a
		// thumbnail loaded from the thumbnails URL, and the follow-up button is hidden. A student
		// viewer still gets the second bottom bar, without the stop-follow-up label.
		if ("6".equals(homeWorkType)) {
			xm_pg_rl_bg.setVisibility(View.GONE);
			xm_pg_ll_s_audio.setVisibility(View.GONE);
			xm_pg_iv_thumbnails.setVisibility(View.VISIBLE);
			ImageLoaderConfigOptionsUtils.setImageLoader(thumbnails,
					xm_pg_iv_thumbnails);
			xm_pg_rl_zhuiwen.setVisibility(View.GONE);
			xm_pg_tv_shuxian.setVisibility(View.GONE);
			if (sharePreferenceUtil.getIsStudent()) {
				xm_pg_tv_stop_zhuiwen.setVisibility(View.GONE);
				xm_pg_rl_bottom_two.setVisibility(View.VISIBLE);
			}
		} else {
			xm_pg_iv_thumbnails.setVisibility(View.GONE);
		}
	}

	private void initAudioBackLength() {
		// Lengths are whole seconds as text. Null, empty and "null" skip resizing; any other
		// non-integer text throws NumberFormatException, which this method does not catch. A
		// student bubble longer than 20 s is widened to 80 dp.
		if (sAudioLength != null && !"null".equals(sAudioLength)
				&& !"".equals(sAudioLength)) {
			int slength = Integer.parseInt(sAudioLength);
			if (slength > 20) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(getApplicationContext(), 80),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				xm_pg_ll_s_audio.setLayoutParams(params);
			}
		}

		if (tAudioLength != null && !"null".equals(tAudioLength)
				&& !"".equals(tAudioLength)) {
			// Teacher bubble: over 45 s gets a wider background and 95 dp, 21 to 45 s gets 80 dp,
			// and both get a 20 dp top margin; 20 s or less keeps the layout size. Example: "50"
			// gives 95 dp, "30" gives 80 dp, "12" is unchanged.
			int tlength = Integer.parseInt(tAudioLength);
			if (tlength > 45) {
				xm_pg_ll_t_audio
						.setBackgroundResource(R.drawable.yuyin_qipao_zdy_2);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(getApplicationContext(), 95),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0,
						DensityUtil.dip2px(getApplicationContext(), 20), 0, 0);
				xm_pg_ll_t_audio.setLayoutParams(params);
			} else if (tlength > 20) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(getApplicationContext(), 80),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0,
						DensityUtil.dip2px(getApplicationContext(), 20), 0, 0);
				xm_pg_ll_t_audio.setLayoutParams(params);
			}
		}
	}

	private void initStuAndTeaInfo() {
		// Teachers get neither the resubmit button nor the share button.
		if (!isStudent) {
			xm_pg_iv_again.setVisibility(View.GONE);
			xm_pg_rl_iv_share.setVisibility(View.GONE);
		}
		// content is trimmed with no null check, so the caller must always pass the content extra.
		xm_pg_rl_tv.setText((content.trim()));
		if (title != null) {
			xm_pg_rl_tv_tittle.setText((title.trim()));
		} else {
			xm_pg_rl_tv_tittle.setText("");
		}
		finalBitmap.display(xm_pg_iv_spic, student_avatar);
		stu_length.setText(sAudioLength + "''");
		xm_pg_tv_sname.setText(student_name);
		xm_pg_tv_add_time.setText(TimeUtil.getTime1(add_time));
		// student_score must be integer text for the circular score view; when it is null, empty
		// or "null" the view shows its unscored labels.
		if (!"null".equals(student_score) && student_score != null
				&& !"".equals(student_score)) {
			xm_pg_cpb_teacher_score.setProgress(Integer.parseInt(student_score));
			xm_pg_tv_teacher_score.setText(student_score + "");
		} else {
			xm_pg_tv_teacher_score.setText("暂未评分");
			xm_pg_cpb_teacher_score.setProgressText("待批");
		}
		// A teacher audio path means the item has been marked, so the teacher row is shown.
		// Without one, the teacher row, the rating controls and the bottom bar are hidden, and a
		// student viewer's visit is logged as pending.
		if (!"null".equals(tAudioPath) && tAudioPath != null
				&& !"".equals(tAudioPath)) {
			xm_pg_ll_not_pigai.setVisibility(View.GONE);
			xm_pg_ll_teacher.setVisibility(View.VISIBLE);
			finalBitmap.display(xm_pg_iv_tpic, teacher_avatar);
			xm_pg_tv_mark_time.setText(TimeUtil.getTime1(mark_time));
			xm_pg_tv_tname.setText(teacher_name);
			teacher_length.setText(tAudioLength + "''");
		} else {
			xm_pg_ll_teacher.setVisibility(View.GONE);
			xm_pg_rl_pingfen.setVisibility(View.GONE);
			xm_pg_rl_pingfen_down.setVisibility(View.GONE);
			xm_pg_rl_stu_tea_diviling.setVisibility(View.GONE);
			xm_pg_rl_bottom.setVisibility(View.GONE);
			if (sharePreferenceUtil.getIsStudent()) {
				SendActionUtil.message1(mContext, "进入_S_我_待批改_作业详情界面");
			}

		}
		// A teacher_score means the rating was already given: both star bars show it and setScore
		// locks them. Without one, teacher viewers see the not-rated notice, and items opened from
		// the marked list also get the answer button unless their type is "6".
		if (!"null".equals(teacher_score) && teacher_score != null
				&& !"".equals(teacher_score)) {
			Logger.i(TAG, "teacher_score=" + teacher_score);
			xm_pg_star.setRating(Float.parseFloat(teacher_score));
			xm_pg_star_bottom.setRating(Float.parseFloat(teacher_score));
			setScore();
		} else {
			Logger.i(TAG, "teacher_score=" + teacher_score);
			if (!isStudent) {
				xm_pg_rl_pingfen.setVisibility(View.GONE);
				xm_pg_rl_pingfen_down.setVisibility(View.GONE);
				xm_pg_tv_not_score.setVisibility(View.VISIBLE);
				xm_pg_rl_bottom.setVisibility(View.GONE);
				if ("TEACHERHASPIGAI".equals(teacherhaspigai)) {
					if ("6".equals(homeWorkType)) {
						xm_pg_rl_huida.setVisibility(View.GONE);
					} else {
						xm_pg_rl_huida.setVisibility(View.VISIBLE);
					}

				}
			}
		}
		setIsVipStudent();
	}

	/**
	 * The badge belongs to the student shown on the page: a student viewer uses their own stored
	 * VIP flag, while a teacher viewer shows it when student_role is "2".
	 */
	public void setIsVipStudent() {
		if (sharePreferenceUtil.getIsStudent()) {// 我是学生
			if (sharePreferenceUtil.getIsVipStudent()) {
				xm_pg_iv_is_vip_m.setVisibility(View.VISIBLE);
			} else {
				xm_pg_iv_is_vip_m.setVisibility(View.GONE);
			}
		} else {// 我是老师
			if ("2".equals(student_role)) {
				xm_pg_iv_is_vip_m.setVisibility(View.VISIBLE);
			} else {
				xm_pg_iv_is_vip_m.setVisibility(View.GONE);
			}
		}
	}

	private void setLisener() {

		// Needs findViewId and initPop to have run. Only the bottom star bar reports changes, so
		// score follows that bar; pressing the record button is handled by the touch listener in
		// initClick.
		sinaWeiBo.setOnClickListener(this);
		weiXin.setOnClickListener(this);
		weiXinFriends.setOnClickListener(this);
		xm_pg_ll_s_audio.setOnClickListener(this);
		xm_pg_ll_t_audio.setOnClickListener(this);
		xm_pg_iv_again.setOnClickListener(this);
		xm_pg_iv_question.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_spic.setOnClickListener(this);
		xm_pg_iv_tpic.setOnClickListener(this);
		xm_pg_commit_bottom.setOnClickListener(this);
		xm_pg_star_bottom.setOnRatingBarChangeListener(this);
		xm_pg_rl_pingfen.setOnClickListener(this);
		xm_pg_rl_iv_share.setOnClickListener(this);
		share_btn_cancel.setOnClickListener(this);
		xm_pg_tv_pinglun.setOnClickListener(this);
		xm_pg_rl_zhuiwen.setOnClickListener(this);
		xm_pg_bg_click_close.setOnClickListener(this);
		xm_pg_bg_click_close_include.setOnClickListener(this);
		xm_pg_rl_click.setOnClickListener(this);
		xm_pg_rl_play.setOnClickListener(this);
		xm_pg_rl_iv_record.setOnClickListener(this);
		xm_pg_rl_iv_commit.setOnClickListener(this);
		xm_pg_rl_pingfen_down_bottom.setOnClickListener(this);
		xm_pg_rl_huida.setOnClickListener(this);
		xm_pg_iv_thumbnails.setOnClickListener(this);
	}

	private void findViewId() {
		// The recording panel's views live in the included xm_pg_include layout, so they are
		// looked up through it; each cast must match the widget type in the layouts.
		xm_pg_bg_dialog_include = (RelativeLayout) findViewById(R.id.xm_pg_bg_dialog_include);
		xm_pg_bg_click_close_include = (RelativeLayout) findViewById(R.id.xm_pg_bg_click_close_include);
		xm_pg_bg_dialog = (RelativeLayout) findViewById(R.id.xm_pg_bg_dialog);

		xm_pg_bg_click_close = (RelativeLayout) findViewById(R.id.xm_pg_bg_click_close);
		xm_pg_rl_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom);
		xm_pg_rl_huida = (RelativeLayout) findViewById(R.id.xm_pg_rl_huida);
		xm_pg_rl_bottom_two = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom_two);
		xm_pg_rl_bg = (RelativeLayout) findViewById(R.id.xm_pg_rl_bg);
		xm_pg_rl_iv = (RelativeLayout) findViewById(R.id.xm_pg_rl_iv);
		xm_pg_tv_not_score = (RelativeLayout) findViewById(R.id.xm_pg_tv_not_score);
		xm_pg_rl_pingfen = (RelativeLayout) findViewById(R.id.xm_pg_rl_pingfen);
		xm_pg_rl_zhuiwen = (RelativeLayout) findViewById(R.id.xm_pg_rl_zhuiwen);
		xm_pg_rl_pingfen_down = (RelativeLayout) findViewById(R.id.xm_pg_rl_pingfen_down);
		xm_pg_rl_pingfen_down_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_pingfen_down_bottom);
		xm_pg_ll_commit = (RelativeLayout) findViewById(R.id.xm_pg_include)
				.findViewById(R.id.xm_pg_ll_commit);
		xm_pg_rl_play = (RelativeLayout) findViewById(R.id.xm_pg_include)
				.findViewById(R.id.xm_pg_rl_play);
		xm_pg_ll_s_audio = (LinearLayout) findViewById(R.id.xm_pg_ll_s_audio);
		xm_pg_ll_t_audio = (LinearLayout) findViewById(R.id.xm_pg_ll_t_audio);
		xm_pg_ll_teacher = (LinearLayout) findViewById(R.id.xm_pg_ll_teacher);
		xm_pg_ll_not_pigai = (LinearLayout) findViewById(R.id.xm_pg_ll_not_pigai);
		xm_pg_rl_click = (LinearLayout) findViewById(R.id.xm_pg_include)
				.findViewById(R.id.xm_pg_rl_click);
		xm_pg_rl_tv_tittle = (TextView) findViewById(R.id.xm_pg_rl_tv_tittle);
		xm_pg_rl_tv = (TextView) findViewById(R.id.xm_pg_rl_tv);
		xm_pg_iv_again = (TextView) findViewById(R.id.xm_pg_iv_again);
		xm_pg_iv_question = (TextView) findViewById(R.id.xm_pg_iv_question);
		stu_length = (TextView) findViewById(R.id.stu_length);
		teacher_length = (TextView) findViewById(R.id.teacher_length);
		xm_pg_tv_tname = (TextView) findViewById(R.id.xm_pg_tv_tname);
		xm_pg_tv_sname = (TextView) findViewById(R.id.xm_pg_tv_sname);
		xm_pg_tv_teacher_score = (TextView) findViewById(R.id.xm_pg_tv_teacher_score);
		xm_pg_tv_add_time = (TextView) findViewById(R.id.xm_pg_tv_add_time);
		xm_pg_tv_mark_time = (TextView) findViewById(R.id.xm_pg_tv_mark_time);
		xm_pg_tv_pinglun = (TextView) findViewById(R.id.xm_pg_tv_pinglun);
		xm_pg_commit = (TextView) findViewById(R.id.xm_pg_commit);
		xm_pg_rl_stu_tea_diviling = (TextView) findViewById(R.id.xm_pg_rl_stu_tea_diviling);
		xm_pg_tv_shuxian = (TextView) findViewById(R.id.xm_pg_tv_shuxian);
		xm_pg_commit_bottom = (TextView) findViewById(R.id.xm_pg_commit_bottom);
		xm_pg_tv_number = (TextView) findViewById(R.id.xm_pg_tv_number);
		xm_pg_tv_stop_zhuiwen = (TextView) findViewById(R.id.xm_pg_tv_stop_zhuiwen);
		xm_pg_rl_iv_commit = (TextView) findViewById(R.id.xm_pg_include)
				.findViewById(R.id.xm_pg_rl_iv_commit);
		xm_pg_rl_tv_play = (TextView) findViewById(R.id.xm_pg_include)
				.findViewById(R.id.xm_pg_rl_tv_play);
		xm_pg_rl_tv_time = (TextView) findViewById(R.id.xm_pg_include)
				.findViewById(R.id.xm_pg_rl_tv_time);
		xm_pg_iv_t_audio = (ImageView) findViewById(R.id.xm_pg_iv_t_audio);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_s_audio = (ImageView) findViewById(R.id.xm_pg_iv_s_audio);
		xm_pg_rl_iv_share = (ImageView) findViewById(R.id.xm_pg_rl_iv_share);
		xm_pg_iv_spic = (ImageView) findViewById(R.id.xm_pg_iv_spic);
		xm_pg_iv_tpic = (ImageView) findViewById(R.id.xm_pg_iv_tpic);
		xm_pg_iv_jiantou = (ImageView) findViewById(R.id.xm_pg_iv_jiantou);
		xm_pg_iv_is_vip_m = (ImageView) findViewById(R.id.xm_pg_iv_is_vip_m);
		xm_pg_iv_thumbnails = (ImageView) findViewById(R.id.xm_pg_iv_thumbnails);

		xm_pg_rl_iv_record = (ImageView) findViewById(R.id.xm_pg_include)
				.findViewById(R.id.xm_pg_rl_iv_record);
		xm_pg_iv_play_anim = (ImageView) findViewById(R.id.xm_pg_include)
				.findViewById(R.id.xm_pg_iv_play_anim);

		xm_pg_star = (RatingBar) findViewById(R.id.xm_pg_star);
		xm_pg_star_bottom = (RatingBar) findViewById(R.id.xm_pg_star_bottom);
		xm_pg_cpb_teacher_score = (CircleProgressBar) findViewById(R.id.xm_pg_cpb_teacher_score);
		xm_pg_sc = (ScrollView) findViewById(R.id.xm_pg_sc);
		xm_pg_lv = (MyListView) findViewById(R.id.xm_pg_lv);
	}

	private void initClick() {
		// Recording is driven by ACTION_DOWN rather than by a click. A press that comes less than
		// 500 ms after the last release is ignored: with endClick at 1000 and a press at 1300, the
		// gap is 300 and luYin is skipped, while a press at 1500 or later runs it.
		xm_pg_rl_iv_record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					startClick = System.currentTimeMillis();
					Logger.i(TAG, "时间间隔" + (endClick - startClick));
					// 两次按下间隔不足500毫秒时忽略
					if (endClick == 0) {
						luYin();
					} else if (startClick - endClick >= 500) {
						luYin();
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					endClick = System.currentTimeMillis();
					break;
				}
				default:
					break;
				}

				// Returning false leaves the event to the view's own touch handling.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Most playback cases stop the other bubbles' animations and the shared player first, so
		// only one recording plays and animates at a time.
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:// 返回
			finish();
			break;
		case R.id.xm_pg_iv_question:// 查看题目
			// Opens the question with its audio and article, then closes this page.
			intent = new Intent(this, TitleDetailActivity.class);
			intent.putExtra("MUSICPATH", audio);
			intent.putExtra("ARTICLE", article);
			intent.putExtra("content", content);
			startActivity(intent);
			finish();
			break;
		case R.id.xm_pg_iv_spic:// 点击学生头像
			// Only a teacher viewer opens the student's profile; for a student the tap does
			// nothing.
			if (!isStudent) {// 我是老师进入学生主页
				SendActionUtil.message(this, "老师-作业详情页", "老师-作业详情页",
						"老师作业详情-点击学生头像", "android");
				intent = new Intent(this, StudentDetailsActivity.class);
				intent.putExtra("studentId", studentId);
				startActivity(intent);
			}
			break;
		case R.id.xm_pg_ll_s_audio:// 播放学生录音
			// 停止老师动画
			animationDrawableTeacher.setOneShot(true);
			if (null != myListViewItemDrawable) {
				myListViewItemDrawable.setOneShot(true);
			}
			MyMediaPlayer.getInstance().stopPlay();
			Logger.i(TAG, "sAudioPath=" + sAudioPath);
			// The cache file is the URL's last segment, slash included, under MyCachePath:
			// ".../x/abc.amr" maps to MyCachePath + "/abc.amr". The local copy is played only when
			// the file exists and the cache table knows the URL; otherwise the cache helper
			// downloads it and is given the bubble's drawable.
			String subsAudio = ConstantValue.MyCachePath
					+ sAudioPath.substring(sAudioPath.lastIndexOf("/"));
			Logger.i(TAG, "subsAudio=" + subsAudio);
			if (FileOperate.isFile(subsAudio)) {
				if (MyCacheUtil.dao.find(sAudioPath)) {
					Logger.i(TAG, "播放本地" + subsAudio);
					MyMediaPlayer.getInstance().play(subsAudio, 1,
							animationDrawable);
				} else {
					myCacheUtil.down(sAudioPath, subsAudio, animationDrawable);
				}
			} else {
				myCacheUtil.down(sAudioPath, subsAudio, animationDrawable);
			}
			// Students and teachers log different events; the teacher event includes the recording
			// length.
			if (isStudent) {
				SendActionUtil.message(this, "homework", "homework", "click",
						"004_hw_" + myPos + "_L");
			} else {
				SendActionUtil.message(this, "老师-作业详情页", "老师-作业详情页",
						"老师作业详情-点击学生录音,录音时长：" + sAudioLength + "s", "android");
			}
			break;
		case R.id.xm_pg_iv_thumbnails:// 点击大图
			// Opens the image viewer with both the large and the thumbnail URLs.
			intent = new Intent(this, MyImageScaleActivity.class);
			intent.putExtra("large_image", large_image);
			intent.putExtra("thumbnails", thumbnails);
			startActivity(intent);
			break;
		case R.id.xm_pg_iv_tpic:// 点击老师头像
			// Only a student viewer opens the teacher's page, passing the teacher's id, name,
			// avatar, count, average and description.
			if (isStudent) {
				SendActionUtil.message(this, "学生-作业详情页", "学生-作业详情页",
						"学生作业详情-点击老师头像", "android");
				intent = new Intent(this, FamousTeacherActionActivity.class);
				intent.putExtra("FxToFMteacherID", teacher_id);
				intent.putExtra("FxToFMteacherName", teacher_name);
				intent.putExtra("FxToFMteacherPic", teacher_avatar);
				intent.putExtra("FxToFMteacherCount", teacher_count);
				intent.putExtra("FxToFMteacherHight",
						teacher_average);
				intent.putExtra("FxToFMteacherProfile", teacher_des);
				startActivity(intent);

			}
			break;
		case R.id.xm_pg_iv_again:// 再次上传
			// Resubmitting needs a network connection. It opens the homework recorder with
			// isOnceAgain "1" and this item's type, then finishes this page.
			SendActionUtil.message(this, "homework", "homework", "click",
					"003_hw_" + myPos + "_again");
			boolean netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			intent = new Intent(this, HomeWorkActivity.class);
			intent.putExtra("myPos", myPos);
			intent.putExtra("tittleId", tittleId);
			intent.putExtra("content", content);
			intent.putExtra("teacherId", teacher_id);
			intent.putExtra("title", title);
			intent.putExtra("isOnceAgain", "1");
			intent.putExtra("HOME_WORK_TYPE_ONCE_AGAIN",
					homeWorkType);
			startActivity(intent);
			finish();
			break;
		case R.id.xm_pg_rl_play:// 播放语音
			// Toggles preview playback of the take just recorded.
			playMusic();
			break;
		case R.id.xm_pg_rl_iv_commit:// 点击提交语音
			// Stops any preview first. Takes shorter than 10 s are refused; audioTimeLengh holds
			// the length of the last take.
			stopPlay();
			animationDrawableRecorder.setOneShot(true);
			isPlaying = false;
			if (audioTimeLengh < 10) {
				Toast.makeText(getApplicationContext(), "录音不能小于10秒",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				commitMyPingLun();
			}
			break;
		case R.id.xm_pg_rl_huida:// 底部回答按钮
		case R.id.xm_pg_rl_zhuiwen:// 点击追问
			// Both buttons open the recording panel. Off the teacher's marked list, a follow-up
			// needs pingLunNumber above 0. On that list, pingLunNumber is 2 minus the student
			// entries, so above 1 means the student has not asked yet and the teacher must wait;
			// after one question it is 1 and answering is allowed.
			if (!"TEACHERHASPIGAI".equals(teacherhaspigai)) {
				if (pingLunNumber <= 0) {
					Toast.makeText(mContext, "已经追问了两次", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
					SendActionUtil.message(getApplicationContext(), "homework",
							"homework", "click", homeWorkGA + "追问");
				}
				if ("DAIPINGJIA".equals(daiPingJia)) {
					SendActionUtil.message(getApplicationContext(), "me", "me",
							"click", homeWorkGA + "追问");
				}
			} else {
				if (pingLunNumber > 1) {
					Toast.makeText(mContext, "请等待学生追问", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				SendActionUtil.message(this, "for teacher", "for teacher",
						"click", "T_已批改_" + tittleId + "_回答");
			}
			// Shows the recorder panel reset to its ready state, which also deletes the previous
			// take's file, and silences other audio.
			xm_pg_bg_dialog_include.setVisibility(View.VISIBLE);
			initLuYinStatus();
			stopAnimAndAudio();
			break;
		case R.id.xm_pg_tv_pinglun:// 点击评论
			// Opens the rating panel together with the backdrop that closes it.
			xm_pg_bg_dialog.setVisibility(View.VISIBLE);
			xm_pg_bg_click_close.setVisibility(View.VISIBLE);
			stopAnimAndAudio();
			if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
				Logger.i(TAG, "来自作业首页-评价");
				SendActionUtil.message(getApplicationContext(), "homework",
						"homework", "click", homeWorkGA + "评价");
			}
			if ("DAIPINGJIA".equals(daiPingJia)) {
				Logger.i(TAG, "来自待评价-评价");
				SendActionUtil.message(getApplicationContext(), "me", "me",
						"click", homeWorkGA + "评价");
			}
			break;
		case R.id.xm_pg_commit_bottom:// 点击评分
			// score is a float, so 4 stars becomes "4.0", and an untouched bar (0) is sent as "0".
			// The request runs on a worker thread: code 0 posts message 0, any other code posts 1.
			animationDrawableTeacher.setOneShot(true);
			animationDrawable.setOneShot(true);
			MyMediaPlayer.getInstance().stopPlay();
			if (!NetWork.netIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
				return;
			}
			stuScore = score + "";
			Logger.i(TAG, "stuScore=" + stuScore);
			if (TextUtils.isEmpty(stuScore) || score == 0) {
				stuScore = "0";
			}
			progressDialog.show();
			SendActionUtil.message(this, "homework", "homework", "click",
					"007_hw_" + myPos + "_evaluate_" + score + "_ok");
			commitPingJiaGA();

			new Thread() {
				public void run() {
					stuToTeacherScore = BeanFactory
							.getImpl(UserEngine.class)
							.stuToTeacherScore(
									tittleId,
									stuScore,
									"http://appbg.example/home_works/evaluate_to_teacher");
					progressDialog.dismiss();
					if (stuToTeacherScore.getCode() == 0) {
						handler.sendEmptyMessage(0);
						// Also updates the cached list entry whose teacher mark equals this item's
						// teacher audio path, so that list shows the new rating.
						if (GloableParameters.piGaiJson != null) {
							for (int i = 0; i < GloableParameters.piGaiJson
									.size(); i++) {
								if (tAudioPath
										.equals(GloableParameters.piGaiJson
												.get(i).getTeacher_mark())) {
									GloableParameters.piGaiJson.get(i)
											.setTeacher_score(stuScore);
								}
							}
						}
					} else {
						handler.sendEmptyMessage(1);
					}

				}
			}.start();
			break;
		case R.id.xm_pg_rl_iv_share:// 点击分享
			// Opens the share sheet; each row calls one of the share methods below.
			showPop();
			break;
		case R.id.xm_pg_ll_t_audio:// 播放老师录音
			// Same steps as the student bubble, using the teacher's audio path and animation.
			animationDrawable.setOneShot(true);
			if (null != myListViewItemDrawable) {
				myListViewItemDrawable.setOneShot(true);
			}
			MyMediaPlayer.getInstance().stopPlay();
			Logger.i(TAG, "老师录音时长：" + tAudioLength);
			Logger.i(TAG, "tAudioPath=" + tAudioPath);

			String subtAudio = ConstantValue.MyCachePath
					+ tAudioPath.substring(tAudioPath.lastIndexOf("/"));
			Logger.i(TAG, "subtAudio=" + subtAudio);
			if (FileOperate.isFile(subtAudio)) {
				if (MyCacheUtil.dao.find(tAudioPath)) {
					Logger.i(TAG, "播放本地" + tAudioPath);
					MyMediaPlayer.getInstance().play(subtAudio, 1,
							animationDrawableTeacher);
				} else {
					myCacheUtil.down(tAudioPath, subtAudio,
							animationDrawableTeacher);
				}
			} else {
				myCacheUtil.down(tAudioPath, subtAudio, animationDrawableTeacher);
			}
			if (isStudent) {
				SendActionUtil.message(this, "homework", "homework", "click",
						"004_hw_" + myPos + "_L");
			} else {
				SendActionUtil.message(this, "老师-作业详情页", "老师-作业详情页",
						"老师作业详情-点击老师录音,录音时长：" + tAudioLength + "s", "android");
			}
			break;
		case R.id.xm_pg_rl_pingfen:// 点击评分
			// The flags keep the panel from toggling while an animation runs. Closed with no
			// animation running, a tap slides it down; once the down animation ends, the next tap
			// slides it up. A tap in between matches neither branch.
			if (!isShow && isComppleteRuningUpAnim) {
				isComppleteRuningUpAnim = false;
				isShow = true;
				downAnim(getApplicationContext(),
						xm_pg_rl_pingfen_down, xm_pg_rl_pingfen);
			} else if (isComppleteRuningDownAnim) {
				isComppleteRuningDownAnim = false;
				isShow = false;
				upAnim(getApplicationContext(), xm_pg_rl_pingfen_down,
						xm_pg_rl_stu_tea_diviling);
			}
			// This event is sent on every tap, including taps ignored during an animation.
			SendActionUtil.message(this, "homework", "homework", "click",
					"005_hw_" + myPos + "_evaluate");
			break;

		case R.id.xm_pg_bg_click_close_include:// 点击空白处关闭对话框
			// Closing the recording panel stops any preview and ends the take, so stats becomes 0
			// and a running recording stops.
			xm_pg_bg_dialog_include.setVisibility(View.GONE);
			stopPlay();
			animationDrawableRecorder.setOneShot(true);
			isPlaying = false;
			endLuYinStatus();
			break;
		case R.id.xm_pg_bg_click_close:// 点击空白处关闭对话框
			// Hides the rating panel and its backdrop; the chosen stars are kept.
			xm_pg_bg_dialog.setVisibility(View.GONE);
			xm_pg_bg_click_close.setVisibility(View.GONE);
			break;
		case R.id.share_sinaweibo:
			shareSina();
			break;
		case R.id.share_wechat:
			shareWX();
			break;
		case R.id.share_wechatfavorite:
			shareWXCircle();
			break;
		case R.id.share_btn_cancel:
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * Logs the submitted star count under the category of the screen that opened this page; the
	 * two flags are checked separately.
	 */
	private void commitPingJiaGA() {
		if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
			SendActionUtil.message(getApplicationContext(), "homework",
					"homework", "click", homeWorkGA + "评价_" + score + "星_提交");
		}
		if ("DAIPINGJIA".equals(daiPingJia)) {
			SendActionUtil.message(getApplicationContext(), "me", "me",
					"click", homeWorkGA + "评价" + score + "星_提交");
		}
	}

	/**
	 * Ends the student, teacher and list-row animations and stops the shared player; it leaves the
	 * recorder's own preview player alone.
	 */
	public void stopAnimAndAudio() {
		animationDrawable.setOneShot(true);
		animationDrawableTeacher.setOneShot(true);
		if (null != myListViewItemDrawable) {
			myListViewItemDrawable.setOneShot(true);
		}
		MyMediaPlayer.getInstance().stopPlay();
	}

	/**
	 * Posts to WeChat Moments with the launcher icon as the image and contentShare as the text,
	 * after configuring the platform with appID and contentUrl. Only eCode 200 shows a success
	 * toast; other codes show nothing.
	 */
	public void shareWXCircle() {
		popupWindow.dismiss();
		mController.getConfig().supportWXCirclePlatform(this, appID, contentUrl)
				.setCircleTitle("小马批改");
		CircleShareContent circleMedia = new CircleShareContent(
				new UMImage(this, R.drawable.ic_launcher));
		circleMedia.setShareContent(contentShare + "。");
		mController.setShareMedia(circleMedia);
		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(mContext, "分享成功.",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	public void shareWX() {

		popupWindow.dismiss();
		// Unlike the Moments share, this uses a screenshot of this activity as the image.
		mController.getConfig().supportWXPlatform(this, appID, contentUrl)
				.setWXTitle("小马批改");
		UMImage MuMImgBitmap = new UMImage(this, screenShot1.myScreen(this));
		WeiXinShareContent weixinContent = new WeiXinShareContent(MuMImgBitmap);
		weixinContent.setShareContent(contentShare + "。");
		mController.setShareMedia(weixinContent);
		mController.postShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	public void shareSina() {

		// Sina gets the share text with the download link appended, plus the screenshot as the
		// image.
		popupWindow.dismiss();
		mController.setShareContent(contentShare + "，" + contentUrl);
		mController.setShareMedia(new UMImage(this, screenShot1
				.myScreen(this)));
		mController.postShare(this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * Puts the page in the rated state: both star bars become read-only, the submit buttons,
	 * rating header and bottom bar are hidden, and the rating panel stays visible without its
	 * dismiss backdrop. It runs at start when teacher_score exists and from the handler after a
	 * successful submit.
	 */
	private void setScore() {
		xm_pg_rl_pingfen.setVisibility(View.GONE);
		xm_pg_star.setIsIndicator(true);
		xm_pg_star_bottom.setIsIndicator(true);
		xm_pg_commit.setVisibility(View.GONE);
		xm_pg_commit_bottom.setVisibility(View.GONE);
		xm_pg_bg_dialog.setVisibility(View.VISIBLE);
		xm_pg_bg_click_close.setVisibility(View.GONE);
		xm_pg_rl_bottom.setVisibility(View.GONE);
		if ("6".equals(homeWorkType)) {
			xm_pg_rl_huida.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		// Stops shared playback when the page leaves the foreground; the preview player is stopped
		// only if it is playing. A recording in progress is not stopped here.
		animationDrawableTeacher.setOneShot(true);
		animationDrawable.setOneShot(true);
		MyMediaPlayer.getInstance().stopPlay();
		if (isPlaying) {
			stopPlay();
		}
		super.onPause();
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Fires for programmatic changes too: setLisener registers this before initStuAndTeaInfo
		// calls setRating, so an existing teacher_score also sets score and sends an event.
		score = rating;
		SendActionUtil.message(this, "homework", "homework", "click",
				"006_hw_" + myPos + "_evaluate_" + score);
	}

	/**
	 * Created on the main thread, so messages from the worker threads are handled on the UI
	 * thread: 0 means the rating was accepted, 1 is a failure from either worker, and 2 means a
	 * follow-up was posted.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Refreshes the list screen's adapter, if one exists, so it shows the new rating.
				if (null != PiGaiAsyncHttp.adapter) {
					PiGaiAsyncHttp.adapter.notifyDataSetChanged();// 评分后在页面更新界面,是另外一个页面更新
				}
				setScore();
				Toast.makeText(getApplicationContext(), "评分成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The rating worker closes its own dialog before posting, so only the follow-up
				// dialog is closed here.
				progressDialogZhuiWen.dismiss();
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				progressDialogZhuiWen.dismiss();
				xm_pg_bg_dialog_include.setVisibility(View.GONE);
				// 追问成功,界面展示
				MyPingLunData myPingLunData = new MyPingLunData();
				myPingLunData.setAudioLength(audioTimeLengh + "");
				myPingLunData.setAudioPath(myOssAudioPath);
				myPingLunData.setAudioTime(userData.getAdd_time());
				if (sharePreferenceUtil.getIsStudent()) {
					myPingLunData.setCode("1");
				} else {
					myPingLunData.setCode("2");
				}
				myPingLunDataLists.add(myPingLunData);
				if (sharePreferenceUtil.getIsStudent()) {
					// Only student follow-ups use up the allowance; teacher answers leave the
					// counter alone.
					pingLunNumber = pingLunNumber - 1;
					xm_pg_tv_number.setText("剩余" + pingLunNumber + "次");
				}
				myPingLunAdapter.notifyDataSetChanged();
				// Moves the list toward its end so the new row is in view.
				xm_pg_lv.setSelection(xm_pg_lv.getBottom());
				// Registers the uploaded path in the cache table with "0".
				MyCacheUtil.dao.add(myOssAudioPath, "0");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows v and slides it in with score_down, disabling the ScrollView during the animation; the
	 * end callback re-enables scrolling and sets the flag that lets the next tap close the panel.
	 */
	public void downAnim(Context context, final View v, final View otherView) {
		v.setVisibility(View.VISIBLE);
		Animation downAnimation = AnimationUtils.loadAnimation(context,
				R.anim.score_down);
		downAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				xm_pg_sc.setEnabled(false);
				xm_pg_iv_jiantou.setImageResource(R.drawable.up);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isComppleteRuningDownAnim = true;
				v.clearAnimation();
				animation.setFillAfter(true);
				xm_pg_sc.setEnabled(true);
			}
		});
		v.startAnimation(downAnimation);

	}

	/**
	 * Slides v out with score_up and hides it at the end; the end callback sets the flag that lets
	 * the next tap open the panel again.
	 */
	public void upAnim(Context context, final View v, final View otherView) {
		Animation upAnimation = AnimationUtils.loadAnimation(context,
				R.anim.score_up);
		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				xm_pg_iv_jiantou.setImageResource(R.drawable.down);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isComppleteRuningUpAnim = true;
				animation.setFillAfter(true);
				v.setVisibility(View.GONE);
			}
		});
		v.startAnimation(upAnimation);

	}

	/**
	 * isPlaying is true only while the recorded take is previewing; isRecordering guards
	 * stopRecord.
	 */
	private boolean isPlaying; // 进入录音FALSE,停止播放FALSE
	private boolean isRecordering; // 停止录音FALSE,正在录音TRUE
	private String path, myOssAudioPath;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	DecimalFormat dfInt;
	private UUID uuid;
	/**
	 * luYin moves stats through the cycle 1 → 2 → 0 → 1, and a failed record() sets it back to 1.
	 */
	private int stats = 1; // 初始化stats=1,正在录音stats=2,录音完成stats=0

	/**
	 * audioTime is the whole seconds left on the countdown, and audioTimeLengh is the seconds
	 * recorded, which is sent as the follow-up's length.
	 */
	public int audioTime, audioTimeLengh;
	/**
	 * 60-second countdown created in initRecorder; it is started by luYin and cancelled by
	 * endLuYinStatus, by a failed record() and by onDestroy.
	 */
	private TimeCount time;
	private AnimationDrawable animationDrawable, animationDrawableRecorder,
			animationDrawableTeacher;
	private ImageView xm_pg_iv_play_anim, xm_pg_rl_iv_record;
	private String homeWorkGA;
	UserData userData;
	int myListItemPos;
	private MyCacheUtil myCacheUtil;
	/**
	 * Animation of the list row played last, kept so other playback can end it; it is null until a
	 * row is tapped.
	 */
	AnimationDrawable myListViewItemDrawable;
	private String qiangzuoye;
	private String fileName;

	// 自定义CountDownTimer，实现计数功能
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * When the full 60 s run out, the take ends the same way as in endLuYinStatus, except that
		 * the timer has already stopped and is not cancelled.
		 */
		@Override
		public void onFinish() {
			xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
			xm_pg_ll_commit.setVisibility(View.VISIBLE);
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
			xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
			stats = 0;
			stopRecord();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining seconds: 42500 ms left gives audioTime 42 and
			// a length of 18. With 1000 to 1999 ms left the length would read 59, so it is shown
			// as 60.
			audioTime = (int) (millisUntilFinished / 1000);
			audioTimeLengh = 60 - audioTime;
			if (audioTimeLengh == 59) {
				audioTimeLengh = 60;
			}
			xm_pg_rl_tv_time.setText(audioTimeLengh + "''/60''");
		}
	}

	public void initRecorder() {
		// One MediaPlayer is created here and reused for previews; this must run after findViewId,
		// which binds the play-animation view.
		time = new TimeCount(60000, 1000);
		mediaPlayer = new MediaPlayer();
		dfInt = new DecimalFormat("00");
		animationDrawableRecorder = (AnimationDrawable) xm_pg_iv_play_anim
				.getBackground();
	}

	/**
	 * Each accepted press advances the recorder: done (0) resets to ready, ready (1) starts the
	 * countdown and recording, and recording (2) finishes the take.
	 */
	public void luYin() {
		if (stats == 0) {
			// 初始化。
			initLuYinStatus();
		} else if (stats == 1) {// 录音
			Logger.i(TAG, "正在录音状态");
			// The timer starts before record(); if recording fails, its catch block cancels the
			// timer again.
			time.start();
			stats = 2;
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_1);
			record();
			if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
				SendActionUtil.message(getApplicationContext(), "homework",
						"homework", "click", homeWorkGA + "追问_record");
			}
			if ("DAIPINGJIA".equals(daiPingJia)) {
				SendActionUtil.message(getApplicationContext(), "me", "me",
						"click", homeWorkGA + "追问_record_提交");
			}
		} else if (stats == 2) {
			endLuYinStatus();
		}
	}

	/**
	 * Stops the timer and recorder, shows the take's length and the commit controls, and marks the
	 * take done.
	 */
	public void endLuYinStatus() {
		Logger.i(TAG, "录音完成状态");
		time.cancel();
		stopRecord();
		xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_3);
		xm_pg_rl_tv_play.setText(audioTimeLengh + "''");
		xm_pg_rl_tv_time.setVisibility(View.INVISIBLE);
		xm_pg_ll_commit.setVisibility(View.VISIBLE);
		stats = 0;
	}

	/**
	 * Returns to ready: the timer text is reset, the commit controls are hidden, any preview is
	 * stopped, and the previous take's file is deleted.
	 */
	public void initLuYinStatus() {
		Logger.i(TAG, "初始化状态");
		xm_pg_rl_tv_time.setVisibility(View.VISIBLE);
		xm_pg_rl_tv_time.setText("0''/60''");
		xm_pg_ll_commit.setVisibility(View.GONE);
		xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
		stats = 1;
		stopPlay();
		animationDrawableRecorder.setOneShot(true);
		isPlaying = false;
		deleteMyFile();
	}

	public void playMusic() {
		// reset() puts the player in its idle state first, so play() can set a new data source.
		// When a preview is running it is stopped; otherwise the animation loops
		// (setOneShot(false), with setVisible restarting it) and the take plays.
		mediaPlayer.reset();
		if (isPlaying) {
			animationDrawableRecorder.setOneShot(true);
			isPlaying = false;
			stopPlay();
		} else {
			animationDrawableRecorder.setOneShot(false);
			animationDrawableRecorder.setVisible(true, true);
			isPlaying = true;
			play();
			if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
				SendActionUtil.message(getApplicationContext(), "homework",
						"homework", "click", homeWorkGA + "追问_record_听录音");
			}
			if ("DAIPINGJIA".equals(daiPingJia)) {
				SendActionUtil.message(getApplicationContext(), "me", "me",
						"click", homeWorkGA + "追问_record_听录音");
			}
		}
	}

	/**
	 * Deletes the local file of the last take; path is null before any recording has started.
	 */
	public void deleteMyFile() { // 初始化状态,删除路径中的文件
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void deleteFile() { // 删除阿里云上的文件
		if (path != null) {
			new Thread() {
				public void run() {
					if (audioPath != null) {
						boolean deleteOssFile = BeanFactory.getImpl(
								UserEngine.class)
								.deleteOssFile(audioPath);
						Logger.i(TAG, "是否删除deleteOssFile成功：" + deleteOssFile);
					}
				};
			}.start();
		}
	}

	/**
	 * Each take gets a new UUID file name, and the same UUID is passed to the upload. Files go
	 * under MyCachePath when a card is present, otherwise under GloableParameters.fileCacheDir; if
	 * that is null, empty or "null", a toast is shown and path keeps its previous value.
	 */
	public void record() {
		try {
			uuid = UUID.randomUUID();
			if (myCacheUtil.ExistSDCard()) {
				path = ConstantValue.MyCachePath + "/" + uuid + ".amr";// 实例化文件路径，进行文件的保存
				Logger.i(TAG, "内存卡存在path=" + path);
			} else {
				Logger.i(TAG, "内存卡不存在");
				if (GloableParameters.fileCacheDir == null
						|| GloableParameters.fileCacheDir.length() <= 0
						|| "null".equals(GloableParameters.fileCacheDir)) {
					Toast.makeText(getApplicationContext(), "请检查内存卡",
							Toast.LENGTH_SHORT).show();
				} else {
					path = GloableParameters.fileCacheDir + "/" + uuid + ".amr";
				}

			}
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			}
			// MediaRecorder needs this order: audio source, output format, output file and
			// encoder, then prepare() and start().
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

			mediaRecorder.setOutputFile(path);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.prepare();
			mediaRecorder.start();
			Logger.i(TAG, "正在录音...");
			isRecordering = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			time.cancel();
			stats = 1;
			xm_pg_rl_tv_time.setText("0''/60''");
			xm_pg_rl_iv_record.setImageResource(R.drawable.yuyin_2);
		}
	}

	/**
	 * stop() then reset() leaves the player idle and keeps it for reuse, so the next preview can
	 * set a new data source.
	 */
	public void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	/**
	 * isRecordering makes sure stop() runs only on a started recorder; the recorder is released
	 * here and a new one is created for the next take.
	 */
	public void stopRecord() {
		if (mediaRecorder != null && isRecordering) {
			Logger.i(TAG, "停止录音...");
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			isRecordering = false;
		}
	}

	// 播放刚录好的录音
	public void play() {
		// Plays the file at path with prepare() running on the UI thread; an error and normal
		// completion both end the looping animation and clear isPlaying.
		Logger.i(TAG, path);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPlaying = false;
					animationDrawableRecorder.setOneShot(true);
					Toast.makeText(getApplicationContext(), "播放失败",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					animationDrawableRecorder.setOneShot(true);
					isPlaying = false;
				}
			});
			mediaPlayer
					.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			animationDrawableRecorder.setOneShot(true);
			isPlaying = false;
			Toast.makeText(getApplicationContext(), "录音不存在", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Uploads and posts on a worker thread. uploadFile returns the remote path or null; with a
	 * path, the follow-up is posted with origin "1" for a student or "2" for a teacher, and the
	 * length in seconds. Server code 1 posts message 2; any other code or a failed upload posts 1.
	 * The handler then reads myOssAudioPath and userData.
	 */
	private void commitMyPingLun() {
		commitGA();
		progressDialogZhuiWen.show();
		new Thread() {
			public void run() {
				myOssAudioPath = BeanFactory.getImpl(UserEngine.class)
						.uploadFile(path, "Audio", uuid);
				if (null != myOssAudioPath) {
					String origin;
					if (sharePreferenceUtil.getIsStudent()) {// 学生
						origin = "1";
					} else {// 老师
						origin = "2";
					}
					userData = BeanFactory.getImpl(UserEngine.class)
							.zhuiWenData(
									studentId,
									teacher_id,
									tittleId,
									myOssAudioPath,
									audioTimeLengh + "",
									origin,
									"http://appbg.example/xmpg/v1/api/homework_examine_create");
					if ("1".equals(userData.getCode() + "")) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					Logger.i(TAG, "上传阿里云失败");
					handler.sendEmptyMessage(1);
				}

			};
		}.start();
	}

	/**
	 * Logs the follow-up submission under the category of the screen that opened this page.
	 */
	private void commitGA() {
		if ("HOMEWORKPIGAI".equals(homeWorkPiGai)) {
			SendActionUtil.message(getApplicationContext(), "homework",
					"homework", "click", homeWorkGA + "追问_record_提交");
		}
		if ("DAIPINGJIA".equals(daiPingJia)) {
			SendActionUtil.message(getApplicationContext(), "me", "me",
					"click", homeWorkGA + "追问_record_提交");
		}
	}

	private MyPingLunAdapter myPingLunAdapter;
	/**
	 * Replaced in initPingLunView by the shared list for this item; this empty list remains when
	 * no source flag matched or loading failed.
	 */
	private List<MyPingLunData> myPingLunDataLists = new ArrayList<MyPingLunData>();

	/**
	 * Renders the follow-up thread with one row per entry; tapping a row's bubble plays that
	 * entry's audio.
	 */
	private class MyPingLunAdapter extends BaseAdapter implements
			View.OnClickListener {
		/**
		 * Holds the row bound by the latest getView; setStudentAndTeacherInfo reads this field, so
		 * it is only correct when called inside getView after holder is set.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return myPingLunDataLists.size();
		}

		@Override
		public Object getItem(int position) {
			return myPingLunDataLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout and caches its child views in a ViewHolder tag; a
			// recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.pinglun_list_item, null);
				holder.xm_pg_iv_t_audio = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_t_audio);
				holder.xm_pg_iv_vip = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_vip);
				holder.xm_pg_iv_tpic = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_tpic);
				holder.xm_pg_iv_pic_mask = (ImageView) convertView
						.findViewById(R.id.xm_pg_iv_pic_mask);
				holder.xm_pg_ll_t_audio = (LinearLayout) convertView
						.findViewById(R.id.xm_pg_ll_t_audio);
				holder.xm_pg_tv_tname = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_tname);
				holder.xm_pg_tv_mark_time = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_mark_time);
				holder.teacher_length = (TextView) convertView
						.findViewById(R.id.teacher_length);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.xm_pg_iv_t_audio.getBackground();
			holder.xm_pg_ll_t_audio.setOnClickListener(this);
			// The position tag tells onClick which entry to play.
			holder.xm_pg_ll_t_audio.setTag(position);
			holder.xm_pg_tv_mark_time.setText(TimeUtil
					.getTime1(myPingLunDataLists.get(position).getAudioTime()));
			holder.teacher_length.setText(myPingLunDataLists.get(position)
					.getAudioLength());
			setStudentAndTeacherInfo(position);
			return convertView;
		}

		/** 设置老师和学生在ListView中的显示信息 */
		public void setStudentAndTeacherInfo(int position) {
			// Code "1" rows show the student's bubble, avatar, name and VIP rule; code "2" rows
			// show the teacher's, with the teacher badge always visible. Rows with any other code
			// keep whatever a recycled view showed.
			if ("1".equals(myPingLunDataLists.get(position).getCode())) {// 学生追问
				holder.xm_pg_ll_t_audio
						.setBackgroundResource(R.drawable.yuyin_qipao);
				finalBitmap.display(holder.xm_pg_iv_tpic, student_avatar);
				holder.xm_pg_tv_tname.setText(student_name);
				holder.xm_pg_iv_pic_mask
						.setImageResource(R.drawable.home_works_student1_pic_mask100);
				if (sharePreferenceUtil.getIsStudent()) {// 我是学生
					if (sharePreferenceUtil.getIsVipStudent()) {
						holder.xm_pg_iv_vip.setVisibility(View.VISIBLE);
						holder.xm_pg_iv_vip.setImageResource(R.drawable.m_113);
					} else {
						holder.xm_pg_iv_vip.setVisibility(View.GONE);
					}
				} else {
					if ("2".equals(student_role)) {
						holder.xm_pg_iv_vip.setImageResource(R.drawable.m_113);
						holder.xm_pg_iv_vip.setVisibility(View.VISIBLE);
					} else {
						holder.xm_pg_iv_vip.setVisibility(View.GONE);
					}
				}
			} else if ("2".equals(myPingLunDataLists.get(position).getCode())) {// 老师回答
				holder.xm_pg_iv_pic_mask
						.setImageResource(R.drawable.home_works_student_pic_mask100);
				holder.xm_pg_ll_t_audio
						.setBackgroundResource(R.drawable.yuyin_qipao_2);
				finalBitmap.display(holder.xm_pg_iv_tpic, teacher_avatar);
				holder.xm_pg_tv_tname.setText(teacher_name);
				holder.xm_pg_iv_vip.setVisibility(View.VISIBLE);
				holder.xm_pg_iv_vip.setImageResource(R.drawable.v_90);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xm_pg_ll_t_audio:// 播放录音
				stopAnimAndAudio();
				// The position is used as a child index of the list view to find the row's
				// animation; the rest follows the same cache-or-download rule as the bubbles at
				// the top.
				int myPosition = (Integer) v.getTag();
				myListViewItemDrawable = (AnimationDrawable) xm_pg_lv
						.getChildAt(myPosition)
						.findViewById(R.id.xm_pg_iv_t_audio).getBackground();
				String myNetPath = myPingLunDataLists.get(myPosition)
						.getAudioPath();
				Logger.i(TAG, "myNetPath=" + myNetPath);
				String subsAudio = ConstantValue.MyCachePath
						+ myNetPath
								.substring(myNetPath.lastIndexOf("/"));
				Logger.i(TAG, "subsAudio=" + subsAudio);
				if (FileOperate.isFile(subsAudio)) {
					if (MyCacheUtil.dao.find(myNetPath)) {
						Logger.i(TAG, "播放本地" + subsAudio);
						MyMediaPlayer.getInstance().play(subsAudio, 1,
								myListViewItemDrawable);
					} else {
						myCacheUtil.down(myNetPath, subsAudio,
								myListViewItemDrawable);
					}
				} else {
					myCacheUtil.down(myNetPath, subsAudio,
							myListViewItemDrawable);
				}
				break;
			}
		}

	}

	/**
	 * Child views of one row, stored as that row's tag so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView xm_pg_iv_t_audio, xm_pg_iv_tpic, xm_pg_iv_vip,
				xm_pg_iv_pic_mask;
		TextView xm_pg_tv_tname, xm_pg_tv_mark_time, teacher_length;
		LinearLayout xm_pg_ll_t_audio;
	}
}
