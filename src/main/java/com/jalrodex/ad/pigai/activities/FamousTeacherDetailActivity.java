/*
 * Shows one corrected homework entry from data passed entirely in the launching Intent: title and
 * content, a student's recording with name, avatar and time, and a teacher's marked recording with
 * score. From here the user can replay either recording, open the question or a full image, or
 * start the same task. onCreate binds the views, registers this activity as the single click
 * listener, then init reads the extras, sets visibility by homework type and fills the views. Both
 * recordings share one animationDrawable field and the MyMediaPlayer singleton, and onPause stops
 * both.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.evnevo.more.util.NetWork;

import net.tsz.afinal.FinalBitmap;

public class FamousTeacherDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout xm_pg_ll_s_audio;
	private LinearLayout homework, pigai;
	private RelativeLayout xm_pg_ll;
	private TextView xm_pg_tv_content, xm_pg_tv_sname, stu_ly,
			xm_pg_tv_add_time, xm_pg_tv_tname, teac_ly, xm_pg_tv_mark_time,
			xm_pg_tv_title, xm_pg_iv_question, xm_pg_tv_diving;
	private ImageView xm_pg_rl_iv_back, xm_pg_iv_spic, xm_pg_iv_tpic,
			xm_pg_iv_s_audio, xm_pg_iv_is_vip_m, xm_pg_iv_woyezuo;
	private FinalBitmap fb;
	private String sname, savatar, sanswer, slength, stime;// 学生信息
	private String tname, tavatar, tmark, tlength, ttime;// 老师信息
	private String title, content, teacherID, tittleId, tScore;
	private Intent intent;
	/**
	 * Animation of whichever recording button was pressed last; it is shared by both buttons, so
	 * each press first makes the previous one stop looping.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Filled with getIntExtra default 0, so when the extras are absent neither analytics branch in
	 * initIntentData fires.
	 */
	private int teacherStatus, myPaiHang;
	private String sRole, myPAIHANGGA, homeWorkType, audio, article,
			large_image, thumbnails;
	private static final String TAG = "FamousTeacherDetailActivity";
	private MyCacheUtil myCacheUtil;
	private SharePreferenceUtil sharePreferenceUtil;
	private CircleProgressBar xm_pg_cpb_teacher_score;
	private ImageView xm_pg_iv_thumbnails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewId, and every view field must be bound before
		// setListener and init, because both dereference those fields.
		setContentView(R.layout.activity_famousteacherdetail);
		findViewId();
		setListener();
		init();
	}

	/**
	 * @descrption 查找控件
	 */
	private void findViewId() {
		xm_pg_ll_s_audio = (LinearLayout) findViewById(R.id.xm_pg_ll_s_audio);
		homework = (LinearLayout) findViewById(R.id.homework);
		pigai = (LinearLayout) findViewById(R.id.pigai);
		xm_pg_ll = (RelativeLayout) findViewById(R.id.xm_pg_ll);
		xm_pg_iv_thumbnails = (ImageView) findViewById(R.id.xm_pg_iv_thumbnails);
		xm_pg_iv_s_audio = (ImageView) findViewById(R.id.xm_pg_iv_s_audio);
		xm_pg_iv_woyezuo = (ImageView) findViewById(R.id.xm_pg_iv_woyezuo);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);

		xm_pg_iv_spic = (ImageView) findViewById(R.id.xm_pg_iv_spic);
		xm_pg_iv_tpic = (ImageView) findViewById(R.id.xm_pg_iv_tpic);

		xm_pg_iv_is_vip_m = (ImageView) findViewById(R.id.xm_pg_iv_is_vip_m);

		xm_pg_tv_content = (TextView) findViewById(R.id.xm_pg_tv_content);

		xm_pg_tv_sname = (TextView) findViewById(R.id.xm_pg_tv_sname);
		stu_ly = (TextView) findViewById(R.id.stu_ly);
		xm_pg_tv_add_time = (TextView) findViewById(R.id.xm_pg_tv_add_time);

		xm_pg_tv_tname = (TextView) findViewById(R.id.xm_pg_tv_tname);
		teac_ly = (TextView) findViewById(R.id.teac_ly);
		xm_pg_tv_mark_time = (TextView) findViewById(R.id.xm_pg_tv_mark_time);
		xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
		xm_pg_iv_question = (TextView) findViewById(R.id.xm_pg_iv_question);
		xm_pg_tv_diving = (TextView) findViewById(R.id.xm_pg_tv_diving);
		// 评分
		xm_pg_cpb_teacher_score = (CircleProgressBar) findViewById(R.id.xm_pg_cpb_teacher_score);
	}

	/**
	 * @descrption 设置监听事件
	 */
	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_woyezuo.setOnClickListener(this);
		homework.setOnClickListener(this);
		pigai.setOnClickListener(this);
		xm_pg_ll_s_audio.setOnClickListener(this);
		xm_pg_iv_question.setOnClickListener(this);
		xm_pg_iv_thumbnails.setOnClickListener(this);

	}

	private void init() {
		// The cache helper is obtained first because the audio click handlers build local paths
		// through it.
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
		// Extras are read before initStudent and initTextView because both only copy these fields
		// into views; initIntentData also sets view visibility, which works because findViewId has
		// already run.
		initIntentData();
		fb = FinalBitmap.create(this);
		// Any avatar that fails to load shows the launcher icon instead.
		fb.configLoadfailImage(com.jalrodex.ad.pigai.aaa.R.drawable.ic_launcher);

		initStudent();
		initTextView();
		// 设置控件
		fb.display(xm_pg_iv_spic, savatar);
		fb.display(xm_pg_iv_tpic, tavatar);

		// The preferences object is created last, yet the "do it too" click handler reads the
		// student id from it; this works only because init finishes inside onCreate before any
		// click can arrive.
		sharePreferenceUtil = new SharePreferenceUtil(FamousTeacherDetailActivity.this, "user");
		if (!sharePreferenceUtil.getIsStudent()) {
			xm_pg_iv_woyezuo.setVisibility(View.GONE);
		}
	}

	/**
	 * @descrption 设置学生端界面UI
	 */
	private void initStudent() {
		// Role is compared against the literal, so a null sRole simply hides the badge.
		if ("2".equals(sRole)) {
			xm_pg_iv_is_vip_m.setVisibility(View.VISIBLE);
		} else {
			xm_pg_iv_is_vip_m.setVisibility(View.GONE);
		}
		// tScore must be a plain integer string: "85" sets progress to 85, while null or "8.5"
		// throws NumberFormatException during onCreate.
		xm_pg_cpb_teacher_score.setProgress(Integer.parseInt(tScore));
	}

	public void initTextView() {
		xm_pg_tv_title.setText(title);
		xm_pg_tv_content.setText(content);
		// Durations are shown with two apostrophes appended, so slength "12" displays as 12''.
		stu_ly.setText(slength + "\'\'");
		teac_ly.setText(tlength + "\'\'");
		xm_pg_tv_sname.setText(sname);
		xm_pg_tv_add_time.setText(TimeUtil.getTime1(stime));
		xm_pg_tv_tname.setText(tname);
		xm_pg_tv_mark_time.setText(TimeUtil.getTime1(ttime));
	}

	/**
	 * @descrption 初始化Intent传来的信息
	 */
	public void initIntentData() {
		intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		teacherID = intent.getStringExtra("teacherID");
		tittleId = intent.getStringExtra("tittleId");

		// 学生信息
		sname = intent.getStringExtra("sname");
		savatar = intent.getStringExtra("savatar");
		sanswer = intent.getStringExtra("sanswer");
		slength = intent.getStringExtra("slength");
		stime = intent.getStringExtra("stime");
		// 老师信息
		tname = intent.getStringExtra("tname");
		tavatar = intent.getStringExtra("tavatar");
		tmark = intent.getStringExtra("tmark");
		tlength = intent.getStringExtra("tlength");
		ttime = intent.getStringExtra("ttime");
		sRole = intent.getStringExtra("sRole");
		tScore = intent.getStringExtra("tScore");
		// 是否显示作文和口语的图标
		homeWorkType = intent.getStringExtra("HOMEWORKTYPE");
		// 录音问题
		audio = intent.getStringExtra("AUDIO");
		// 作文问题
		article = intent.getStringExtra("ARTICLE");
		// 图片查看和缩略图
		large_image = intent.getStringExtra("large_image");
		thumbnails = intent.getStringExtra("thumbnails");
		// 点击进入的页面由哪个页面跳转过来的
		teacherStatus = intent.getIntExtra("teacherStatus", 0); // 老师状态1.口语老师2.作文老师
		myPaiHang = intent.getIntExtra("myPaiHang", 0); // 1.好评榜 2.勤劳榜
		myPAIHANGGA = intent.getStringExtra("myPAIHANGGA");// 我的排行Ga
		// Only four combinations of teacherStatus 1 or 2 with myPaiHang 1 or 2 send an entry
		// event; any other pair sends nothing.
		if (teacherStatus == 1) { // 口语老师
			// 区分是好评榜或者是勤劳榜
			if (myPaiHang == 1) {// 好评榜
				SendActionUtil.message1(this, "进入_T_排名_口语老师_好评榜_名师详情_已批改界面");
			} else if (myPaiHang == 2) {// 勤劳榜
				SendActionUtil.message1(this, "进入_T_排名_口语老师_勤劳榜_名师详情_已批改界面");
			}
		} else if (teacherStatus == 2) {// 作文老师
			// 区分是好评榜或者是勤劳榜
			if (myPaiHang == 1) {// 好评榜
				SendActionUtil.message1(this, "进入_T_排名_作文老师_好评榜_名师详情_已批改界面");
			} else if (myPaiHang == 2) {// 勤劳榜
				SendActionUtil.message1(this, "进入_T_排名_作文老师_勤劳榜_名师详情_已批改界面");
			}
		}
		initButtonView();
	}

	/**
	 * 设置界面布局
	 */
	private void initButtonView() {
		// The question button stays visible only for types "3" and "2"; any other value, including
		// null, hides it without throwing because the literal is the receiver.
		if ("3".equals(homeWorkType)) {
			xm_pg_iv_question.setVisibility(View.VISIBLE);
		} else if ("2".equals(homeWorkType)) {
			xm_pg_iv_question.setVisibility(View.VISIBLE);
		} else {
			xm_pg_iv_question.setVisibility(View.GONE);
		}
		// This hides only the title and leaves the other visibility choices below untouched.
		if (HomeWorkType.JINGHUA.getValue().equals(homeWorkType)) {
			xm_pg_tv_title.setVisibility(View.GONE);
		}
		// Type "6" swaps the audio area, divider and its container for a thumbnail loaded from the
		// thumbnails URL; every other type restores the audio layout and hides the thumbnail.
		if ("6".equals(homeWorkType)) {
			xm_pg_ll_s_audio.setVisibility(View.GONE);
			xm_pg_tv_diving.setVisibility(View.GONE);
			xm_pg_ll.setVisibility(View.GONE);
			xm_pg_iv_thumbnails.setVisibility(View.VISIBLE);
			ImageLoaderConfigOptionsUtils.setImageLoader(thumbnails,xm_pg_iv_thumbnails);
		} else {
			xm_pg_iv_thumbnails.setVisibility(View.GONE);
			xm_pg_tv_diving.setVisibility(View.VISIBLE);
			xm_pg_ll.setVisibility(View.VISIBLE);
			xm_pg_ll_s_audio.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.jalrodex.ad.pigai.aaa.R.id.xm_pg_rl_iv_back:// 返回
			finish();
			break;
		case com.jalrodex.ad.pigai.aaa.R.id.xm_pg_iv_question: {// 作文和录音按钮
			// This reuses the intent field, so the reference to the launching Intent is replaced
			// here; all extras were already copied in initIntentData.
			intent = new Intent(this, TitleDetailActivity.class);
			intent.putExtra("MUSICPATH", audio);
			intent.putExtra("ARTICLE", article);
			intent.putExtra("content", content);
			startActivity(intent);
		}
			break;
		case com.jalrodex.ad.pigai.aaa.R.id.xm_pg_iv_woyezuo: { // 我也要做按钮
			// Without a connection only a toast is shown and the screen stays open.
			boolean netState = NetWork.netIsAvailable(getApplicationContext());
			if (!netState) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				intent = new Intent(this, HomeWorkActivity.class);
				intent.putExtra("teacherId", teacherID);
				intent.putExtra("studentId", sharePreferenceUtil.getId());
				intent.putExtra("tittleId", tittleId);
				intent.putExtra("content", content);
				Logger.i(TAG,"teacherId=" +teacherID);
				Logger.i(TAG,"studentId=" + sharePreferenceUtil.getId());
				Logger.i(TAG,"tittleId=" + tittleId);
				startActivity(intent);
				// This screen is closed after launching the homework screen, so Back from there
				// skips this detail view.
				finish();
			}
		}
			break;
		case com.jalrodex.ad.pigai.aaa.R.id.xm_pg_ll_s_audio:// 我的录音
			// The event label is the ranking tag plus a suffix; a missing myPAIHANGGA yields the
			// text "null_听录音" by string concatenation.
			SendActionUtil.message(getApplicationContext(), "teacher",
					"teacher", "click", myPAIHANGGA + "_听录音");
			if (animationDrawable != null) {
				animationDrawable.setOneShot(true);
			}
			// The speaker icon's background must be an AnimationDrawable, otherwise the cast
			// throws ClassCastException.
			animationDrawable = (AnimationDrawable) xm_pg_iv_s_audio.getBackground();
			String homeworkNetPath = sanswer;
			// The local path is the cache directory plus the file name that the cache helper
			// derives from the recording URL.
			String homeworkLocalPath = ConstantValue.MyCachePath + "/"
					+ myCacheUtil.getFileNameFromPath(homeworkNetPath);
			// A cached copy is played (mode 1) only when the file exists and the DAO also records
			// the URL; otherwise the three-argument down gets the path and the animation.
			if (FileOperate.isFile(homeworkLocalPath)) {
				if (MyCacheUtil.dao.find(homeworkNetPath)) {
					Logger.i(TAG,"播放本地" + homeworkLocalPath);
					// 直接播放
					MyMediaPlayer.getInstance().play(homeworkLocalPath, 1,
							animationDrawable);
				} else {
					myCacheUtil.down(homeworkNetPath, homeworkLocalPath,
							animationDrawable);
				}
			} else {
				myCacheUtil.down(homeworkNetPath, homeworkLocalPath,
						animationDrawable);
			}
			break;
		case R.id.xm_pg_iv_thumbnails: {// 缩略图
			intent = new Intent(this, MyImageScaleActivity.class);
			intent.putExtra("large_image", large_image);
			intent.putExtra("thumbnails", thumbnails);
			startActivity(intent);}
			break;
		case com.jalrodex.ad.pigai.aaa.R.id.pigai:// 点击播放网络音频
			if (animationDrawable != null) {
				animationDrawable.setOneShot(true);
			}
			// Here the animation comes from the background of the clicked pigai layout itself, not
			// from a child icon.
			animationDrawable = (AnimationDrawable) v.getBackground();
			String pigaiNetPath = tmark;
			String pigaiLocalPath = ConstantValue.MyCachePath + "/"
					+ myCacheUtil.getFileNameFromPath(pigaiNetPath);
			if (FileOperate.isFile(pigaiLocalPath)) {// 本地文件存在
				// 先查询数据库看看是否缓存
				if (MyCacheUtil.dao.find(pigaiNetPath)) {
					Logger.i(TAG,"播放本地" + pigaiLocalPath);
					// 直接播放
					MyMediaPlayer.getInstance().play(pigaiLocalPath, 1,
							animationDrawable);
				} else {
					// 如果根据数据库查询本地路径不存在，下载文件
					MyMediaPlayer.getInstance().play(pigaiNetPath, 0,
							animationDrawable);
					// When the file exists but is not recorded, the recording is streamed from the
					// URL (mode 0) at once, and the one-argument down caches it for the next
					// press.
					myCacheUtil.down(pigaiNetPath);
				}
			} else { // 本地文件不存在，下载网络连接，播放网络录音。
				// Unlike the student recording, the teacher recording is streamed immediately
				// while the download runs, rather than waiting for down.
				MyMediaPlayer.getInstance().play(pigaiNetPath, 0, animationDrawable);
				myCacheUtil.down(pigaiNetPath);
			}
			break;
		}
	}
	@Override
	protected void onPause() {
		// The animation is stopped from looping and playback stopped before super.onPause, so
		// audio does not keep playing after the screen leaves the foreground.
		if(animationDrawable!=null) {
			animationDrawable.setOneShot(true);
		}
		MyMediaPlayer.getInstance().stopPlay();
		super.onPause();
	}
}
