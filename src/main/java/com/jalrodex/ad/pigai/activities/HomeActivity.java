/*
 * Hosts the main screen, where five fragments share one container under a row of bottom tabs.
 * onCreate finds the views, builds or restores the fragments, highlights the zt tab, resumes push,
 * sets the alias to the stored phone, then runs a once-a-day version check and activity report.
 * Each tab click hides all fragments and shows one inside a single transaction. A failed alias
 * attempt raises a flag that onResume consumes to try again. A static instance field exposes the
 * live activity, and a static flag plus a timer give press-back-twice-to-exit.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.fragment.FmGuangchang;
import com.jalrodex.ad.pigai.fragment.FmPigai;
import com.jalrodex.ad.pigai.fragment.FmWo;
import com.jalrodex.ad.pigai.fragment.FmZuoTi;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPaiHang;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.VersionUtil;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "HomeActivity";
	private RelativeLayout xm_pg_bottom_rl_zt;
	private ImageView xm_pg_bottom_iv_zt;
	private TextView xm_pg_bottom_tv_zt;
	private RelativeLayout xm_pg_bottom_rl_pg;
	private ImageView xm_pg_bottom_iv_pg;
	private TextView xm_pg_bottom_tv_pg;
	private RelativeLayout xm_pg_bottom_rl_fx;
	private ImageView xm_pg_bottom_iv_fx;
	private TextView xm_pg_bottom_tv_fx;
	private RelativeLayout xm_pg_bottom_rl_wo;
	private ImageView xm_pg_bottom_iv_wo;
	private TextView xm_pg_bottom_tv_wo;
	private RelativeLayout xm_pg_bottom_rl_gc;
	private ImageView xm_pg_bottom_iv_gc;
	private TextView xm_pg_bottom_tv_gc;
	private FmPigai fmPigai;
	private TeacherPaiHang fmPaiHang;
	private FmWo fmWo;
	/**
	 * Static, so it is shared by every instance of the activity; it is true only during the two
	 * seconds after a first back press, until the timer task resets it.
	 */
	private static Boolean isQuit = false;
	/**
	 * Runs the task that resets isQuit; onDestroy cancels it.
	 */
	Timer timer = new Timer();
	private long firstTime;
	// 别名设置失败，等页面回到前台时再设置
	private volatile boolean aliasFailed;
	private SharedPreferences sp;
	private SharedPreferences spUser;
	private MyCacheUtil myCacheUtil;
	private FmGuangchang fmGuangchang;
	/**
	 * Set at the end of init and cleared in onDestroy only while it still points to this activity,
	 * so destroying an older instance never clears a newer one.
	 */
	public static HomeActivity instance = null;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Read again on every tab click, so the network toasts reflect the moment of the click.
	 */
	private boolean netIsAvailable;
	private FmZuoTi fmZuoTi;
	private FragmentManager fm;
	/**
	 * The transaction in progress; initFm and onClick each begin a new one, and hide() adds to
	 * whichever is current.
	 */
	private FragmentTransaction ft;
	

	/**
	 * Order matters: views must be found before listeners and colours are set, and init must run
	 * before checkTimeToUpdate, because sendHuoYuYongHu reads sharePreferenceUtil and instance,
	 * which init sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewId();
		setListener();
		initFm(savedInstanceState);
		// initBottom resets every icon first and initZuoYe then highlights the zt tab; reversing
		// the two calls would erase the highlight.
		initBottom();
		initZuoYe();
		init();
		checkTimeToUpdate();
	}

	/**
	 * 默认跳转到做题界面
	 */
	private void initZuoYe() {
		// Only the tab's look is set here; initFm is what shows the matching fragment.
		xm_pg_bottom_iv_zt.setImageResource(R.drawable.problems_highlighted);
		xm_pg_bottom_tv_zt.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_green));
		
	}

	private void init() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
				"user");
		
		
		// Relies on sharePreferenceUtil, created just above, for the stored phone.
		initJPush();
		
		
		
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		}
		
		instance = this;
	}

	/**
	 *  极光推送初始化
	 */
	private void initJPush() {
		// 恢复推送并设置Alias
		JPushInterface.resumePush(getApplicationContext());
		// With a null phone, setJPush shows a toast and sets no alias.
		setJPush(sharePreferenceUtil.getPhone());
	}

	/**
	 * 保存各个Fragment
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores each fragment under its class name, the same keys initFm reads back on
		// re-creation.
		super.onSaveInstanceState(outState);
		fm.putFragment(outState, FmPigai.class.getName(), fmPigai);
		fm.putFragment(outState, TeacherPaiHang.class.getName(), fmPaiHang);
		fm.putFragment(outState, FmWo.class.getName(), fmWo);
		fm.putFragment(outState, FmZuoTi.class.getName(), fmZuoTi);
		fm.putFragment(outState, FmGuangchang.class.getName(), fmGuangchang);
	}

	private void initFm(Bundle savedInstanceState) {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		
		// New instances are built on every call; after a re-creation the else branch below
		// replaces them with the restored ones.
		fmPigai = (FmPigai) FmPigai.instantiate(this, FmPigai.class.getName());
		fmPaiHang =(TeacherPaiHang) TeacherPaiHang.instantiate(this, TeacherPaiHang.class.getName());
		fmZuoTi = (FmZuoTi) FmZuoTi.instantiate(this, FmZuoTi.class.getName());
		fmWo = (FmWo) FmWo.instantiate(this, FmWo.class.getName());
		fmGuangchang = (FmGuangchang) FmGuangchang.instantiate(this, FmGuangchang.class.getName());

		Logger.i(TAG, "是否添加了savedInstanceState=" + savedInstanceState);
		// A null bundle means a fresh start, so all five fragments are added to one container. On
		// re-creation the fragment manager has already restored them, and the fresh instances
		// above are replaced by the ones saved under class-name keys.
		if (savedInstanceState == null) {
			ft.add(R.id.xm_pg_bottom_iv_ll_container, fmZuoTi);
			ft.add(R.id.xm_pg_bottom_iv_ll_container, fmPigai);
			ft.add(R.id.xm_pg_bottom_iv_ll_container, fmPaiHang);
			ft.add(R.id.xm_pg_bottom_iv_ll_container, fmWo);
			ft.add(R.id.xm_pg_bottom_iv_ll_container, fmGuangchang);
		} else {
			fmPigai = (FmPigai) fm.getFragment(savedInstanceState, FmPigai.class.getName());
			fmPaiHang = (TeacherPaiHang) fm.getFragment(savedInstanceState, TeacherPaiHang.class.getName());
			fmWo = (FmWo) fm.getFragment(savedInstanceState, FmWo.class.getName());
			fmZuoTi = (FmZuoTi) fm.getFragment(savedInstanceState, FmZuoTi.class.getName());
			fmGuangchang = (FmGuangchang) fm.getFragment(savedInstanceState, FmGuangchang.class.getName());
		}
		Logger.i(TAG, "执行了初始化");

		Logger.i(TAG, "是否添加了fmpigai=" + fmPigai.isAdded());

		// Both branches end the same way: all five fragments are hidden and fmZuoTi is shown, so
		// the first tab's page is the one visible at start and after a restore.
		hide();
		if (!fmZuoTi.isAdded()) {
			ft.show(fmZuoTi);
		} else {
			ft.show(fmZuoTi);
		}
		ft.commit();
	}

	/**
	 * 将五个碎片都隐藏
	 */
	private void hide() {
		// Only adds hide operations to the current ft without committing; the caller must have
		// begun ft and must commit it.
		ft.hide(fmPigai);
		ft.hide(fmPaiHang);
		ft.hide(fmWo);
		ft.hide(fmZuoTi);
		ft.hide(fmGuangchang);
	}

	private void findViewId() {
		xm_pg_bottom_rl_zt = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_zt);
		xm_pg_bottom_iv_zt = (ImageView) findViewById(R.id.xm_pg_bottom_iv_zt);
		xm_pg_bottom_tv_zt = (TextView) findViewById(R.id.xm_pg_bottom_tv_zt);
		xm_pg_bottom_rl_pg = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_pg);
		xm_pg_bottom_iv_pg = (ImageView) findViewById(R.id.xm_pg_bottom_iv_pg);
		xm_pg_bottom_tv_pg = (TextView) findViewById(R.id.xm_pg_bottom_tv_pg);
		xm_pg_bottom_rl_fx = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_fx);
		xm_pg_bottom_iv_fx = (ImageView) findViewById(R.id.xm_pg_bottom_iv_fx);
		xm_pg_bottom_tv_fx = (TextView) findViewById(R.id.xm_pg_bottom_tv_fx);
		xm_pg_bottom_rl_gc = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_gc);
		xm_pg_bottom_iv_gc = (ImageView) findViewById(R.id.xm_pg_bottom_iv_gc);
		xm_pg_bottom_tv_gc = (TextView) findViewById(R.id.xm_pg_bottom_tv_gc);
		xm_pg_bottom_rl_wo = (RelativeLayout) findViewById(R.id.xm_pg_bottom_rl_wo);
		xm_pg_bottom_iv_wo = (ImageView) findViewById(R.id.xm_pg_bottom_iv_wo);
		xm_pg_bottom_tv_wo = (TextView) findViewById(R.id.xm_pg_bottom_tv_wo);
	}

	private void setListener() {
		xm_pg_bottom_rl_zt.setOnClickListener(this);
		xm_pg_bottom_rl_pg.setOnClickListener(this);
		xm_pg_bottom_rl_fx.setOnClickListener(this);
		xm_pg_bottom_rl_gc.setOnClickListener(this);
		xm_pg_bottom_rl_wo.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start: when external storage exists, the cache folders are created and the
		// free space is checked, otherwise a toast reports the missing card.
		myCacheUtil = MyCacheUtil.getInstance();
		if (myCacheUtil.ExistSDCard()) {
			myCacheUtil.getInstance().createFolder(ConstantValue.MyCachePath);
			myCacheUtil.getInstance().createFolder(
					ConstantValue.MyHomeWorkCachePath);
			myCacheUtil.createFolder(ConstantValue.MyTeacherCachePath);
			myCacheUtil.createFolder(ConstantValue.MyImageCachePath);
			Logger.i(TAG, "sd卡剩余空间：" + myCacheUtil.getSDFreeSize());
			// A free size under 20, in the unit getSDFreeSize returns, triggers a warning toast;
			// the folders are still created.
			if (myCacheUtil.getSDFreeSize() < 20) {
				Toast.makeText(getApplicationContext(), "sd卡空间不足",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "sd卡不存在",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Each click begins one transaction that is committed once after the switch; every case
		// calls hide() before its show, so only the chosen fragment stays visible.
		ft = fm.beginTransaction();
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		switch (v.getId()) {
		case R.id.xm_pg_bottom_rl_zt:
			SendActionUtil.message(this, "do", "do", "click", "A_Menu");
			Logger.i(TAG, "点击做题");
			// initBottom returns the four icons to normal, then this tab's icon and text turn
			// green.
			initBottom();
			xm_pg_bottom_iv_zt.setImageResource(R.drawable.problems_highlighted);
			xm_pg_bottom_tv_zt.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			Logger.i(TAG, "fmZuoTi.isAdded()=" + fmZuoTi.isAdded());
			if (!fmZuoTi.isAdded()) {
				ft.show(fmZuoTi);
			} else {
				ft.show(fmZuoTi);
			}
			break;
		case R.id.xm_pg_bottom_rl_pg:
			SendActionUtil.message(this, "homework", "homework", "click", "B_Menu");
			SendActionUtil.message1(this, "进入_S_作业菜单界面");
			Logger.i(TAG, "点击批改");
			initBottom();
			xm_pg_bottom_iv_pg.setImageResource(R.drawable.homework_highlighted);
			xm_pg_bottom_tv_pg.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			Logger.i(TAG, "fmPigai.isAdded()=" + fmPigai.isAdded());
			if (!fmPigai.isAdded()) {
				ft.show(fmPigai);
			} else {
				ft.show(fmPigai);
			}
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}

			break;
		// This case sends no analytics event and highlights no icon, so after initBottom all four
		// icons keep their normal look.
		case R.id.xm_pg_bottom_rl_gc:
			initBottom();
			Logger.i(TAG, "点击广场");
			hide();
			ft.show(fmGuangchang);
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xm_pg_bottom_rl_fx:
			SendActionUtil.message(this, "teacher", "teacher", "click", "C_Menu");
			SendActionUtil.message1(this, "进入_S_名师界面");
			Logger.i(TAG, "点击发现");
			initBottom();
			xm_pg_bottom_iv_fx.setImageResource(R.drawable.teacher_highlighted);
			xm_pg_bottom_tv_fx.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			Logger.i(TAG, "fmFaxian.isAdded()=" + fmPaiHang.isAdded());
			if (!fmPaiHang.isAdded()) {
				ft.show(fmPaiHang);
			} else {
				ft.show(fmPaiHang);
			}
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xm_pg_bottom_rl_wo:
			SendActionUtil.message(this, "me", "me", "click", "D_Meun");
			SendActionUtil.message1(getApplicationContext(), "进入_S_我界面");
			
			initBottom();
			xm_pg_bottom_iv_wo.setImageResource(R.drawable.me_highlighted);
			xm_pg_bottom_tv_wo.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			Logger.i(TAG, "fmWo.isAdded()=" + fmWo.isAdded());
			if (!fmWo.isAdded()) {
				ft.show(fmWo);
			} else {
				ft.show(fmWo);
			}
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			// The student info refresh is skipped while FmWo.instance is null.
			if (FmWo.instance != null) {
				FmWo.instance.getStudentInfo();
			}

			break;
		}

		ft.commit();
	}

	/**
	 * 将图片都设为原色
	 */
	private void initBottom() {
		// Covers the zt, pg, fx and wo icons and texts; the gc tab's views are not touched here.
		xm_pg_bottom_iv_zt.setImageResource(R.drawable.problems_normal);
		xm_pg_bottom_tv_zt.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_black));
		xm_pg_bottom_iv_pg.setImageResource(R.drawable.homework_normal);
		xm_pg_bottom_tv_pg.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_black));
		xm_pg_bottom_iv_fx.setImageResource(R.drawable.teacher_normal);
		xm_pg_bottom_tv_fx.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_black));
		xm_pg_bottom_iv_wo.setImageResource(R.drawable.me_normal);
		xm_pg_bottom_tv_wo.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_black));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First back press sets isQuit and schedules its reset after 2000 ms; a second press
		// inside that window finishes and exits. Example: presses at 0 s and 1.5 s exit; at 0 s
		// and 2.5 s the second press only starts a new window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isQuit == false) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);
			} else {
				this.finish();
				// Ends the whole process right after finishing the activity.
				System.exit(0);
			}
		}
		return false;

	}

	/**
	 * 比较时间，检查是否要更新
	 */
	public void checkTimeToUpdate() {
		
		sp = getSharedPreferences("upversion", Activity.MODE_PRIVATE);
		spUser = getSharedPreferences("user", Activity.MODE_PRIVATE);//获取Preferences
															
		firstTime = System.currentTimeMillis();
		// The stored time defaults to 0 when absent, so on the first run the gap equals the whole
		// current epoch time and the check always fires.
		long intervalTime = firstTime
				- sp.getLong("time", 0);
		// 86,400,000 ms, and the gap must be strictly larger. Example: saved at 1,000,000 and now
		// 87,400,001 gives 86,400,001, which triggers; a 12-hour gap of 43,200,000 does not.
		long dayMillis = 1000 * 60 * 60 * 24;
		if (intervalTime > dayMillis) {
			Logger.i("时间大于24小时",
					"" + (sp.getLong("time", firstTime) - firstTime));
			CheckVersion util = new CheckVersion(HomeActivity.this);
			util.updateVersion();
			SharedPreferences.Editor edit = sp.edit();
			// Saving the current time starts a new 24-hour window, so a later call within it skips
			// both the version check and the activity report.
			edit.putLong("time", firstTime);
			edit.commit();
			Logger.i("sp保存的时间", "" + sp.getLong("time", 0));
			/**
			 * 发送活跃用户
			 */
			sendHuoYuYongHu();
		}
	}
	
	/**
	 * 每天第一次打开app时发送活跃用户数据
	 */
	private void sendHuoYuYongHu() {
		// Sends the user id from the user preferences, a fixed app name and the version name read
		// through the static instance, which init has already set.
		RequestParams params = new RequestParams();
		params.put("user_id", sharePreferenceUtil.getId());
		params.put("app_name", "examplepigai");
		params.put("app_version", VersionUtil.getVersionName(instance));
		ConstantValue.client.post("http://appbg.example/api/v1/activities/create",
				params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.i(TAG, "content=" + content);
						// The reply's status node is only logged; neither success nor failure
						// changes any state or retries.
						String nodeJson = JsonUtil.getNodeJson(content, "status");
						Logger.i(TAG, "nodeJson=" + nodeJson);
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
		
	}

	/**
	 * 设置极光推送的别名
	 */
	private void setJPush(final String phone) {
		if (phone == null) {
			Toast.makeText(getApplicationContext(), "电话号不存在",
					Toast.LENGTH_SHORT).show();
		} else {
			JPushInterface.setAlias(this, phone, new TagAliasCallback() {

				@Override
				public void gotResult(int code, String alias,
						Set<String> tags) {
					Logger.i(TAG, "状态码：" + code);
					Logger.i(TAG, "alias：" + alias);
					// Code 0 is success. Any other code marks the alias as failed; it is set again
					// with the current phone the next time the page comes to the front.
					if (code == 0) {// 执行成功

					} else {
						Logger.i(TAG, "执行循环直到设置成功为止");
						// The field is volatile, so this write from the callback is seen by the
						// thread that runs onResume.
						aliasFailed = true;
					}

				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		// Each return to the front cancels the notification with id 0 and every push notification.
		clearNotification();
		JPushInterface.clearAllNotifications(getApplicationContext());
		if (aliasFailed) {
			// The flag is cleared before the retry, so a new failure from that attempt can raise
			// it again.
			aliasFailed = false;
			setJPush(sharePreferenceUtil.getPhone());
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer thread and drops any pending reset of isQuit.
		timer.cancel();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void clearNotification(){
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

}
