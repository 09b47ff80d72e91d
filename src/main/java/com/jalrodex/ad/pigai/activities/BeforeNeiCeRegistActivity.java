/*
 * Runs a three-step phone registration screen: request an SMS code, check that code, then set a
 * password, after which the new account is registered and logged in. Each click checks its input
 * on the UI thread, then starts a background thread that calls UserEngine and turns its result
 * code (0, 1 or 2) into a message for the handler. The handler shows or hides the step layouts,
 * shows toasts and moves to other screens. The threads, the handler and the timer task share
 * fields such as phone, time and isSuccess, so a code must be requested before the check and the
 * registration, which reuse the phone stored then.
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册功能 可以显示密码 可以输入密码可见 隐藏
 */
public class BeforeNeiCeRegistActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Button that sends a code to the entered phone number.
	 */
	private TextView xm_pg_tv_yanzheng;
	/**
	 * Button that submits the entered SMS code for checking.
	 */
	private TextView xm_pg_tv_yanzheng_tel;

	private TextView xm_pg_tv_regist;
	/**
	 * Countdown label; it gets a click listener, but no case in onClick matches its id, so clicks
	 * fall through to default.
	 */
	private TextView xm_pg_tv_time;
	/**
	 * Result of the login that follows a successful registration; its id, name and avatar are
	 * copied into the fields below before the handler stores them.
	 */
	protected UserData login;
	/** 是否显示了密码 */
	private boolean mbDisplayFlg;
	/** 请求结果码 */
	private int isSuccess;

	/** 返回 */
	private ImageView xm_pg_rl_iv_back;
	private EditText xm_pg_et_num;
	private EditText xm_pg_et_yzm;
	private EditText xm_pg_et_pwd;

	/** 进度条 */
	private ProgressDialog pd;

	private static final String TAG = "RegistActivity";

	/**
	 * Captured only when a code is requested; the code check and the registration send this stored
	 * value, not the current text of the number field.
	 */
	private String phone;
	private String verifyCode;
	private String pwd;

	/** 隐藏密码 */
	private TextView xm_pg_tv_show;
	/** 猜你是内测者,是 */
	private TextView xm_pg_tv_neice;

	/** 计时的类 */
	private Timer mTimer;
	/**
	 * Current countdown task; it is cancelled together with mTimer when a new code is sent.
	 */
	protected MyTimerTask mTimerTask;
	/** 界面的跳转 */
	protected Intent intent;
	/** id 用于保存到本地 */
	protected String id;
	protected String description;
	protected String username;
	protected String headPath;

	/** 各验证步骤的线性布局 */
	private LinearLayout xm_pg_ll_check_tel;
	private LinearLayout xm_pg_ll_check_yzm;
	private LinearLayout xm_pg_ll_check_pwd;
	/** 用户输入内测码的布局 */
	private LinearLayout xm_pg_ll_neice;
	/** 用户输入内测码的内容 */
	private EditText xm_pg_et_neice;

	/** 保存到本地 */
	protected SharePreferenceUtil sharePreferenceUtil;
	/** 重新发送验证码的布局 */
	private TextView xm_pg_tv_time_restart;
	/**
	 * Page name reported through SendActionUtil.message1 when the screen starts.
	 */
	private String screenName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// Views must be found before setListener attaches listeners to them.
		findViewId();
		setListener();
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown thread so that it no longer posts ticks to the handler after the
		// screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void init() {
		screenName="注册页面";
		// All saved user fields go to the preferences named "user", which are cleared and refilled
		// on registration.
		sharePreferenceUtil= new SharePreferenceUtil(this, "user");
		SendActionUtil.message1(this,screenName);
		pd = new ProgressDialog(this);
		// The password starts masked, matching the false flag that the show/hide toggle checks.
		mbDisplayFlg = false;
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		xm_pg_tv_yanzheng.setOnClickListener(this);
		xm_pg_tv_yanzheng_tel.setOnClickListener(this);
		xm_pg_tv_regist.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_show.setOnClickListener(this);
		xm_pg_tv_time.setOnClickListener(this);
		xm_pg_tv_time_restart.setOnClickListener(this);
	}

	/**
	 * 初始化id
	 */
	private void findViewId() {
		xm_pg_tv_yanzheng = (TextView) findViewById(R.id.xm_pg_tv_yanzheng);
		xm_pg_tv_yanzheng_tel = (TextView) findViewById(R.id.xm_pg_tv_yanzheng_tel);
		xm_pg_tv_regist = (TextView) findViewById(R.id.xm_pg_tv_regist);
		xm_pg_tv_time = (TextView) findViewById(R.id.xm_pg_tv_time);
		xm_pg_tv_show = (TextView) findViewById(R.id.xm_pg_tv_show);
		// The beta-tester views are looked up, but no listener or other use is attached to them in
		// this class.
		xm_pg_tv_neice = (TextView) findViewById(R.id.xm_pg_tv_neice);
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
		/** 获取手机验证码 第一次注册 */
		case R.id.xm_pg_tv_yanzheng:
			phone = xm_pg_et_num.getText().toString().trim();

			if(TextUtils.isEmpty(phone)){
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			}else{
				// Only a number that passes the format check reaches the server; anything else
				// gets a toast and is logged.
				if (CheckMobileAndEmail.isMobileNO(phone)) {
					new MyDialog(this).showPd("正在验证手机号，请稍后", pd);
					pd.show();
					new Thread() {
						public void run() {
							// Codes 0, 1 and 2 map to messages 5 (code sent), 6 (shown as already
							// registered) and 2 (network error); any other value sends no message.
							isSuccess = BeanFactory.getImpl(UserEngine.class)
									.getVerifyCode(
											phone,
											"https://api.service.example/mobile_users/verify_phone");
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

				} else {
					Logger.i(TAG, "手机号=" + phone);
					Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT)
							.show();
				}
			}

			break;
		/** 重新发送验证码 */
		case R.id.xm_pg_tv_time_restart:
			// Stops the countdown that is still posting restart messages each second, before a new
			// code is asked for.
			mTimer.cancel();
			phone = xm_pg_et_num.getText().toString().trim();

			if(TextUtils.isEmpty(phone)){
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if (CheckMobileAndEmail.isMobileNO(phone)) {
					new MyDialog(this).showPd("正在获取验证码，请稍后", pd);
					pd.show();
					new Thread() {
						public void run() {
							// Resets the countdown before the request, so the timer started by
							// message 5 counts down from 60 again.
							time = 60;
							isSuccess = BeanFactory.getImpl(UserEngine.class)
									.getVerifyCode(
											phone,
											"https://api.service.example/mobile_users/verify_phone");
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

				} else {
					Logger.i(TAG, "手机号=" + phone);
					Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT)
							.show();
				}

			}
			break;
		/** 验证码的校验 */
		case R.id.xm_pg_tv_yanzheng_tel:
			verifyCode = xm_pg_et_yzm.getText().toString().trim();
			if(TextUtils.isEmpty(verifyCode)){
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				new MyDialog(this).showPd("正在校验验证码，请稍后", pd);
				pd.show();
				new Thread() {
					public void run() {
						// Sends the phone stored by the last code request together with the typed
						// code; 0 opens the password step, 1 shows a wrong-code toast.
						isSuccess = BeanFactory.getImpl(UserEngine.class)
								.verifyPhone(
										phone,
										verifyCode,
										"https://api.service.example/mobile_users/verify_code");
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

		/** 显示或隐藏密码 */
		case R.id.xm_pg_tv_show:
			// The flag records whether the password is visible: when false, the text is unmasked
			// and the icon switches to "hide".
			if (!mbDisplayFlg) {
				xm_pg_tv_show.setBackgroundResource(R.drawable.selector_hide);
				xm_pg_et_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

			} else {
				xm_pg_tv_show.setBackgroundResource(R.drawable.selector_show);
				xm_pg_et_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			mbDisplayFlg = !mbDisplayFlg;
			// Redraws the field so that the new masking shows at once.
			xm_pg_et_pwd.postInvalidate();

			break;
		case R.id.xm_pg_tv_regist:
			pwd = xm_pg_et_pwd.getText().toString().trim();
			if(TextUtils.isEmpty(pwd)){
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				// The password is checked locally before any request is made.
				if (CheckPwd.checkPwd(pwd)) {

					/** 注册 */
					new MyDialog(this).showPd("正在注册，请稍后", pd);
					pd.show();
					new Thread() {
						public void run() {
							// Only the code of the registration reply is used; 0 leads to an
							// automatic login with the same phone and password.
							isSuccess = BeanFactory
									.getImpl(UserEngine.class)
									.regist(
											phone,
											pwd,
											"https://api.service.example/mobile_users/register")
									.getCode();

							if (isSuccess == 0) {
								SendActionUtil.message(getApplicationContext(), "注册页面", "注册页面", "用户注册", "注册成功:"+phone);
								// Clears the previous user's saved fields before the new ones are
								// written by the login_success message.
								sharePreferenceUtil.clear();

								login = BeanFactory
										.getImpl(UserEngine.class)
										.login(phone,
												pwd,
												"https://api.service.example/mobile_users/login");

								pd.dismiss();
								// Registration success is posted before the login result is
								// examined; the handler finishes the screen on it, and message 9,
								// if sent later, still opens HomeActivity.
								handler.sendEmptyMessage(3);
								isSuccess = login.getCode();
								// These fields are set before message 9 is sent, so the handler
								// reads the new user's values.
								id = login.getId();
								description = login.getDescription();
								username = login.getUsername();
								headPath = login.getAvatar();
								// A login code of 1, or any other value, posts nothing further
								// after the registration toast.
								if (isSuccess == 0) {
									handler.sendEmptyMessage(9);
								} else if (isSuccess == 2) {
									handler.sendEmptyMessage(2);
								}
							} else if (isSuccess == 1) {
								pd.dismiss();
								handler.sendEmptyMessage(4);
							} else if (isSuccess == 2) {
								pd.dismiss();
								handler.sendEmptyMessage(2);
							}

						}
					}.start();

				} else {
					Toast.makeText(getApplicationContext(), "密码为6到16位数字或英文字母", Toast.LENGTH_SHORT)
							.show();
				}

			}

			break;

		/** 返回 */
		case R.id.xm_pg_rl_iv_back:
			finish();

			break;

		default:
			break;

		}
	}

	/** 验证码显示 */
	protected static final int verify = 0;
	/** 验证码出错 */
	protected static final int verify_error = 1;
	/** 网络连接错误 */
	protected static final int net_error = 2;
	/** 注册成功 */
	protected static final int regist_success = 3;
	/** 手机号已经注册 */
	protected static final int regist_already = 4;
	/** 验证码发送成功 */
	protected static final int getVerifyCode_success = 5;
	/** 验证码发送失败 */
	protected static final int getVerifyCode_fail = 6;
	/** 重新发送验证码 */
	protected static final int restart = 7;
	/** 验证码计时显示 */
	protected static final int time_tick = 8;
	/** 登录成功 */
	protected static final int login_success = 9;

	
	/**
	 * 处理消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case verify:

				// initView hides every step first, then only the password step is shown.
				initView();
				xm_pg_ll_check_pwd.setVisibility(View.VISIBLE);

				break;
			case verify_error:
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case net_error:
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
						.show();
				break;
			case regist_success:
				/** 每次注册成功时，清除原来的标记 */
				if (GloableParameters.piGaiJson != null) {
					GloableParameters.piGaiJson.clear();
					GloableParameters.piGaiJson = null;
				}
				Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case regist_already:
				Toast.makeText(getApplicationContext(), "手机已注册", Toast.LENGTH_SHORT).show();
				break;
			case getVerifyCode_success:
				Toast.makeText(getApplicationContext(), "已发送验证码到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
				initView();
				xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
				// Cancels any earlier countdown so that two tasks never tick at once.
				if (mTimer != null && mTimerTask != null) {
					mTimerTask.cancel();
					mTimer.cancel(); // 将原定时器取消
				}
				mTimer = new Timer();
				mTimerTask = new MyTimerTask();
				// The first tick runs at once, then one follows every 1000 ms.
				mTimer.schedule(mTimerTask, 0, 1000);
				xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
				break;
			case getVerifyCode_fail:
				Toast.makeText(getApplicationContext(), "手机已注册", Toast.LENGTH_SHORT).show();
				break;
			case restart:

				// Shows the resend button; the timer keeps posting this message each second until
				// the resend click cancels it.
				xm_pg_tv_time_restart.setVisibility(View.VISIBLE);
				xm_pg_tv_time.setVisibility(View.GONE);
				break;
			case time_tick:
				Logger.i("fwr", "11");
				xm_pg_tv_time_restart.setVisibility(View.GONE);
				xm_pg_tv_time.setVisibility(View.VISIBLE);

				// Starting at 60, ticks show 60, 59 … 0, then time becomes -1, and the next run
				// posts restart, so the countdown lasts about 61 seconds.
				xm_pg_tv_time.setText(time + "");

				// The count only goes down here on the main thread, so it moves one step for each
				// tick message handled.
				time--;

				break;
			/** 保存手机号 、用户名 、用户id ， 用户图像保存到本地 */
			case login_success:
				
				// Writes the id, phone, avatar and name from the login to preferences, then
				// replaces this screen with HomeActivity.
				intent = new Intent(BeforeNeiCeRegistActivity.this,
						HomeActivity.class);
				sharePreferenceUtil.setId(id);
				sharePreferenceUtil.setPhone(phone);
				sharePreferenceUtil.setImg(headPath);
				sharePreferenceUtil.setName(username);
				startActivity(intent);
				finish();
				
				break;	

			default:
				break;
			}
		}

	};

	/**
	 * 初始化控件
	 */
	public void initView() {
		// Hides all three step layouts; callers then show only the step they need.
		xm_pg_ll_check_tel.setVisibility(View.GONE);
		xm_pg_ll_check_yzm.setVisibility(View.GONE);
		xm_pg_ll_check_pwd.setVisibility(View.GONE);
	}

	/**
	 * Runs on the Timer's thread; it only reads time and posts a message, leaving every view
	 * change to the handler.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			if (time < 0) { // 倒计时结束
				handler.sendEmptyMessage(restart);
			} else {
				handler.sendEmptyMessage(time_tick);
			}
		}
	};

	/** 验证码倒计时秒数 */
	public int time = 60;

}
