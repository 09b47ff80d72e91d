/*
 * Shows a question's text, an optional reading article and a player for the question audio named
 * by the MUSICPATH extra. At startup the audio is looked up in the local cache with code 1. The
 * player is prepared only when the cached file exists and the cache DAO has a record for the
 * source path; otherwise a download starts through MyCacheUtil, unless one is already running. The
 * play button repeats the lookup with code 2, which toggles play and pause. While playing, a Timer
 * task copies the player position into the seek bar unless the user is dragging it, and releasing
 * the bar seeks the player. The player is paused in onPause, and the timer is cancelled and the
 * player released in onDestroy.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class TitleDetailActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "TitleDetailActivity";
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_play;
	private String sAudioPath;
	private Intent intent;
	private TextView xm_pg_tv_zuowen;
	private TextView xm_pg_tv_question_content;
	private String article;
	private String content;
	/**
	 * Toggled by playAndPauseAudio and reset by the completion listener; it decides whether the
	 * next tap plays or pauses.
	 */
	private boolean isPlay = false;
	/**
	 * Set by initMyPlayer; when true, playAudio shows a toast instead of starting.
	 */
	private boolean prepareFailed = false;
	private MediaPlayer mediaPlayer;
	private String subsAudio;
	private Timer timer;
	private TimerTask timerTask;
	private int max;
	/**
	 * Shared between the timer thread and the seek bar callbacks; it holds the drag position while
	 * the bar is being touched.
	 */
	private int myPosition = 0;
	private SeekBar seekBars;
	private TextView xm_pg_tv_count;
	private String homeWorkType;
	private LinearLayout xm_pg_ll_reading;

	private MyCacheUtil myCacheUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_detail);
		findView();
		setListener();
		init();
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_play = (ImageView) findViewById(R.id.xm_pg_iv_play);
		xm_pg_tv_zuowen = (TextView) findViewById(R.id.xm_pg_tv_zuowen);
		xm_pg_tv_question_content = (TextView) findViewById(R.id.xm_pg_tv_question_content);
		xm_pg_ll_reading = (LinearLayout) findViewById(R.id.xm_pg_ll_reading);

	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_play.setOnClickListener(this);
	}

	private void init() {
		initIntentData();
		initMusic();
	}

	private void initIntentData() {
		intent = getIntent();
		sAudioPath = intent.getStringExtra("MUSICPATH");
		article = intent.getStringExtra("ARTICLE");
		content = intent.getStringExtra("content");
		initView();
	}

	private void initView() {
		Logger.i(TAG,"article==" + article);
		Logger.i(TAG,"article != null==" + (article == ""));
		Logger.i(TAG,"article==" + StringUtils.isBlank(article));
		// isBlank treats null, empty and whitespace-only text as no article and hides the reading
		// section.
		if(!StringUtils.isBlank(article)) {
			xm_pg_ll_reading.setVisibility(View.VISIBLE);
			xm_pg_tv_zuowen.setText(article);
		} else {
			xm_pg_ll_reading.setVisibility(View.GONE);
		}
		xm_pg_tv_question_content.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_play:
			downLoadCache(2);
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化音乐播放器
	 */
	private void initMusic() {
		myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
		xm_pg_tv_count = (TextView) findViewById(R.id.xm_pg_tv_count);
		seekBars = (SeekBar) findViewById(R.id.video_pb_seekbar);
		mediaPlayer = new MediaPlayer();
		seekBars.setOnSeekBarChangeListener(this);
		// The cache lookup runs before initTimer, but playback can only start later from a tap, by
		// which time the Timer exists for playAudio to schedule on.
		downLoadCache(1);
		initTimer();
	}

	/**
	 * 去缓存读播放器
	 */
	public void downLoadCache(int code) {
		Logger.i(TAG,"sAudioPath=" + sAudioPath);
		// Example: "/a/b.wav" gives MyNetCachePath + "/b.", then "/b.mp3" is appended, so cached
		// files always carry an .mp3 name. sAudioPath must be non-null and contain a slash, or
		// substring throws.
		subsAudio = ConstantValue.MyNetCachePath
				+ sAudioPath.substring(sAudioPath.lastIndexOf("/"));
		// 字符串截取出文件名
		subsAudio = subsAudio.substring(0, subsAudio.lastIndexOf(".") + 1);
		subsAudio = subsAudio + "mp3";
		Logger.i(TAG,"subsAudio="+subsAudio);
		// A file without a DAO record for the source path is treated as not cached and is
		// downloaded again.
		if (FileOperate.isFile(subsAudio)) {
			if (MyCacheUtil.dao.find(sAudioPath)) {
				// initMyPlayer prepares only for code 1, so a play tap uses the player prepared at
				// startup.
				if (2 == code) {
					Logger.i(TAG,"播放本地" + subsAudio);
					playAndPauseAudio();
				}
				initMyPlayer(code);
			} else {
				// The GloableParameters.isDowning check avoids starting a second download while
				// one is running; down is given the count view, the player and the seek bar.
				if(!GloableParameters.isDowning){
					myCacheUtil.down(sAudioPath, xm_pg_tv_count, mediaPlayer, seekBars);
				} 
			}
		} else {
			if(!GloableParameters.isDowning){
				myCacheUtil.down(sAudioPath, xm_pg_tv_count, mediaPlayer, seekBars);
			}
		}
	}
	

	/**
	 * 播放和暂停音乐
	 */
	public void playAndPauseAudio() {
		if (!isPlay) {
			playAudio();
		} else {
			pauseAudio();
		}
	}

	private void pauseAudio() {
		mediaPlayer.pause();
		stopTimerTask();
		isPlay = false;
		xm_pg_iv_play
				.setImageResource(R.drawable.play_music_title);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseAudio();
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		mediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * 播放音乐
	 */
	public void playAudio() {
		if (prepareFailed) {
			Toast.makeText(this, "音频无法播放", Toast.LENGTH_SHORT).show();
			return;
		}
		isPlay = true;
		xm_pg_iv_play
				.setImageResource(R.drawable.pause_music_title);
		mediaPlayer.start();
		// A new task is built on each play because a cancelled TimerTask cannot be scheduled
		// again; the Timer itself is reused until onDestroy.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// While the bar is being dragged, the position from onProgressChanged is kept
				// instead of the player's.
				if(!isTouchSeekBar) {
					myPosition = mediaPlayer.getCurrentPosition();
				}
				seekBars.setProgress(myPosition);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = myPosition;
				handler.sendMessage(msg);
			}
		};
		// The first tick comes after 1000 ms, then one every 500 ms, all on the Timer thread.
		timer.schedule(timerTask, 1000,500);
	}

	/**
	 * 初始化定时器
	 */
	public void initTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if(!isTouchSeekBar) {
				myPosition = mediaPlayer.getCurrentPosition();
				}
				seekBars.setProgress(myPosition);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = myPosition;
				handler.sendMessage(msg);
			}
		};
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	/**
	 * 初始化音乐播放器
	 */
	public void initMyPlayer(int code) {
		// reset() lets the player be prepared again from the cached file path.
		if (1 == code) {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(subsAudio.trim());
				mediaPlayer.prepare();
				prepareFailed = false;

				// The duration in milliseconds becomes the seek bar max, so progress values can be
				// passed straight to seekTo.
				max = mediaPlayer.getDuration();
				seekBars.setMax(max);
				String timeCount = TimeUtil.getTimeCount(max);
				Logger.i(TAG,"max="+max);
				Logger.i(TAG,"timeCount="+timeCount);
				xm_pg_tv_count.setText(timeCount);
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// On completion the bar returns to 0, the tick task is cancelled
								// and the play icon comes back.
								seekBars.setProgress(0);
								stopTimerTask();
								isPlay = false;
								xm_pg_iv_play
										.setImageResource(R.drawable.play_music_title);
							}
						});
			} catch (Exception e) {
				// Any failure during setup marks the audio as unplayable for playAudio.
				prepareFailed = true;
				e.printStackTrace();
			}

		}

	}

	/**
	 * 停止定时器
	 */
	public void stopTimer() {
		if (timer != null) {
			// Cancelling the Timer discards its scheduled tasks; onDestroy does this before
			// releasing the player.
			timer.cancel();
		}
	}

	/**
	 * 停止定时器任务
	 */
	public void stopTimerTask() {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch.
	 */
	private boolean isTouchSeekBar = false;
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags update myPosition; the timer's own setProgress calls arrive with
		// fromUser false.
		if (fromUser) {
			seekBar.setProgress(seekBar.getProgress());
			myPosition = seekBar.getProgress();
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Logger.i(TAG,"onStartTrackingTouch");
		Logger.i(TAG,"seekBar.getProgress()==" + seekBar.getProgress());
		isTouchSeekBar = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seekBar.setProgress(seekBar.getProgress());
		// The player seeks once, when the drag is released, not at every change during the drag.
		mediaPlayer.seekTo(seekBar.getProgress());
		Logger.i(TAG,"onStopTrackingTouch");
		Logger.i(TAG,"seekBar.getProgress()==" + seekBar.getProgress());
		isTouchSeekBar = false;
	}
}
