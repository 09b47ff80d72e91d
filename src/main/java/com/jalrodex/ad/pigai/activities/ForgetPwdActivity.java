/*
 * Runs a three-step password reset screen: the user enters a phone number to request a
 * verification code, submits that code, then sets a new password. Each step checks the network and
 * its input on the UI thread, shows the shared progress dialog, and calls UserEngine on a new
 * background thread. That thread stores the result in isSuccess and posts a numbered message to
 * handler. The handler switches which panel is visible, shows toasts, and drives a once-per-second
 * countdown fed by MyTimerTask. The phone captured in the request step is reused by the verify and
 * reset calls, so the steps must run in that order.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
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

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.CheckPwd;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ForgetPwdActivity";
	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_tv_yanzheng;
	private TextView xm_pg_tv_yanzheng_tel;
	private TextView xm_pg_tv_regist;
	private TextView xm_pg_tv_time;
	private TextView xm_pg_tv_time_restart;
	private TextView xm_pg_tv_show;
	private LinearLayout xm_pg_ll_check_tel;
	private LinearLayout xm_pg_ll_check_yzm;
	private LinearLayout xm_pg_ll_check_pwd;
	private EditText xm_pg_et_num;
	private EditText xm_pg_et_yzm;
	private EditText xm_pg_et_pwd;
	/**
	 * Code typed in the verification step; read by the worker thread that calls verifyPhone.
	 */
	private String verifyCode;
	/**
	 * Shared by all three steps and created in init, so onClick relies on onCreate having run init
	 * first.
	 */
	private ProgressDialog pd;// 提示框
	/**
	 * Result of the most recent network check; refreshed before each server request.
	 */
	private boolean netIsAvailable;
	/**
	 * Captured when a code is requested and reused by verifyPhone and by the reset call.
	 */
	private String phone;
	/**
	 * Result of the last UserEngine call, written on a worker thread; 0, 1 and 2 each map to a
	 * handler message, and any other value posts nothing, so only the dialog closes.
	 */
	private int isSuccess;
	private String pwd;
	/**
	 * Drives the resend countdown; replaced each time a code is sent, and cancelled when the
	 * countdown ends or the activity is destroyed.
	 */
	private Timer mTimer;
	protected MyTimerTask mTimerTask;
	/**
	 * True while the password field shows plain text; starts false in init and is flipped by the
	 * show label.
	 */
	private boolean mbDisplayFlg;
	
	
	
	
	
	
	



	/**
	 * Runs on the main thread and turns the codes posted by worker threads and MyTimerTask into UI
	 * changes: 0 shows the password panel, 5 shows the code panel and restarts the countdown, 8
	 * and 7 tick and end it, and the rest show a toast, with 3 also closing the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 密码框
				initView();
				// initView has just hidden all three panels, so only the password panel is left
				// visible.
				xm_pg_ll_check_pwd.setVisibility(View.VISIBLE);
				
				break;

			case 1:
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "重置密码成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "重置密码失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "已发送验证码到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
				initView();
				
				// Stops a countdown left from an earlier send so that two timers never post ticks
				// at once.
				if (mTimer != null && mTimerTask != null) {
					mTimerTask.cancel();
					mTimer.cancel();
				}
				mTimer = new Timer();
				mTimerTask = new MyTimerTask();
				// Zero delay and a 1000 ms period, so the first tick posts immediately and then
				// one follows each second.
				mTimer.schedule(mTimerTask, 0, 1000);
				
				// 验证码框
				xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "手机未注册，请先注册", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				// 显示倒计时
				Logger.i("fwr", "11");
				xm_pg_tv_time_restart.setVisibility(View.GONE);
				xm_pg_tv_time.setVisibility(View.VISIBLE);
				// Shows the value, then counts down: from 60 the label reads 60, 59 … 0 over 61
				// ticks, leaving time at -1 so the next tick posts 7.
				xm_pg_tv_time.setText(time+"");
				time--;
				break;
			case 7:
				// 倒计时结束，显示重新获取
				if (mTimer != null) {
					// Stops further ticks; time stays at -1 until a resend resets it to 60.
					mTimer.cancel();
				}
				xm_pg_tv_time_restart.setVisibility(View.VISIBLE);
				xm_pg_tv_time.setVisibility(View.GONE);
				
				break;
			default:
				break;
			}
		}


	};
	/**
	 * Seconds left in the countdown; decremented only on the main thread by message 8 and read by
	 * MyTimerTask on the timer thread.
	 */
	protected int time=60;
	
	



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		// Must run after setContentView and before setListener, because the listeners attach to
		// the views it looks up.
		findViewId();
		setListener();
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops MyTimerTask from posting ticks to a destroyed screen.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	
	/**
	 * Creates the shared dialog, starts with the password hidden and warns if there is no network;
	 * no request is sent here.
	 */
	private void init() {
		SendActionUtil.message1(this, "忘记密码页面");
		pd = new ProgressDialog(this);
		mbDisplayFlg = false;
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Each listener is this activity, and onClick dispatches on the view id.
	 */
	private void setListener() {
		xm_pg_tv_yanzheng.setOnClickListener(this);
		xm_pg_tv_yanzheng_tel.setOnClickListener(this);
		xm_pg_tv_regist.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_show.setOnClickListener(this);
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
		xm_pg_et_num = (EditText) findViewById(R.id.xm_pg_et_num);
		xm_pg_et_yzm = (EditText) findViewById(R.id.xm_pg_et_yzm);
		xm_pg_et_pwd = (EditText) findViewById(R.id.xm_pg_et_pwd);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
	}

	/**
	 * Each server step rechecks the network, validates its input, shows the dialog and hands the
	 * request to a new thread, returning early on any failed check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_tv_yanzheng:
			// 获取验证码
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			phone = xm_pg_et_num.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Badly formatted numbers are logged and rejected before any request is made.
			if (!CheckMobileAndEmail.isMobileNO(phone)) {
				Logger.i(TAG, "手机号=" + phone);
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			new MyDialog(this).showPd("正在验证手机号，请稍后", pd);
			pd.show();

			new Thread() {
				public void run() {
					// 0 posts 5 (code sent), 1 posts 6 (number not registered) and 2 posts 2
					// (network error).
					isSuccess = BeanFactory.getImpl(UserEngine.class).getVerifyCode(phone,"http://api.example/mobile_users/new_verify");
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
			break;
		case R.id.xm_pg_tv_time_restart:
			// 重新获取验证码
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Stops the old countdown before validating; a new timer is created only when message
			// 5 arrives.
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

			new Thread() {
				public void run() {
					// Reset before the request so that the new countdown starts again from 60.
					time = 60;
					isSuccess = BeanFactory.getImpl(UserEngine.class).getVerifyCode(phone,"http://api.example/mobile_users/new_verify");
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
			break;
		case R.id.xm_pg_tv_yanzheng_tel:
			// 校验验证码，显示输入密码
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// verifyPhone pairs this code with the phone saved in the request step.
			verifyCode = xm_pg_et_yzm.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			new MyDialog(this).showPd("正在校验验证码，请稍后", pd);
			pd.show();

			new Thread() {
				public void run() {
					isSuccess = BeanFactory
							.getImpl(UserEngine.class)
							.verifyPhone(
									phone,
									verifyCode,
									"http://api.example/mobile_users/verify_code");
					pd.dismiss();
					// 0 opens the password panel, 1 reports a wrong code and 2 a network error.
					if (isSuccess == 0) {
						handler.sendEmptyMessage(0);
					} else if (isSuccess == 1) {
						handler.sendEmptyMessage(1);
					} else if (isSuccess == 2) {
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
			break;
		case R.id.xm_pg_tv_show:
			if (!mbDisplayFlg) {
				xm_pg_tv_show.setText("隐藏");
				xm_pg_et_pwd
						.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				xm_pg_tv_show.setText("显示");
				xm_pg_et_pwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// Flipped after the field is updated, so the next click takes the other branch.
			mbDisplayFlg = mbDisplayFlg ? false : true;
			xm_pg_et_pwd.postInvalidate();
			break;
		case R.id.xm_pg_tv_regist:
			// 设置新密码
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			pwd = xm_pg_et_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// CheckPwd decides the allowed format; the toast describes it as 6 to 16 digits or
			// letters.
			if (!CheckPwd.checkPwd(pwd)) {
				Toast.makeText(getApplicationContext(), "密码为6到16位数字或英文字母", Toast.LENGTH_SHORT).show();
				return;
			}
			
			new MyDialog(this).showPd("正在重置密码，请稍后", pd);
			pd.show();

			new Thread() {
				public void run() {
					// isSuccess为服务器返回的code
					isSuccess = BeanFactory.getImpl(UserEngine.class)
							.regist(phone,pwd,"http://api.example/mobile_users/reset_password").getCode();
					pd.dismiss();
					// The code from the reset call maps 0 to success (3), 1 to failure (4) and 2
					// to a network error (2).
					if (isSuccess == 0) {
						handler.sendEmptyMessage(3);
					} else if (isSuccess == 1) {
						handler.sendEmptyMessage(4);
					} else if (isSuccess == 2) {
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏所有线性布局
	 */
	public void initView(){
		// Callers make one panel visible right after this call.
		xm_pg_ll_check_tel.setVisibility(View.GONE);
		xm_pg_ll_check_yzm.setVisibility(View.GONE);
		xm_pg_ll_check_pwd.setVisibility(View.GONE);
	}
	
	/**
	 * Runs on the timer thread and only posts messages, 8 while time is 0 or more and 7 once it
	 * drops below 0; the views and the decrement of time are handled on the main thread.
	 */
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			if(time<0){
				handler.sendEmptyMessage(7);
			}else{
				handler.sendEmptyMessage(8);
			}
		}
		
		
	}
	
}
