/*
 * Lets a teacher change their password. onClick checks the three fields on the UI thread, chagePwd
 * sends the request on a background thread, and the nested handler gets a Message back on the main
 * thread to dismiss the progress dialog and show the result. The phone and student flag read in
 * initShared decide whether a request is sent at all. The progress dialog built in initPd must
 * exist before chagePwd shows it, so onCreate calls findViewId, setListener and init in that
 * order. On success, quit resets the first-login flag and returns to the login screen.
 */
package com.jalrodex.ad.pigai.teacheractivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.CheckPwd;
import com.evnevo.more.util.NetWork;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText xm_pg_et_current_pwd;
	private EditText xm_pg_et_new_pwd;
	private EditText xm_pg_et_renew_pwd;
	private TextView xm_pg_tv_yes;
	private ProgressDialog pgd;
	private SharePreferenceUtil sharePreferenceUtil;
	private ImageView xm_pg_rl_iv_back;
	private String phone;
	/**
	 * Both are loaded once from the "user" preferences in initShared. A request is sent only when
	 * isStudent is false and phone is non-null.
	 */
	private boolean isStudent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_changepwd);
		
		// Views are bound before setListener registers clicks on them. init runs last so pgd and
		// the preferences are ready before any click arrives.
		findViewId();
		setListener();
		init();
	}
	
	private void findViewId(){
		xm_pg_et_current_pwd = (EditText) findViewById(R.id.xm_pg_et_current_pwd);
		xm_pg_et_new_pwd = (EditText) findViewById(R.id.xm_pg_et_new_pwd);
		xm_pg_et_renew_pwd = (EditText) findViewById(R.id.xm_pg_et_renew_pwd);
		xm_pg_tv_yes = (TextView)findViewById(R.id.xm_pg_tv_yes);
		xm_pg_rl_iv_back = (ImageView)findViewById(R.id.xm_pg_rl_iv_back);
	}
	private void setListener() {
		xm_pg_tv_yes.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
	}
	private void init(){
		initShared();
		initPd();
	}
	
	private void initPd() {
		 pgd = new ProgressDialog(this);
		 pgd.setMessage("正在修改密码，请稍候...");
		 // The dialog is not cancelable, so the user cannot dismiss it while the request thread
		 // runs; only handleMessage dismisses it.
		 pgd.setCancelable(false);
	}
	private void initShared() {
		sharePreferenceUtil = new SharePreferenceUtil(ChangePwdActivity.this, "user");
		phone = sharePreferenceUtil.getPhone();// 手机号
		isStudent = sharePreferenceUtil.getIsStudent();// 是否是学生
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_tv_yes:
			NetWork.showToast(ChangePwdActivity.this);
			final String currentPwd=xm_pg_et_current_pwd.getText().toString().trim();
			String newPwd=xm_pg_et_new_pwd.getText().toString().trim();
			String ReNewPwd=xm_pg_et_renew_pwd.getText().toString().trim();
			// The checks run in order: any empty field, then any field shorter than 6 characters,
			// then CheckPwd on each field, then new against repeat. The first failure shows its
			// toast and stops. Example: current "abc123", new "abc1234" and repeat "abc1235" pass
			// the length check and, if CheckPwd accepts them, reach the mismatch toast.
			if(!TextUtils.isEmpty(currentPwd)&&!TextUtils.isEmpty(newPwd)&&!TextUtils.isEmpty(ReNewPwd)){
				if(currentPwd.length()<6||newPwd.length()<6||ReNewPwd.length()<6){
					Toast.makeText(ChangePwdActivity.this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
				}else{
					if(CheckPwd.checkPwd(currentPwd)&&CheckPwd.checkPwd(newPwd)&&CheckPwd.checkPwd(ReNewPwd)){
						if(newPwd.equals(ReNewPwd)){
							// For a student account or one with no stored phone, input that passes
							// every check sends no request and shows no dialog.
							if(!isStudent&&phone!=null){
								chagePwd(currentPwd, newPwd);
							}
						}else{
							Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ChangePwdActivity.this, "密码由大小写字母和数字组成，不能小于6位大于16位", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	private  void chagePwd(final String currentPwd,final String newPwd){
		pgd.show();
		 final String url="https://api.example/teachers/change_password";
		 	// The network call runs off the UI thread, and its result comes back only through
		 	// handler, because dialogs and toasts belong on the main thread.
		 	new Thread(){
				public void run() {
					 UserEngine impl = BeanFactory.getImpl(UserEngine.class);
					 UserData changeTeacherPwd = impl.changeTeacherPwd(currentPwd, newPwd, phone, url);
					 int code = changeTeacherPwd.getCode();
					 String description = changeTeacherPwd.getDescription();
					 Message msg=new Message();
					 // Code 0 leads to quit and code 1 only to a toast; both carry the server
					 // description in obj. Any other code becomes what 2 with no obj.
					 if(code==0){
						 msg.what=0;
						 msg.obj=description;
					 }else if(code==1){
						 msg.what=1;
						 msg.obj=description;
					 }else{
						 msg.what=2;
					 }
					 handler.sendMessage(msg);
				};
			}.start();
	}
	/**
	 * The handler is created in a field initializer while the activity is constructed on the main
	 * thread, so the no-argument Handler binds to the main looper and handleMessage runs there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			pgd.dismiss();
			// obj is null for what 2, but des is shown only for 0 and 1.
			String des=(String) msg.obj;
			switch (msg.what) {
			case 0:
				// quit finishes this activity before the toast is made, so the toast uses the
				// application context and still appears.
				quit();
				Toast.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		// Sends the user back to login: it resets the flag, starts LoginActivity, then finishes
		// the teacher home screen through its static instance and finishes this screen, so Back
		// returns to neither.
		public void quit() {
			// 设置成第一次登陆
			sharePreferenceUtil.setIsFirst(true);
			Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
			startActivity(intent);
			if (TeacherHomeActivity.instance != null) {
				TeacherHomeActivity.instance.finish();
			}
			finish();
		};
	};
}
