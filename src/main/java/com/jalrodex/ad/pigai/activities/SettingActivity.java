/*
 * A settings screen that sends clicks to feedback, the app list, a store rating page, a version
 * check, cache clearing and logout, and shows the app's cache size on the clear-cache label. At
 * startup initCache finds getPackageSizeInfo on PackageManager by reflection and calls it with a
 * MyObserver. The observer's callback totals the cache, stores a formatted fileSize and posts
 * message 0 or 1. The Handler, created on the main thread, then rewrites the label. fileSize is
 * shared between the callback and the handler, so it is always set before message 0 is posted.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.VersionUtil;
import com.evnevo.more.activities.AppsActivity;
import com.evnevo.more.activities.FeedBackActivity;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.ClearCache;
import com.evnevo.more.util.MyDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView xm_pg_tv_score;
	private TextView xm_pg_tv_update;
	private TextView xm_pg_tv_clear;
	private TextView xm_pg_tv_back;
	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_tv_banbenhao;
	private RelativeLayout xm_rl_common_feedicron;
	private RelativeLayout xm_rl_common_xlyy;
	private Uri uri;
	private Intent intent;
	private PackageManager pm; // 包管理者
	private String versionNum; // 系统版本号
	private int vnum; // 版本号
	private MyDialog myDialog;
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settting);
		findViewId();
		setListener();
		init();
	}

	private void findViewId() {
		xm_pg_tv_score = (TextView) findViewById(R.id.xm_pg_tv_score);
		xm_pg_tv_update = (TextView) findViewById(R.id.xm_pg_tv_update);
		xm_pg_tv_clear = (TextView) findViewById(R.id.xm_pg_tv_clear);
		xm_pg_tv_back = (TextView) findViewById(R.id.xm_pg_tv_back);
		xm_pg_tv_banbenhao = (TextView) findViewById(R.id.xm_pg_tv_banbenhao);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_rl_common_feedicron = (RelativeLayout) findViewById(R.id.xm_rl_common_feedicron);
		xm_rl_common_xlyy = (RelativeLayout) findViewById(R.id.xm_rl_common_xlyy);

	}

	private void setListener() {
		xm_pg_tv_score.setOnClickListener(this);
		xm_pg_tv_update.setOnClickListener(this);
		xm_pg_tv_clear.setOnClickListener(this);
		xm_pg_tv_back.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_rl_common_xlyy.setOnClickListener(this);
		xm_rl_common_feedicron.setOnClickListener(this);

	}

	private void init() {
		initVersion();
		initDialog();
		// Created before initCache so the preferences are ready before any click can reach the
		// logout handler.
		sharePreferenceUtil = new SharePreferenceUtil(this, "user");
		initCache();

	}

	private void initVersion() {
		xm_pg_tv_banbenhao
				.setText("V " + VersionUtil.getVersionName(SettingActivity.this));
	}

	private void initDialog() {
		myDialog = new MyDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		// 意见反馈
		case R.id.xm_rl_common_feedicron:
			SendActionUtil.message1(this,
					"进入_S_我_设置_意见反馈界面");
			SendActionUtil.message(this, "me", "me", "click", "D_意见反馈");
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		// 系列应用
		case R.id.xm_rl_common_xlyy:
			SendActionUtil.message(this, "me", "me", "click", "D_系统应用");
			SendActionUtil.message1(this,
					"进入_S_我_设置_系统应用界面");
			startActivity(new Intent(this, AppsActivity.class));
			break;
		// 去评分
		case R.id.xm_pg_tv_score:
			SendActionUtil.message(this, "me", "me", "click", "D_去评分");
			uri = Uri.parse("market://details?id=" + getPackageName());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		// 检测新版本
		case R.id.xm_pg_tv_update:
			SendActionUtil.message(this, "me", "me", "click", "D_检测新版本");
			new CheckVersion(this).updateVersion(2);

			break;
		/***** 清除缓存 *****/
		case R.id.xm_pg_tv_clear:
			SendActionUtil.message(this, "me", "me", "click", "D_清除缓存");
			myDialog.showClearDg(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dlg.dismiss();
					// Three folders are emptied: external cache, internal files and internal
					// cache. The label is then set to 0KB directly instead of measuring again.
					ClearCache.deleteDir(getExternalCacheDir());
					ClearCache.deleteDir(getFilesDir());
					ClearCache.deleteDir(getCacheDir());
					xm_pg_tv_clear.setText("清除缓存" + "(0KB)");
					Toast.makeText(getApplicationContext(), "清除缓存成功",
							Toast.LENGTH_SHORT).show();
				}
			});

			break;
		/**** 退出登录 ****/
		case R.id.xm_pg_tv_back:
			SendActionUtil.message(this, "me", "me", "click", "D_退出");
			myDialog.showPiGaiDg(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dlg.dismiss();
					// Push delivery is stopped before the login screen opens, so the logged-out
					// device stops receiving push messages.
					JPushInterface.stopPush(getApplicationContext());
					sharePreferenceUtil.setIsFirst(true);
					startActivity(new Intent(SettingActivity.this,
							LoginActivity.class));
					// HomeActivity.instance is null when that activity is not live; otherwise it
					// is finished so that back navigation from login does not return to it.
					if (HomeActivity.instance != null) {
						HomeActivity.instance.finish();
					}

					finish();
				}
			}, "是否退出登录？");
			break;
		}
	}

	/**** 实现缓存"清除缓存功能" *******/

	private void initCache() {
		versionNum = Build.VERSION.SDK; // 获取系统版本号
		// Build.VERSION.SDK holds the API level as text, for example "11", which becomes 11 and
		// picks the cache formula in MyObserver.
		vnum = Integer.parseInt(versionNum); // 将版本号转换成Int类型
		pm = getPackageManager();
		getPackageSize(getPackageName());
	}

	/**
	 * 获取缓存大小
	 * 
	 * @param packname
	 *            包名
	 */
	protected void getPackageSize(String packname) {

		// 通过反射技术实现获取缓存大小
		Class pm = PackageManager.class;
		Method[] methods = pm.getDeclaredMethods();
		// Every declared method with this name is invoked with a package name and an observer. Any
		// overload whose parameters do not match throws IllegalArgumentException, which is caught
		// and printed, so the loop goes on.
		for (Method method : methods) {
			if ("getPackageSizeInfo".equals(method.getName())) {
				try {
					// this.pm is needed because the local Class variable named pm hides the field.
					// The result arrives later through MyObserver, not as a return value.
					method.invoke(this.pm, packname, new MyObserver());

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设定缓存大小值
	 */
	long cache = 0;
	long dataCache = 0;
	String fileSize = "0KB";

	/**
	 * The callback runs on a binder thread rather than the main thread, so it only stores values
	 * and posts messages instead of touching views.
	 */
	class MyObserver extends IPackageStatsObserver.Stub {
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {

			// Below API 12 only internal cacheSize is counted; from API 12 external cache is
			// added, for example 40960 + 8192 = 49152 bytes, which is then formatted for display.
			if (vnum < 12) {
				cache = pStats.cacheSize;
			} else {
				long externalCacheSize = pStats.externalCacheSize;
				cache = pStats.cacheSize + externalCacheSize;
			}
			dataCache = pStats.dataSize;
			// A total of zero or less posts message 1, and the label shows 0KB without formatting.
			if (cache > 0) {

				try {
					pStats.packageName = pm.getApplicationInfo(
							pStats.packageName, 0).loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				/* 获取缓存大小 */
				fileSize = Formatter.formatFileSize(getApplicationContext(),
						cache);
				/* 获取数据大小 */
				Formatter.formatFileSize(getApplicationContext(),dataCache);
				// fileSize is assigned before the message is sent, so case 0 in the handler reads
				// the new value.
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}

		}

	}

	/**
	 * 更新清除缓存按钮上显示的缓存大小
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				xm_pg_tv_clear.setText("清除缓存(" + fileSize
						+ ")");
				break;
			case 1:
				xm_pg_tv_clear.setText("清除缓存(0KB)");
				break;

			default:
				break;
			}
		};
	};

}
