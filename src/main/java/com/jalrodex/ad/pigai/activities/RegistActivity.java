/*
 * Drives a sign-up screen in steps: an optional beta-code check, then the phone number, then an
 * SMS verification code, then a password. Each network step reads its input, shows the shared
 * progress dialog, and calls UserEngine on a new worker thread. The worker stores the result in
 * isSuccess and posts a message code to handler. On the main thread, handler reveals the next
 * step's section through initView, shows toasts, or drives the countdown. The phone number
 * captured when the code is requested is reused by the later verify and register calls, so those
 * steps depend on that earlier click.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.CheckPwd;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegistActivity";
    private TextView xm_pg_tv_yanzheng;
    private TextView xm_pg_tv_regist;
    private EditText xm_pg_et_pwd;
    private LinearLayout xm_pg_ll_check_tel;
    private LinearLayout xm_pg_ll_check_yzm;
    private LinearLayout xm_pg_ll_check_pwd;
    private ImageView xm_pg_rl_iv_back;
    private EditText xm_pg_et_num;
    /**
     * Refreshed on every network button tap, so the warning from init is only a first notice and
     * never blocks later attempts.
     */
    private boolean netIsAvailable;
    private ProgressDialog pd;
    /**
     * Written by each worker thread and read right after on that same thread to choose a handler
     * message; only 0, 1 and 2 post anything, so any other code dismisses the dialog with no
     * feedback.
     */
    private int isSuccess;
    /**
     * Set only in the request and resend branches and reused by the verify and register calls, so
     * editing the number field afterwards changes nothing until a code is requested again.
     */
    private String phone;
    private String verifyCode;
    private String pwd;
    /**
     * False while the password is masked; flipped after each tap on the show/hide text.
     */
    private boolean mbDisplayFlg;
    private TextView xm_pg_tv_show;
    /**
     * Replaced each time a code is sent; onDestroy cancels it so no ticks arrive after the screen
     * closes.
     */
    private Timer mTimer;
    protected MyTimerTask mTimerTask;
    private TextView xm_pg_tv_time;
    private TextView xm_pg_tv_time_restart;
    private TextView xm_pg_tv_yanzheng_tel;
    private EditText xm_pg_et_yzm;
    private String screenName;
    protected Intent intent;


    private LinearLayout xm_pg_ll_neice;// 内测码
    private EditText xm_pg_et_neice;
    private String neice;//内测码

    protected String id;
    protected String headPath;
    protected String username;
    protected String description;
    protected UserData login;
    /**
     * Opened on the "user" preferences file in init; cleared after a successful registration and
     * written by message 9.
     */
    protected SharePreferenceUtil sharePreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // Views must be looked up before setListener attaches click handlers to them, and init
        // must run before any click because the workers use pd.
        findViewId();
        setListener();
        init();
    }

    @Override
    protected void onDestroy() {
        // mTimer stays null until a code has been sent, hence the check; cancelling stops
        // MyTimerTask from posting to handler after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        screenName = "注册页面";
        sharePreferenceUtil = new SharePreferenceUtil(this, "user");
        // Reports a page view under screenName through SendActionUtil.
        SendActionUtil.message1(this, screenName);
        // One ProgressDialog is shared by every step; each branch sets its message through
        // MyDialog.showPd before showing it.
        pd = new ProgressDialog(this);
        mbDisplayFlg = false;
        // Only warns here; every network button checks again before sending anything.
        netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
        if (!netIsAvailable) {
            Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void setListener() {
        // All clickable views route to this activity's onClick, which dispatches on the view id.
        xm_pg_tv_yanzheng.setOnClickListener(this);
        xm_pg_tv_yanzheng_tel.setOnClickListener(this);
        xm_pg_tv_regist.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_tv_show.setOnClickListener(this);
        xm_pg_tv_time.setOnClickListener(this);
        xm_pg_tv_time_restart.setOnClickListener(this);
    }


    private void findViewId() {
        xm_pg_tv_yanzheng = (TextView) findViewById(R.id.xm_pg_tv_yanzheng);
        xm_pg_tv_yanzheng_tel = (TextView) findViewById(R.id.xm_pg_tv_yanzheng_tel);
        xm_pg_tv_regist = (TextView) findViewById(R.id.xm_pg_tv_regist);
        xm_pg_tv_time = (TextView) findViewById(R.id.xm_pg_tv_time);
        xm_pg_tv_show = (TextView) findViewById(R.id.xm_pg_tv_show);
        xm_pg_tv_time_restart = (TextView) findViewById(R.id.xm_pg_tv_time_restart);
        xm_pg_ll_check_tel = (LinearLayout) findViewById(R.id.xm_pg_ll_check_tel);
        xm_pg_ll_check_yzm = (LinearLayout) findViewById(R.id.xm_pg_ll_check_yzm);
        xm_pg_ll_check_pwd = (LinearLayout) findViewById(R.id.xm_pg_ll_check_pwd);

        xm_pg_ll_neice = (LinearLayout) findViewById(R.id.xm_pg_ll_neice);
        xm_pg_et_neice = (EditText) findViewById(R.id.xm_pg_et_neice);

        xm_pg_et_num = (EditText) findViewById(R.id.xm_pg_et_num);
        xm_pg_et_yzm = (EditText) findViewById(R.id.xm_pg_et_yzm);
        xm_pg_et_pwd = (EditText) findViewById(R.id.xm_pg_et_pwd);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            // Requests an SMS code: the number must be non-empty and pass
            // CheckMobileAndEmail.isMobileNO before any network call is made.
            case R.id.xm_pg_tv_yanzheng:
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    phone = xm_pg_et_num.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!CheckMobileAndEmail.isMobileNO(phone)) {
                        Logger.i(TAG, "手机号=" + phone);
                        Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new MyDialog(this).showPd("正在验证手机号，请稍后", pd);
                    pd.show();
                    // The request runs off the main thread, so results reach the UI only through
                    // handler messages.
                    new Thread() {
                        @Override
                        public void run() {
                            UserEngine engine = BeanFactory.getImpl(UserEngine.class);
                            String base_urlString = "http://appbg.example/mobile_users/verify_phone";
                            // Result mapping: 0 posts 5 (code sent, countdown starts), 1 posts 6
                            // (phone already registered), 2 posts 2 (network error toast).
                            isSuccess = engine.getVerifyCode(phone, base_urlString);
                            pd.dismiss();
                            if (isSuccess == 0) {
                                handler.sendEmptyMessage(5);
                            } else if (isSuccess == 1) {
                                handler.sendEmptyMessage(6);
                            } else if (isSuccess == 2) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }.start();
                }
                break;
            // Resend path: the running countdown is cancelled first, and the number is read and
            // validated again exactly as in the first request.
            case R.id.xm_pg_tv_time_restart:
                //重新获取验证码
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    mTimer.cancel();
                    phone = xm_pg_et_num.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!CheckMobileAndEmail.isMobileNO(phone)) {
                        Logger.i(TAG, "手机号=" + phone);
                        Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new MyDialog(this).showPd("正在获取验证码，请稍后", pd);
                    pd.show();
                    // Handler case 5 does not reset the counter, so it is set back to 60 here; the
                    // first request relies on the field's initial 60 instead.
                    time = 60;
                    new Thread() {
                        @Override
                        public void run() {
                            UserEngine engine = BeanFactory.getImpl(UserEngine.class);
                            isSuccess = engine.getVerifyCode(phone, "http://appbg.example/mobile_users/verify_phone");
                            pd.dismiss();
                            if (isSuccess == 0) {
                                handler.sendEmptyMessage(5);
                            } else if (isSuccess == 1) {
                                handler.sendEmptyMessage(6);
                            } else if (isSuccess == 2) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }.start();
                }
                break;
            // Checks the typed code against the phone stored by the request step; 0 posts 0, which
            // reveals the password section, and 1 posts 1, the wrong-code toast.
            case R.id.xm_pg_tv_yanzheng_tel:
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    //验证验证码
                    verifyCode = xm_pg_et_yzm.getText().toString().trim();
                    if (TextUtils.isEmpty(verifyCode)) {
                        Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new MyDialog(this).showPd("正在校验验证码，请稍后", pd);
                    pd.show();
                    new Thread() {
                        @Override
                        public void run() {
                            UserEngine engine = BeanFactory.getImpl(UserEngine.class);
                            isSuccess = engine.verifyPhone(phone, verifyCode, "http://appbg.example/mobile_users/verify_code");
                            pd.dismiss();
                            if (isSuccess == 0) {
                                handler.sendEmptyMessage(0);
                            } else if (isSuccess == 1) {
                                handler.sendEmptyMessage(1);
                            } else if (isSuccess == 2) {
                                handler.sendEmptyMessage(2);
                            }
                        }

                    }.start();
                }
                break;

            case R.id.xm_pg_tv_show:
                // Swaps the EditText transformation between plain and masked and sets the label to
                // the action the next tap will perform.
                if (mbDisplayFlg == false) {
                    xm_pg_tv_show.setText("隐藏");
                    //显示密码，用HideReturnsTransformationMethod方法即可
                    xm_pg_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    xm_pg_tv_show.setText("显示");
                    //隐藏密码，用PasswordTransformationMethod方法即可
                    xm_pg_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mbDisplayFlg = !mbDisplayFlg;
                // Requests a redraw so the new transformation shows at once.
                xm_pg_et_pwd.postInvalidate();
                break;

            // Registers with the stored phone and the password; CheckPwd must accept the password,
            // and the toast text describes that rule as 6 to 16 digits or letters.
            case R.id.xm_pg_tv_regist:
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    //注册
                    pwd = xm_pg_et_pwd.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!CheckPwd.checkPwd(pwd)) {
                        Toast.makeText(getApplicationContext(), "密码为6到16位数字或英文字母", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new MyDialog(this).showPd("正在注册，请稍后", pd);
                    pd.show();
                    new Thread() {
                        @Override
                        public void run() {
                            UserEngine engine = BeanFactory.getImpl(UserEngine.class);
                            String base_url = "http://appbg.example/mobile_users/register";
                            // regist returns a UserData whose code drives the outcome: 0 posts 3
                            // and finishes the screen, 1 posts 4 (phone already registered), and 2
                            // posts 2.
                            isSuccess = engine.regist(phone, pwd, base_url).getCode();
                            pd.dismiss();
                            if (isSuccess == 0) {
                                handler.sendEmptyMessage(3);
                                // Logs the registration event, then clears stored user
                                // preferences; both run on the worker thread after message 3 is
                                // queued.
                                SendActionUtil.message(getApplicationContext(), "注册页面", "注册页面", "用户注册", "注册成功:" + phone);
                                sharePreferenceUtil.clear();
                            } else if (isSuccess == 1) {
                                handler.sendEmptyMessage(4);
                            } else if (isSuccess == 2) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }.start();
                }
                break;
            // Checks a beta code; the server's description is kept so handler can show it both on
            // success (10, which reveals the phone section) and on rejection (11).
            case R.id.xm_pg_tv_neice:
                netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
                if (!netIsAvailable) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    //验证内测码
                    neice = xm_pg_et_neice.getText().toString().trim();
                    if (TextUtils.isEmpty(neice)) {
                        Toast.makeText(getApplicationContext(), "内测码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new MyDialog(this).showPd("正在验证内测码，请稍后", pd);
                    pd.show();
                    new Thread() {
                        @Override
                        public void run() {
                            String url_cev = "http://appbg.example/mobile_users/closed_beta";
                            UserEngine engine = BeanFactory.getImpl(UserEngine.class);
                            UserData yzNeiCeMa = engine.yzNeiCeMa(neice, url_cev);
                            isSuccess = yzNeiCeMa.getCode();
                            // Assigned before the message is posted so handler reads this
                            // response's text and not an older one.
                            description = yzNeiCeMa.getDescription();
                            pd.dismiss();
                            if (isSuccess == 0) {
                                handler.sendEmptyMessage(10);
                            } else if (isSuccess == 1) {
                                handler.sendEmptyMessage(11);
                            } else if (isSuccess == 2) {
                                handler.sendEmptyMessage(2);
                            }
                        }

                    }.start();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Hides all four step sections so callers can then reveal exactly one.
     */
    public void initView() {
        xm_pg_ll_neice.setVisibility(View.GONE);
        xm_pg_ll_check_tel.setVisibility(View.GONE);
        xm_pg_ll_check_yzm.setVisibility(View.GONE);
        xm_pg_ll_check_pwd.setVisibility(View.GONE);
    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch views posted from worker or timer threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initView();
                    xm_pg_ll_check_pwd.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    // Successful registration drops the global piGaiJson cache before closing the
                    // screen.
                    if (GloableParameters.piGaiJson != null) {
                        GloableParameters.piGaiJson.clear();
                        GloableParameters.piGaiJson = null;
                    }
                    Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "手机已注册", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    //请求验证码成功发送验证码提醒
                    Toast.makeText(getApplicationContext(), "已发送验证码到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
                    initView();
                    xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
                    // Any earlier countdown is stopped first; otherwise two tasks would both post
                    // 8 each second and time would drop by two per second.
                    if (mTimer != null && mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    mTimerTask = new MyTimerTask();
                    // First tick fires at once, then every 1000 ms on the Timer's own thread.
                    mTimer.schedule(mTimerTask, 0, 1000);
                    xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "手机已注册", Toast.LENGTH_SHORT).show();
                    break;
                // Posted once time is below zero: the countdown text gives way to the resend link.
                case 7:
                    xm_pg_tv_time_restart.setVisibility(View.VISIBLE);
                    xm_pg_tv_time.setVisibility(View.GONE);
                    break;
                case 8:
                    Logger.i("fwr", "11");
                    xm_pg_tv_time_restart.setVisibility(View.GONE);
                    xm_pg_tv_time.setVisibility(View.VISIBLE);
                    // Shows the value and then decrements it. Trace: the ticks show 60, 59 … 0,
                    // the 62nd tick finds time at -1 and posts 7, and the timer keeps posting 7
                    // each second until it is cancelled.
                    xm_pg_tv_time.setText(time + "");
                    time--;
                    break;
                // Saves id, phone, head image path and name to preferences, then opens
                // HomeActivity and closes this screen.
                case 9:
                    intent = new Intent(RegistActivity.this, HomeActivity.class);
                    sharePreferenceUtil.setId(id);
                    sharePreferenceUtil.setPhone(phone);
                    sharePreferenceUtil.setImg(headPath);
                    sharePreferenceUtil.setName(username);
                    startActivity(intent);
                    finish();
                    break;
                case 10:
                    initView();
                    xm_pg_ll_check_tel.setVisibility(View.VISIBLE);
                    // The prefix turns a null description into the text "null" rather than a
                    // failed toast.
                    Toast.makeText(getApplicationContext(), "" + description, Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    Toast.makeText(getApplicationContext(), "" + description, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Seconds left in the resend countdown. It is read on the Timer thread by MyTimerTask and
     * changed only on the main thread by handler case 8 and by the resend branch.
     */
    public int time = 60;

    /**
     * 定时器
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (time < 0) {
                handler.sendEmptyMessage(7);
            } else {
                handler.sendEmptyMessage(8);
            }
        }
    }
}
