/*
 * Runs the login screen: it checks that the network is up, fills the phone field with the last
 * stored phone, and shows the last stored avatar. A login tap reads both fields and runs
 * UserEngine.login on a worker thread, which saves its results in fields and sends a result code
 * to the main-thread handler. Codes 0 (student) and 3 (teacher) store the user in the "user" and
 * "myPic" preferences and open the matching home screen. Codes 1 and 2 show an error. Pressing
 * back twice within two seconds exits the process.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.AnimUtils;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.VersionUtil;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText xm_pg_ll_et_phone;
	private EditText xm_pg_ll_et_pwd;
	private Intent intent;
	private LinearLayout xm_pg_tv_regist;
	private LinearLayout xm_pg_ll_forget;
	private TextView xm_pg_tv_login;
	private String phone;
	private String pwd;
	/**
	 * Last login result. Handler case 3 reads its role after the worker thread has finished.
	 */
	private UserData login;
	private String id;
	/**
	 * Result code from the server. It is written on the worker thread and decides which message
	 * the handler receives.
	 */
	protected int isSuccess;
	protected String headPath;
	protected String username;
	private ProgressDialog pd;
	private String description;
	private SharePreferenceUtil sharePreferenceUtil;
	private String screenName;
	private boolean netIsAvailable;
	/**
	 * Separate "myPic" store for the avatar, so the clear() on the "user" store does not remove
	 * the picture shown at startup.
	 */
	private SharePreferenceUtil sharePreferenceUtilpic;
	private FinalBitmap finalBitmap;
	private ImageView xm_pg_rl_pic;
	protected static final String TAG = "LoginActivity";
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Views must be bound before init(), because init() writes to the phone field and the
		// avatar view.
		findViewId();
		setListener();
		init();
	}

	private void init() {
		// A missing network only shows a toast here; the screen still initialises, and each button
		// checks the network again.
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		}
		// Must run before initMyLoginPic so the default drawable is already set as the fallback
		// when loading fails.
		initFinalBitmap();
		screenName = "登录首页";
		SendActionUtil.message1(this, screenName);
		pd = new ProgressDialog(this);
		sharePreferenceUtil = new SharePreferenceUtil(this, "user");
		sharePreferenceUtilpic = new SharePreferenceUtil(
				getApplicationContext(), "myPic");
		initMyLoginPic();
		phoneNum = sharePreferenceUtil.getPhone();
		  // Pre-fills the last phone saved by a successful login, if any.
		  if(phoneNum!=null){  
	          xm_pg_ll_et_phone.setText(phoneNum);
	       }  
	}

	private void initFinalBitmap() {
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configLoadfailImage(R.drawable.login_moren_pic);
	}

	private void initMyLoginPic() {
		// The literal "img" is treated as no stored avatar; any other value is handed to
		// FinalBitmap as an image path.
		if (!"img".equals(sharePreferenceUtilpic.getImg())) {
			finalBitmap.display(xm_pg_rl_pic, sharePreferenceUtilpic.getImg());
		}
	}

	private void setListener() {
		xm_pg_tv_regist.setOnClickListener(this);
		xm_pg_tv_login.setOnClickListener(this);
		xm_pg_ll_forget.setOnClickListener(this);
	}

	private void findViewId() {
		xm_pg_tv_regist = (LinearLayout) findViewById(R.id.xm_pg_tv_regist);
		xm_pg_tv_login = (TextView) findViewById(R.id.xm_pg_tv_login);
		xm_pg_ll_forget = (LinearLayout) findViewById(R.id.xm_pg_ll_forget);
		xm_pg_ll_et_pwd = (EditText) findViewById(R.id.xm_pg_ll_et_pwd);
		xm_pg_ll_et_phone = (EditText) findViewById(R.id.xm_pg_ll_et_phone);
		xm_pg_rl_pic = (ImageView) findViewById(R.id.xm_pg_rl_pic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_tv_regist:
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.xm_pg_tv_login:
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Wipes the stored user before the inputs are validated, so even a tap with an empty
			// field clears the saved session.
			sharePreferenceUtil.clear();
			phone = xm_pg_ll_et_phone.getText().toString().trim();
			pwd = xm_pg_ll_et_pwd.getText().toString().trim();
			// The phone is checked first; if both fields are empty, only the phone field shakes.
			if (TextUtils.isEmpty(phone)) {
				AnimUtils.shakeAnim(getApplicationContext(),
						xm_pg_ll_et_phone);
				Toast.makeText(getApplicationContext(), "用户名不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(pwd)) {
				AnimUtils.shakeAnim(getApplicationContext(), xm_pg_ll_et_pwd);
				Toast.makeText(getApplicationContext(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The dialog cannot be cancelled, so it stays up until a handler case dismisses it.
			new MyDialog(this).showPd("正在登陆，请稍后", pd);
			pd.setCancelable(false);
			pd.show();
			// The network call runs off the main thread; its results reach the UI only through the
			// fields below and handler messages.
			new Thread() {
				public void run() {
					login = BeanFactory.getImpl(UserEngine.class)
							.login(phone, pwd,
									"http://appbg.example/mobile_users/login");
					isSuccess = login.getCode();
					id = login.getId();
					description = login.getDescription();
					username = login.getUsername();
					headPath = login.getAvatar();
					// Shared cached lists are dropped whatever the result, so the next screen
					// starts without data from an earlier session.
					if (GloableParameters.piGaiJson != null) {
						GloableParameters.piGaiJson.clear();
						GloableParameters.piGaiJson = null;
					}
					if (GloableParameters.ftListJson != null) {
						GloableParameters.ftListJson.clear();
						GloableParameters.ftListJson = null;
					}
					if (GloableParameters.ftListJsonQinLaoBang != null) {
						GloableParameters.ftListJsonQinLaoBang.clear();
						GloableParameters.ftListJsonQinLaoBang = null;
					}
					// Maps server codes to handler messages: 0 student success, 1 rejected, 2
					// network error, 3 teacher success.
					if (isSuccess == 0) {// 登录成功
						Logger.i(TAG, "headPath:" + headPath);
						sharePreferenceUtil.setId(id);
						sharePreferenceUtil.setPhone(phone);
						sharePreferenceUtil.setImg(headPath);
						// The avatar is written to both stores so the next launch can show it
						// after the "user" store has been cleared.
						sharePreferenceUtilpic.setImg(headPath);
						sharePreferenceUtil.setName(username);
						sharePreferenceUtil.setIsFirst(false);
						// The anonymous placeholder name marks the account as having no nickname
						// yet.
						if ("匿名".equals(username)) {
							sharePreferenceUtil.setIsSetNickName(false);
						}
						Logger.i(TAG, login.getRole());
						// For students, role "2" marks a VIP student.
						if ("2".equals(login.getRole())) {
							sharePreferenceUtil.setIsVipStudent(true);
						}
						sharePreferenceUtil.setIsDoHomeWork(false);
						// The preferences are written before the message is sent, so
						// sendHuoYuYongHu in case 0 reads the new user id.
						handler.sendEmptyMessage(0);
					} else if (isSuccess == 1) {
						handler.sendEmptyMessage(1);
					} else if (isSuccess == 2) {// 网络错误
						handler.sendEmptyMessage(2);
					}else if (isSuccess == 3) {// 老师登录,跳转老师端
						handler.sendEmptyMessage(3);
					}
				};
			}.start();
			break;
		case R.id.xm_pg_ll_forget:
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch views and start
	 * activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				SendActionUtil.message(LoginActivity.this, screenName,
						screenName, "学生登录,进入批改首页", "登录成功：" + phone);
				// Activity reporting is sent only for student logins.
				sendHuoYuYongHu();
				intent = new Intent(LoginActivity.this, HomeActivity.class);
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "登陆成功",
						Toast.LENGTH_SHORT).show();
				startActivity(intent);
				LoginActivity.this.finish();
				break;
			case 1:
				pd.dismiss();
				// Shows the server's own message, which the worker thread stored before sending
				// code 1.
				Toast.makeText(getApplicationContext(), description,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
						Toast.LENGTH_SHORT).show();
				break;
			// Unlike the student path, the teacher's preferences are written here on the main
			// thread, and isStudent is set to false.
			case 3:
				SendActionUtil.message(LoginActivity.this, screenName,
						screenName, "老师登录,进入批改首页", "登录成功：" + phone);
				Toast.makeText(getApplicationContext(), "登陆成功",
						Toast.LENGTH_SHORT).show();
				intent = new Intent(LoginActivity.this, TeacherHomeActivity.class);
				sharePreferenceUtil.setId(id);
				sharePreferenceUtil.setPhone(phone);
				sharePreferenceUtil.setImg(headPath);
				sharePreferenceUtilpic.setImg(headPath);
				sharePreferenceUtil.setName(username);
				sharePreferenceUtil.setIsStudent(false);
				sharePreferenceUtil.setIsFirst(false);
				// For teachers, role "2" sets the ZuoWen flag; any other role clears it
				// explicitly.
				if("2".equals(login.getRole())){
					sharePreferenceUtil.setIsZuoWenTeacher(true);
				}else{
					sharePreferenceUtil.setIsZuoWenTeacher(false);
				}
				pd.dismiss();
				startActivity(intent);//跳转到老师端
				LoginActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the user id, app name and version name to the activity endpoint; it is sent without
	 * waiting for a reply and does not block navigation.
	 */
	private void sendHuoYuYongHu() {
		RequestParams params = new RequestParams();
		params.put("user_id", sharePreferenceUtil.getId());
		params.put("app_name", "examplepigai");
		params.put("app_version", VersionUtil.getVersionName(LoginActivity.this));
		ConstantValue.client.post(
				"http://appbg.example/api/v1/activities/create", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.i(TAG, "content=" + content);
						// Only the "status" node is pulled out and logged; nothing depends on the
						// reply.
						String nodeJson = JsonUtil.getNodeJson(content,
								"status");
						Logger.i(TAG, "nodeJson=" + nodeJson);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Static, so its state is shared across all instances of this screen until the timer resets
	 * it.
	 */
	private static Boolean isQuit = false;
	Timer timer = new Timer();

	@Override
	protected void onDestroy() {
		// Stops the timer thread with the activity; any pending reset task is dropped.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press only arms the exit and shows a hint; a second press while the
			// flag is still set exits.
			if (isQuit == false) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				TimerTask task = null;
				task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				// Clears the flag 2000 ms later, so a second press after that counts as a new
				// first press.
				timer.schedule(task, 2000);
			} else {
				finish();
				// Ends the whole process, not just this screen.
				System.exit(0);
			}
		}
		// Every key, including back, is reported as unhandled.
		return false;
	}
}
