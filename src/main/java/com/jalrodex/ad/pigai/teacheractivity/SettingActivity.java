/*
 * A Fragment that serves as the teacher settings screen. onCreateView inflates the layout, binds
 * the views and registers this as click listener. It then runs init, which shows the app version,
 * builds the dialog helper, opens the "user" preferences and starts measuring the app cache.
 * Clicks open feedback or the password screen, check for updates, clear the cache directories or
 * log out, several of them also reporting an action event through SendActionUtil. Cache size comes
 * from calling PackageManager.getPackageSizeInfo by reflection with a MyObserver. Its callback
 * stores the totals in shared fields and posts to handler, which updates the cache label on the
 * main thread.
 */
package com.jalrodex.ad.pigai.teacheractivity;

import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.VersionUtil;
import com.evnevo.more.activities.FeedBackActivity;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.ClearCache;
import com.evnevo.more.util.MyDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingActivity extends Fragment implements View.OnClickListener {

	private RelativeLayout xm_rl_change_pwd, xm_rl_common_remove, xm_rl_common_update, xm_rl_quit;
	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_tv_banbenhao;
	private MyDialog myDialog;
	private SharePreferenceUtil sharePreferenceUtil;
	private TextView xm_tv_common_cache;
	private View view;
	/**
	 * Captured once in onCreateView and used as the Context everywhere else, so every helper here
	 * relies on the fragment having been attached when its view was created.
	 */
	private FragmentActivity activity;
	private RelativeLayout xm_rl_common_feedicron;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		// The view is inflated with no parent, so layout params from the container are not
		// applied.
		view = inflater.inflate(R.layout.activity_settting_teacher, null);
		findViewId();
		setListener();
		// init must come after findViewId because initVersion writes to a view bound there, and
		// the cache result later updates xm_tv_common_cache.
		init();

		return view;
	}

	private void findViewId() {
		xm_rl_change_pwd = (RelativeLayout) view.findViewById(R.id.xm_rl_change_pwd);
		xm_rl_common_remove = (RelativeLayout) view.findViewById(R.id.xm_rl_common_remove);
		xm_rl_common_update = (RelativeLayout) view.findViewById(R.id.xm_rl_common_update);
		xm_rl_quit = (RelativeLayout) view.findViewById(R.id.xm_rl_quit);
		xm_tv_common_cache = (TextView) view.findViewById(R.id.xm_tv_common_cache);
		xm_pg_tv_banbenhao = (TextView) view.findViewById(R.id.xm_pg_tv_banbenhao);
		xm_pg_rl_iv_back = (ImageView) view.findViewById(R.id.xm_pg_rl_iv_back);
		xm_rl_common_feedicron = (RelativeLayout) view.findViewById(R.id.xm_rl_common_feedicron);
	}

	private void initVersion() {
		// 版本号
		xm_pg_tv_banbenhao.setText("V " + VersionUtil.getVersionName(activity));

	}

	private void setListener() {
		xm_rl_change_pwd.setOnClickListener(this);
		xm_rl_common_remove.setOnClickListener(this);
		xm_rl_common_update.setOnClickListener(this);
		xm_rl_quit.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_rl_common_feedicron.setOnClickListener(this);
	}

	private void init() {
		// 版本号
		initVersion();

		initDialog();
		// quit writes the first-login flag through this object, so it must exist before the logout
		// row can be used.
		sharePreferenceUtil = new SharePreferenceUtil(activity, "user");
		initCache();
	}

	private void initDialog() {
		myDialog = new MyDialog(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_rl_common_feedicron:
			startActivity(new Intent(activity, FeedBackActivity.class));
			break;
		case R.id.xm_rl_change_pwd:
			SendActionUtil.message(activity, "老师设置修改密码页", "老师设置修改密码页", "老师设置－修改密码", "android");

			startActivity(new Intent(activity, ChangePwdActivity.class));
			break;
		case R.id.xm_rl_common_update:
			CheckVersion checkVersion = new CheckVersion(activity);
			checkVersion.updateVersion(2);
			SendActionUtil.message(activity, "老师设置修改密码页", "老师设置修改密码页", "老师设置－检查版本更新", "android");
			break;
		case R.id.xm_rl_common_remove:
			SendActionUtil.message(activity, "老师设置修改密码页", "老师设置修改密码页", "老师设置－清除缓存", "android");
			myDialog.showClearDg(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes first. Then the external cache, files and internal cache
					// directories are deleted on the UI thread, and the label is set straight to
					// "(0KB)" rather than measured again.
					myDialog.dlg.dismiss();

					ClearCache.deleteDir(activity.getExternalCacheDir());
					ClearCache.deleteDir(activity.getFilesDir());
					ClearCache.deleteDir(activity.getCacheDir());

					xm_tv_common_cache.setText("(0KB)");
					Toast.makeText(activity, "清除缓存成功", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case R.id.xm_rl_quit:

			// Logout happens only from the confirm button's listener: it reports the event,
			// dismisses the dialog, then runs quit.
			myDialog.showPiGaiDg(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SendActionUtil.message(activity, "老师设置修改密码页", "老师设置修改密码页", "老师设置－完全退出", "android");
					myDialog.dlg.dismiss();
					quit();
				}
			}, "是否退出登录？");
			break;
		}
	}

	/**
	 * Ends the session by resetting the first-login flag, opening LoginActivity and finishing
	 * TeacherHomeActivity.instance when it is set. Unlike the password screen's quit, it does not
	 * finish anything else.
	 */
	public void quit() {
		// 设置成第一次登陆
		sharePreferenceUtil.setIsFirst(true);
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivity(intent);
		if (TeacherHomeActivity.instance != null) {
			TeacherHomeActivity.instance.finish();
		}
	}

	// 获取缓存
	@SuppressWarnings("unused")
	private String versionNum;
	@SuppressWarnings("unused")
	private int vnum;
	private PackageManager pm;
	/**
	 * MyObserver's callback writes these and handler reads them. cache is in bytes, and fileSize
	 * holds its formatted text, starting at "0KB".
	 */
	long cache = 0;
	long dataCache = 0;
	String fileSize = "0KB";

	@SuppressWarnings("static-access")
	private void initCache() {

		// Build.VERSION.SDK is the API level as a string. vnum is its integer form, which
		// MyObserver uses to decide whether external cache is counted.
		versionNum = Build.VERSION.SDK;
		vnum = Integer.parseInt(versionNum);
		pm = activity.getPackageManager();
		// The result arrives later through MyObserver; until then the label keeps the text from
		// the layout.
		getPackageSize(activity.getPackageName());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void getPackageSize(String packname) {
		// 得到PackageManager的class对象
		Class pma = PackageManager.class;
		// 得到pm对象的方法列表
		Method[] method_arr = pma.getDeclaredMethods();
		// 遍历方法找到getPackageSizeInfo
		for (Method method : method_arr) {
			// Reflection is used because getPackageSizeInfo is not part of the public SDK. Every
			// declared method with this name is tried with a String and the observer. An overload
			// whose parameters don't match makes invoke throw IllegalArgumentException, which is
			// printed, and the loop goes on.
			if ("getPackageSizeInfo".equals(method.getName())) {
				try {
					// 反射调用getPackageSizeInfo，调用对象是pm，第二个参数是异步回调的观察者对象
					method.invoke(pm, packname, new MyObserver());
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

	@SuppressWarnings("rawtypes")
	class MyObserver extends IPackageStatsObserver.Stub {

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
			// Below API 12 only the internal cacheSize is counted; from 12 on the external cache
			// is added. For example, cacheSize 1,000 and externalCacheSize 500 give a cache of
			// 1,500 bytes.
			if (vnum < 12) {
				cache = pStats.cacheSize;
			} else {
				long externalCache = pStats.externalCacheSize;
				cache = pStats.cacheSize + externalCache;
			}
			dataCache = pStats.dataSize;
			// A zero total skips formatting and sends message 1, which shows "(0KB)". A positive
			// total sends message 0 so the label shows the formatted fileSize.
			if (cache > 0) {

				try {
					pStats.packageName = pm.getApplicationInfo(pStats.packageName, 0).loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				fileSize = Formatter.formatFileSize(activity, cache);
				Formatter.formatFileSize(activity, dataCache);
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}

		}

	}

	/**
	 * The handler is created while the fragment is constructed on the main thread, so its messages
	 * run there and can set the label directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				xm_tv_common_cache.setText("(" + fileSize + ")");
				break;
			case 1:
				xm_tv_common_cache.setText("(0KB)");
				break;
			default:
				break;
			}
		};
	};
}
