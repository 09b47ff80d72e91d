/*
 * Shows a listening-exercise screen that plays one audio file with a seek bar and elapsed and
 * total time labels, then passes the same exercise data on to HomeWorkActivity. onCreate binds the
 * views and listeners, reads the intent extras and calls downLoadCache(1). That call derives a
 * local mp3 path from the "audio" extra and either prepares the player from the cached file or
 * asks MyCacheUtil to download it. Tapping play calls downLoadCache(2), which toggles playback
 * once the file is cached. While audio plays, a TimerTask on a background Timer reads the player
 * position every 500 ms and posts it to a main-thread handler; the task and the seek-bar callbacks
 * share isTouchSeekBar and myPosition.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 听力的音频文件
 *
 */
public class ListeningActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

   private static final String TAG="ListeningActivity";

    private ImageView xm_pg_rl_iv_back;
    private TextView xm_pg_tv_listening;
    private TextView xm_pg_tv_audio;
    private TextView xm_pg_tv_jindu;
    private TextView xm_pg_tv_count;
    private TextView xm_pg_tv_start;
    private Intent intent;
    private String tpoTitle;
    private String studentId;
    private String tittleId;
    private String title;
    private String content;
    private String tpo;
    private SeekBar seekBars;
    private String sAudioPath;
    private MyCacheUtil myCacheUtil;
    private MediaPlayer mediaPlayer;
    private String subsAudio;
    private Timer timer;
    private TimerTask timerTask;
    private int max;
    private ImageView xm_pg_iv_play;
    private String article;
    private String myTASKTPOGA;
    String myGATASK3_4;
    String myGATASK5_6;
    /**
     * Last known playback position in milliseconds, written by the timer task while the user is
     * not dragging and by onProgressChanged while they are.
     */
    private int myPosition = 0;
    private String MyTeachersHomeWorksActivity;
    /**
     * Created on the activity's thread, so the timer task posts what==0 messages here instead of
     * touching the label from the timer thread; obj carries the position in milliseconds, which
     * TimeUtil.getTimeCount formats.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    xm_pg_tv_jindu.setText(TimeUtil.getTimeCount((Integer) msg.obj));
                    break;

                default:
                    break;
            }
        }

    };
    private boolean isPlay = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, the timer task keeps
     * myPosition rather than overwriting it with the player position, so the thumb stays under the
     * finger.
     */
    private boolean isTouchSeekBar = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening);
        findView();
        setListener();
        // The order matters: initIntentData must run before initView and initDown, which read the
        // extras, and the player must exist before initDown may prepare it.
        init();
	}


    private void init() {
        initMediaPlayer();
        initCacheUtil();
        initIntentData();
        initView();
        //下载
        initDown();
        initTimer();
    }

    /**
     * Creates the Timer that playAudio schedules each progress task on; stopTimer cancels it in
     * onDestroy.
     */
    public void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isTouchSeekBar) {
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

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }



    private void initDown() {
        downLoadCache(1);
    }

    private void initCacheUtil() {
        myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
    }

    private void initView() {
        // The title is shown alone when the "MyTeachersHomeWorksActivity" extra equals that
        // string; otherwise it is prefixed, e.g. tpoTitle "TPO 1" and title "Lecture 2" give "TPO
        // 1-Lecture 2".
        if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
            xm_pg_tv_listening.setText(title);
        } else {
            xm_pg_tv_listening.setText(tpoTitle + "-" + title);
        }

    }


    private void initIntentData() {
        intent = getIntent();
        tpoTitle = intent.getStringExtra("tpoTitle");
        studentId = intent.getStringExtra("studentId");
        tittleId = intent.getStringExtra("tittleId");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        tpo = intent.getStringExtra("tpo");
        myHomeWorkType = intent.getStringExtra("HOMEWORKTYPE");
        sAudioPath = intent.getStringExtra("audio");
        article = intent.getStringExtra("article");
        MyTeachersHomeWorksActivity = intent.getStringExtra("MyTeachersHomeWorksActivity");
        myTASKTPOGA = intent.getStringExtra("myTASKTPOGA");

    }

    private void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_tv_listening.setOnClickListener(this);
        xm_pg_tv_start.setOnClickListener(this);
        xm_pg_iv_play.setOnClickListener(this);
        seekBars.setOnSeekBarChangeListener(this);

    }

    private void findView() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_iv_play = (ImageView) findViewById(R.id.xm_pg_iv_play);
        xm_pg_tv_listening = (TextView) findViewById(R.id.xm_pg_tv_listening);
        xm_pg_tv_audio = (TextView) findViewById(R.id.xm_pg_tv_audio);
        xm_pg_tv_start = (TextView) findViewById(R.id.xm_pg_tv_start);
        xm_pg_tv_jindu = (TextView) findViewById(R.id.xm_pg_tv_jindu);
        xm_pg_tv_count = (TextView) findViewById(R.id.xm_pg_tv_count);
        seekBars = (SeekBar) findViewById(R.id.video_pb_seekbar);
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
            case R.id.xm_pg_tv_start:
                startDoHomeWork();
                break;

            default:
                break;
        }

    }

    /**
     * Mode 1 prepares the player at startup, mode 2 toggles playback. For sAudioPath
     * "/audio/lec1.wav", the text after the last "/" is appended to MyNetCachePath, then cut after
     * the last "." and given "mp3", ending in "/lec1.mp3".
     */
    public void downLoadCache(int i) {
        Logger.i("ListeningActivity", "sAudioPath=" + sAudioPath);
        subsAudio = ConstantValue.MyNetCachePath + sAudioPath.substring(sAudioPath.lastIndexOf("/"));
        subsAudio = subsAudio.substring(0, subsAudio.lastIndexOf(".") + 1);
        subsAudio = subsAudio + "mp3";
        Logger.i("ListeningActivity", "subsAudio=" + subsAudio);

        // Audio counts as cached only if the file exists and the dao has a record for sAudioPath;
        // a file with no record is downloaded again. A download is requested only while
        // GloableParameters.isDowning is false.
        if (FileOperate.isFile(subsAudio)) {
            if (MyCacheUtil.dao.find(sAudioPath)) {
                if (2 == i) {
                    Logger.i("ListeningActivity", "播放本地" + subsAudio);
                    playAndPauseAudio();
                }
                initMyPlayer(i);
            } else {
                if (!GloableParameters.isDowning) {
                    myCacheUtil.down(sAudioPath, xm_pg_tv_count, mediaPlayer, seekBars);

                }
            }

        } else {

            if (!GloableParameters.isDowning) {
                myCacheUtil.down(sAudioPath, xm_pg_tv_count, mediaPlayer, seekBars);
            }

        }
    }

    /**
     * isPlay alone decides whether a tap starts or pauses.
     */
    public void playAndPauseAudio() {
        if (!isPlay) {
            playAudio();
        } else {
            pauseAudio();
        }
    }

    /**
     * Cancels only the current task so the label stops; the Timer stays alive so playAudio can
     * schedule a fresh task.
     */
    private void pauseAudio(){
        mediaPlayer.pause();
        stopTimerTask();
        isPlay = false;
        xm_pg_iv_play.setImageResource(R.drawable.play_button);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and stops progress updates.
        pauseAudio();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the player is released and nulled, so no later task run
        // reads the released player.
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public void playAudio() {
        isPlay = true;
        xm_pg_iv_play.setImageResource(R.drawable.pause_button);

        mediaPlayer.start();
        // A new task is built each time because a cancelled TimerTask cannot be scheduled again;
        // the first update comes after 1000 ms, then one every 500 ms.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isTouchSeekBar) {
                    myPosition = mediaPlayer.getCurrentPosition();
                }
                seekBars.setProgress(myPosition);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = myPosition;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 1000, 500);

        // Each start of playback sends a click event through SendActionUtil. For TPO_TASK5_6 with
        // myTASKTPOGA "T1", the label is "A_001_T1_听题". Other homework types send nothing.
        if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)) {
            myGATASK3_4 = "A_001_" + myTASKTPOGA + "_" + "阅读_听题";
            SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4);
        } else if ((HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
            myGATASK5_6 = "A_001_" + myTASKTPOGA + "_" + "听题";
            SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6);
        }

    }

    /**
     * Only mode 1 works here: it resets the player, sets the local mp3, prepares it synchronously
     * and uses the duration in milliseconds as the seek-bar maximum and the total label. Any
     * failure is printed and the player stays unprepared.
     */
    public void initMyPlayer(int i) {
        if (1 == i) {
        try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(subsAudio.trim());
                mediaPlayer.prepare();
                max = mediaPlayer.getDuration();
                seekBars.setMax(max);
                String timeCount = TimeUtil.getTimeCount(max);
                Logger.i("ListeningActivity", "max=" + max);
                Logger.i("ListeningActivity", "timeCount=" + timeCount);
                xm_pg_tv_count.setText(timeCount);

                // On completion the UI returns to the start and isPlay is cleared, so the next tap
                // plays again from the beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        seekBars.setProgress(0);
                        xm_pg_tv_jindu.setText("00:00");
                        stopTimerTask();
                        isPlay=false;
                        xm_pg_iv_play.setImageResource(R.drawable.play_button);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void stopTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only drags count: the timer task's setProgress calls arrive with fromUser false. The
        // label and myPosition follow the thumb, but the player is not moved until the touch ends.
        if (fromUser) {
            seekBar.setProgress(seekBar.getProgress());
            xm_pg_tv_jindu.setText(TimeUtil.getTimeCount(seekBar.getProgress()));
            myPosition= seekBar.getProgress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.i("ListeningActivity", "onStartTrackingTouch");
        Logger.i("ListeningActivity", "seekBar.getProgress()==" + seekBar.getProgress());
        isTouchSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setProgress(seekBar.getProgress());
        // The seek-bar range equals the duration in milliseconds, so progress can be passed to
        // seekTo unchanged. The flag is cleared after that, and the timer resumes reading the new
        // position.
        mediaPlayer.seekTo(seekBar.getProgress());
        xm_pg_tv_jindu.setText(TimeUtil.getTimeCount(seekBar.getProgress()));
        Logger.i("ListeningActivity", "onStopTrackingTouch");
        Logger.i("ListeningActivity", "seekBar.getProgress()==" + seekBar.getProgress());
        isTouchSeekBar = false;
    }


    /**
     * Value of the "HOMEWORKTYPE" extra, compared against HomeWorkType constants turned into
     * strings.
     */
    private String myHomeWorkType;

    /**
     * Sends the same event label as playAudio with "_do" appended, then forwards the exercise
     * extras to HomeWorkActivity. The labels are null when the type matched neither task.
     */
    public void startDoHomeWork() {
        if ((HomeWorkType.TPO_TASK3_4 + "").equals(myHomeWorkType)) {
            myGATASK3_4 = "A_001_" + myTASKTPOGA + "_" + "阅读_听题";
            SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK3_4 + "_do");
        } else if ((HomeWorkType.TPO_TASK5_6 + "").equals(myHomeWorkType)) {
            myGATASK5_6 = "A_001_" + myTASKTPOGA + "_" + "听题";
            SendActionUtil.message(getApplicationContext(), "do", "do", "click", myGATASK5_6 + "_do");
        }
        intent = new Intent(this, HomeWorkActivity.class);

        intent.putExtra("tpoTitle", tpoTitle);
        intent.putExtra("studentId", studentId);
        intent.putExtra("tittleId", tittleId);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // The literal "tpo" is passed, not the value received in the "tpo" extra.
        intent.putExtra("tpo", "tpo");
        intent.putExtra("audio", sAudioPath);
        intent.putExtra("article", article);
        intent.putExtra("myGATASK3_4", myGATASK3_4);
        intent.putExtra("myGATASK5_6", myGATASK5_6);
        intent.putExtra("MYVIPHOMEWORKGA", getIntent().getStringExtra("MYVIPHOMEWORKGA"));
        if ("MyTeachersHomeWorksActivity".equals(MyTeachersHomeWorksActivity)) {
            intent.putExtra("MyTeachersHomeWorksActivity",
                    "MyTeachersHomeWorksActivity");
        }
        // HOMEWORKTYPE is forwarded only when it was received.
        if (myHomeWorkType != null) {
            intent.putExtra("HOMEWORKTYPE", myHomeWorkType);
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack, so returning from HomeWorkActivity
        // does not come back here.
        finish();
    }

}
