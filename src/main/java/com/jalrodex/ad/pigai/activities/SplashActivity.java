/*
 * Plays a one-second fade-in splash while it prepares cache folders, checks storage and reports
 * install details once per app version, then routes the user when the animation ends. The
 * first-login and role flags are read from the "user" preferences in onCreate, before the
 * animation can finish. loadHomeUI picks the guide, the login, the student home or the teacher
 * home, then closes the splash. The install report keeps the reported version in the "zjl"
 * preferences so a successful report is not repeated until the version changes.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.ZhuangJiLiangUtils;
import com.evnevo.more.util.JsonUtil;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener {
	private static final String TAG = "SplashActivity";
	private RelativeLayout iv;
	private MyCacheUtil instance;
	private boolean isCreateFolder;
	private Intent intent;
	private SharePreferenceUtil sharePreferenceUtil;// 读取数据
	private boolean isFirst;
	private SharePreferenceUtil sharePreferenceUtilYinDaoYe;
	private SharePreferenceUtil sharePreferenceUtilZhuangJiLiang;// sharepreference
																	// 读取数据
	private boolean isStudent;
	
	/**
	 * Any message delivered here routes exactly like the end of the animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadHomeUI();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Stored globally first so code run during the rest of setup can use the application
		// context.
		GloableParameters.context = getApplicationContext();

		iv = (RelativeLayout) findViewById(R.id.xm_iv_splash);
		// Opacity goes from 0.2 to 1.0 over 1000 ms; because onAnimationEnd starts navigation,
		// this duration is how long the splash stays up.
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(1000);
		aa.setAnimationListener(this);
		iv.startAnimation(aa);
		SendActionUtil.message1(this, "启动动画的界面");
		// Sets GloableParameters.fileCacheDir to the external cache dir when storage is mounted,
		// otherwise to the internal cache dir.
		createFileFolder();

		// 判断是否装机量
		sharePreferenceUtilZhuangJiLiang = new SharePreferenceUtil(this, "zjl");
		// 判断是是否是第一次登陆
		sharePreferenceUtil = new SharePreferenceUtil(this, "user");
		sharePreferenceUtilYinDaoYe = new SharePreferenceUtil(this, "yindaoye");
		isFirst = sharePreferenceUtil.getisFirst();
		isStudent = sharePreferenceUtil.getIsStudent();
		init();

	}

	private void init() {
		instance = MyCacheUtil.getInstance();
		initZhuangJiLiang();
		// With storage present, four cache folders are created and a warning toast shows when
		// getSDFreeSize reports less than 20.
		if (instance.ExistSDCard()) {
			MyCacheUtil.createFolder(ConstantValue.MyCachePath);
			MyCacheUtil.createFolder(ConstantValue.MyHomeWorkCachePath);
			MyCacheUtil.createFolder(ConstantValue.MyTeacherCachePath);
			MyCacheUtil.createFolder(ConstantValue.MyImageCachePath);
			Logger.i(TAG, "sd卡剩余空间：" + instance.getSDFreeSize());
			if (instance.getSDFreeSize() < 20) {
				Toast.makeText(getApplicationContext(), "sd卡空间不足", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "sd卡不存在",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initZhuangJiLiang() {
		// Posts a report when no version is stored or the stored one differs, e.g. stored "1.0"
		// against current "1.1"; equal versions skip the request.
		if (sharePreferenceUtilZhuangJiLiang.getName() != null) {
			if (!sharePreferenceUtilZhuangJiLiang.getName().equals(
					ZhuangJiLiangUtils.getAppVersion(getApplicationContext()))) {
				getPostZjl();
			}
		} else {
			getPostZjl();
		}
	}

	private void getPostZjl() {
		// Without a phone id nothing is sent and the stored value stays as it was, so the next
		// launch tries again.
		if (ZhuangJiLiangUtils.getPhoneId(getApplicationContext()) == null) {
			Logger.i(TAG, "imei为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("imei",
				ZhuangJiLiangUtils.getPhoneId(getApplicationContext()));
		params.put("platform", "2");
		params.put("system_version", ZhuangJiLiangUtils.getSDK());
		params.put("model", ZhuangJiLiangUtils.getPhoneModel());
		params.put("app_name", "sampleapp");
		params.put("app_version",
				ZhuangJiLiangUtils.getAppVersion(getApplicationContext()));
		ConstantValue.client.post("http://appbg.vendor.example/api/v1/analyses/create", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.i(TAG, "" + content);
						if (content != null) {
							
							String nodeJson = JsonUtil.getNodeJson(content, "status");
							// Only status "1" stores the current version; any other status, like a
							// failed request, clears it so the next launch reports again. A null
							// body changes nothing.
							if ("1".equals(nodeJson)) {
								sharePreferenceUtilZhuangJiLiang
										.setName(ZhuangJiLiangUtils
												.getAppVersion(getApplicationContext()));
							} else {
								sharePreferenceUtilZhuangJiLiang.setName(null);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Logger.i(TAG, "" + content);
						sharePreferenceUtilZhuangJiLiang.setName(null);
					}
				});

	}

	/**
	 * 创建文件夹
	 */
	private void createFileFolder() {
		// 获取扩展内存的三种方式:
		// 1, 绝对路径 sdCardPath = "/mnt/sdcard"
		// 2, Environment.getExternalStorageDirectory()
		// 3, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		// 专用目录, Android开辟出来的一块专属空间: 如果是3.0以下版本, 指代的是sdcard;
		// 如果是3.0以上版本, 指代的是内置sd卡;
		// 如果是3.0以上版本, 不插拔sd卡, 推荐存放文件时使用
		// 路径 :
		// mnt/sdcard/Android/data/包名/cache ---> mnt/sdcard =
		// Environment.getExternalStorageDirectory();

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Concatenating with "" turns the returned File into its path string.
			GloableParameters.fileCacheDir = getExternalCacheDir() + "";
			isCreateFolder = FileOperate
					.createFolder(GloableParameters.fileCacheDir);
		} else {
			GloableParameters.fileCacheDir = this.getCacheDir() + "";
			FileOperate.createFolder(GloableParameters.fileCacheDir);
		}
	}

	protected void loadHomeUI() {
		// First-time users see the guide (or login once the guide was seen); everyone else goes
		// to the student or teacher home, depending on the stored role.
		if (isFirst) {
			loadGuid();
		} else {
			if (isStudent) {
				intent = new Intent(this, HomeActivity.class);
			} else {
				intent = new Intent(this, TeacherHomeActivity.class);
			}
			startActivity(intent);
		}
		// Finishing right after starting the next screen removes the splash from the back stack.
		finish();
	};

	public void loadGuid() {

		// The "yindaoye" first flag decides whether the guide has been seen; once it has,
		// first-time users go straight to login.
		if (sharePreferenceUtilYinDaoYe.getisFirst()) {
			startActivity(new Intent(this, GuidActivity.class));
		} else {
			
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	};

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		loadHomeUI();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
