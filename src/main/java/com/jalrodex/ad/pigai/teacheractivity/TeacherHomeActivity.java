/*
 * Main screen for teachers. It puts a sliding drawer of section entries beside one content
 * container, and swaps that container between fragment instances that are made once. It fills the
 * drawer's profile area from a JSON request keyed by the stored teacher id. It registers a push
 * alias from the stored phone; when the registration callback reports failure, aliasFailed is set
 * and onResume tries again. The back key exits only when pressed twice within two seconds.
 */
package com.jalrodex.ad.pigai.teacheractivity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.fragment.teacher.FmQuestionBanck;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherDaiPiGai;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherHasPiGai;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPaiHang;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPiGai;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.NetWork;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师端主页
 */
public class TeacherHomeActivity extends SlidingFragmentActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {
	protected static final String TAG = "TeacherHomeActivity";
	private FragmentManager fm;
	/**
	 * Transaction held across clicks. Each drawer entry begins a fresh one, while hide() and the
	 * bottom-tab cases add to whichever transaction is currently held.
	 */
	private FragmentTransaction ft;
	private RelativeLayout teacher_pg;
	private RelativeLayout teacher_at;
	private RelativeLayout teacher_wo;
	private TeacherPiGai teacherPiGai;
	private TeacherPaiHang teacherAt;
	private TeacherHasPiGai teacherWo;
	private ImageView xm_pg_rl_iv_menu;
	private ImageView x_pg_iv_up_down;
	/**
	 * Static reference to the live activity, set in initFm. onDestroy clears it only if it still
	 * points at this object, so a newer instance created before the old one is destroyed keeps its
	 * entry.
	 */
	public static TeacherHomeActivity instance;
	/**
	 * Cached connectivity result, refreshed in initFm and on each drawer-entry click. The
	 * bottom-tab cases only read it to decide whether to show a toast.
	 */
	private boolean netIsAvailable;
	private RelativeLayout xm_pg_rl_ct_pg;
	private LinearLayout xm_pg_ll_ct_yp;
	private LinearLayout xm_pg_ll_ct_pm;
	private LinearLayout xm_pg_ll_ct_bzzy;
	private LinearLayout xm_pg_ll_ct_sz;
	private TextView xm_pg_tv_ct_title;
	private SettingActivity settingActivity;
	private ImageView teacher_iv_pg;
	private ImageView teacher_iv_at;
	private ImageView teacher_iv_wo;
	private TextView teacher_tv_pg;
	private TextView teacher_tv_at;
	private TextView teacher_tv_wo;
	private LinearLayout xm_pg_ll;
	private PopupWindow popupWindow;
	private View popVew;
	private TextView xm_pg_tv_kouyu;
	private TextView xm_pg_tv_zuowen;
	private TextView xm_pg_tv_famous_teacher;
	private SharePreferenceUtil sharePreferenceUtil;
	private String teacherID;
	private TextView name;
	private TextView account;
	private TextView haopingshu;
	private TextView piguoshu;
	private RatingBar xm_pg_star;
	private ImageView tou_pic;
	protected SlidingMenu mSlidingMenu;
	private FmQuestionBanck questionBankActivity;
	private TeacherDaiPiGai teacherDaiPiGai;
	// 记录是否点击侧边栏
	private int isClickMenu;
	private MyCacheUtil myCacheUtil;
	/**
	 * Preference file read by checkTimeToUpdate. "upversion" keeps the last check time in
	 * milliseconds under the key "time".
	 */
	private SharedPreferences sp;
	private SharedPreferences spUser;
	/**
	 * Current time in milliseconds, taken at the last update check.
	 */
	private long firstTime;
	// 别名设置失败，等页面回到前台时再设置
	private volatile boolean aliasFailed;

	// 监听返回键
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	/**
	 * Back-key exit flag. Being static, it is shared by every instance of this activity; a timer
	 * task resets it to false two seconds after it is set.
	 */
	private static Boolean isQuit = false;
	// 定时器
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};
	/**
	 * Runs the task that clears isQuit. It is cancelled in onDestroy, which drops any reset still
	 * pending.
	 */
	Timer timer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initSlidingMenu runs before setContentView because it installs the behind view. initSP
		// must run before initJPush and setTeacherInfo, since both read sharePreferenceUtil and
		// teacherID.
		super.onCreate(savedInstanceState);
		// 初始化侧边栏
		initSlidingMenu();
		setContentView(R.layout.activity_teacherhome);
		findView();
		initPopWindow();
		setListener();
		initFm(savedInstanceState);
		// 初始化共享参数
		initSP();
		// 初始化极光推送
		initJPush();
		// 设置老师信息
		setTeacherInfo();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so any missing cache folder is created again
		// each time. When storage is present, a toast warns if getSDFreeSize reports less than 20.
		myCacheUtil = MyCacheUtil.getInstance();
		// 为了防止sd卡未挂载的情况
		if (myCacheUtil.ExistSDCard()) {
			// 创建缓存文件夹
			MyCacheUtil.getInstance();
			MyCacheUtil.createFolder(ConstantValue.MyCachePath);
			MyCacheUtil.getInstance();
			MyCacheUtil.createFolder(ConstantValue.MyHomeWorkCachePath);
			MyCacheUtil.createFolder(ConstantValue.MyTeacherCachePath);
			MyCacheUtil.createFolder(ConstantValue.MyImageCachePath);
			Logger.i(TAG, "sd卡剩余空间：" + myCacheUtil.getSDFreeSize());
			if (myCacheUtil.getSDFreeSize() < 20) {
				Toast.makeText(getApplicationContext(), "sd卡空间不足", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "sd卡不存在",
			 Toast.LENGTH_SHORT).show();
		}

	}

	/***
	 * 此方法用于获取时间判断升级
	 * 
	 */
	public void checkTimeToUpdate() {
		// With no saved time, the default 0 makes the difference far larger than a day, so the
		// first call always checks.
		sp = getSharedPreferences("upversion", Context.MODE_PRIVATE);
		spUser = getSharedPreferences("user", Context.MODE_PRIVATE);

		firstTime = System.currentTimeMillis();
		// 3600 * 1000 * 24 = 86,400,000 ms, one day, which fits in an int. Example: saved
		// 1,000,000 and now 90,000,000 gives 89,000,000, so the check runs and the new time is
		// stored.
		if (firstTime - sp.getLong("time", 0) > 3600 * 1000 * 24) {
			Logger.i("时间大于24小时",
					(sp.getLong("time", firstTime) - firstTime) + "");
			new CheckVersion(this).updateVersion();
			// The time is saved right after updateVersion returns, so any further call within 24
			// hours does nothing, whatever the check found.
			SharedPreferences.Editor edit = sp.edit();
			edit.putLong("time", firstTime);
			edit.commit();
			Logger.i("sp保存的时间", sp.getLong("time", 0) + "");
		}
	}

	/***
	 * 初始化侧边栏
	 */
	private void initSlidingMenu() {

		// Starts at 1, so an open that isn't preceded by a tap on the menu icon counts as a swipe.
		isClickMenu = 1;
		setBehindContentView(R.layout.teacher_wo);
		mSlidingMenu = getSlidingMenu();
		// 侧边栏在左侧
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		// 设置全屏可以拖拽
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setBehindScrollScale(0.333f);
		initOpenedListener();

	}

	private void initOpenedListener() {
		mSlidingMenu
				.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

					@Override
					public void onOpened() {
						// 0 means the menu icon in onClick triggered this open. It is reset to 1
						// so the next open counts as a swipe, and only swipe opens are reported
						// here because the icon click reports its own event.
						if (isClickMenu == 0) {
							isClickMenu = 1;
						} else {
							SendActionUtil.message(TeacherHomeActivity.this,
									"老师-批改主页", "老师-批改主页", "老师滑动打开抽屉", "android");
							Logger.i(TAG, "滑动弹出抽屉");
						}
						// Every opening refreshes the profile, but setTeacherInfo only sends a
						// request while the name view is still empty.
						setTeacherInfo();
					}
				});

	}

	/***
	 * 初始化共享参数
	 */
	private void initSP() {

		// Reads the "user" preference file. teacherID is read only here, so a later change is seen
		// only by a new instance.
		sharePreferenceUtil = new SharePreferenceUtil(
				getApplicationContext(), "user");
		teacherID = sharePreferenceUtil.getId();
	}

	/***
	 * 初始化极光推送
	 */
	private void initJPush() {
		// Push delivery is resumed on every create, before the alias is set.
		JPushInterface.resumePush(getApplicationContext());
		// 讲电话号码设置为别名
		setJPush(sharePreferenceUtil.getPhone());

	}

	/***
	 * 设置别名的方法，失败时在页面回到前台时重试
	 */
	private void setJPush(final String phone) {
		// 设置别名
		if (phone==null) {
			// A null phone only shows a toast. No alias is attempted and aliasFailed is left as it
			// is, so onResume will not retry on this account.
			Toast.makeText(getApplicationContext(), "电话号不存在", Toast.LENGTH_SHORT).show();
		}else{
		// The result arrives in a callback, where status 0 means success. Any other status sets
		// aliasFailed, so onResume retries with the phone read at that moment.
		JPushInterface.setAlias(this , phone, new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				// 状态码为 0 的时候 表示 别名设置成功
				Logger.i(TAG, "状态码：" + arg0);
				Logger.i(TAG, "alias：" + arg1);
				if (arg0 != 0) {
					Logger.i(TAG, "执行循环直到设置成功为止");
					// A non-zero status marks the alias as failed. It is set again with the
					// current phone the next time the page comes to the front.
					aliasFailed = true;
				}

			}
		});}
	}

	private void findView() {
		// Lookups resolve against the layout set in onCreate, so this must run after
		// setContentView. The popup's two options are looked up separately in initPopWindow.
		teacher_pg = (RelativeLayout) findViewById(R.id.teacher_pg);
		teacher_at = (RelativeLayout) findViewById(R.id.teacher_at);
		teacher_wo = (RelativeLayout) findViewById(R.id.teacher_wo);

		xm_pg_rl_ct_pg = (RelativeLayout) findViewById(R.id.xm_pg_rl_ct_pg);
		xm_pg_ll_ct_yp = (LinearLayout) findViewById(R.id.xm_pg_ll_ct_yp);
		xm_pg_ll_ct_pm = (LinearLayout) findViewById(R.id.xm_pg_ll_ct_pm);
		xm_pg_ll_ct_bzzy = (LinearLayout) findViewById(R.id.xm_pg_ll_ct_bzzy);
		xm_pg_ll_ct_sz = (LinearLayout) findViewById(R.id.xm_pg_ll_ct_sz);
		xm_pg_ll = (LinearLayout) findViewById(R.id.xm_pg_ll);
		teacher_iv_pg = (ImageView) findViewById(R.id.teacher_iv_pg);
		teacher_iv_at = (ImageView) findViewById(R.id.teacher_iv_at);
		teacher_iv_wo = (ImageView) findViewById(R.id.teacher_iv_wo);
		xm_pg_rl_iv_menu = (ImageView) findViewById(R.id.xm_pg_rl_iv_menu);
		x_pg_iv_up_down = (ImageView) findViewById(R.id.x_pg_iv_up_down);
		teacher_tv_pg = (TextView) findViewById(R.id.teacher_tv_pg);
		teacher_tv_at = (TextView) findViewById(R.id.teacher_tv_at);
		teacher_tv_wo = (TextView) findViewById(R.id.teacher_tv_wo);
		xm_pg_tv_ct_title = (TextView) findViewById(R.id.xm_pg_tv_ct_title);
		xm_pg_tv_famous_teacher = (TextView) findViewById(R.id.xm_pg_tv_famous_teacher);
		name = (TextView) findViewById(R.id.name);
		account = (TextView) findViewById(R.id.account);
		haopingshu = (TextView) findViewById(R.id.haopingshu);
		piguoshu = (TextView) findViewById(R.id.piguoshu);
		xm_pg_star = (RatingBar) findViewById(R.id.xm_pg_star);
		tou_pic = (ImageView) findViewById(R.id.tou_pic);

	}

	private void setListener() {
		// Registers the menu icon and the five drawer entries. xm_pg_ll gets its listener in
		// setLLListener, and the popup options get theirs in setPopListener.
		xm_pg_rl_iv_menu.setOnClickListener(this);
		xm_pg_rl_ct_pg.setOnClickListener(this);
		xm_pg_ll_ct_yp.setOnClickListener(this);
		xm_pg_ll_ct_pm.setOnClickListener(this);
		xm_pg_ll_ct_bzzy.setOnClickListener(this);
		xm_pg_ll_ct_sz.setOnClickListener(this);

	}

	private void initBottom() {

		// Resets all three bottom tabs to the normal icon and black text. Each tab case then
		// highlights only its own tab.
		teacher_iv_pg.setImageResource(R.drawable.correct_big_normal);
		teacher_tv_pg
				.setTextColor(getResources().getColor(R.color.jalrodex_pg_black));
		teacher_iv_at.setImageResource(R.drawable.ranking_normal);
		teacher_tv_at
				.setTextColor(getResources().getColor(R.color.jalrodex_pg_black));
		teacher_iv_wo.setImageResource(R.drawable.me_normal);
		teacher_tv_wo
				.setTextColor(getResources().getColor(R.color.jalrodex_pg_black));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initFm(Bundle savedInstanceState) {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		instance = this;
		// Connectivity is checked once here; the tab cases reuse this value until a drawer entry
		// refreshes it.
		netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
		if (!netIsAvailable) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		}

		// 初始化二级界面

		teacherPiGai = new TeacherPiGai();

		teacherAt = new TeacherPaiHang();
		questionBankActivity = new FmQuestionBanck();
		settingActivity = new SettingActivity();
		teacherWo = new TeacherHasPiGai();
		// This fragment is the content shown first, matching the drawer's 批改 entry, which is where
		// the later ft.replace puts it.
		teacherDaiPiGai = new TeacherDaiPiGai();
		// 动态添加一个界面
		ft.replace(R.id.teacher_iv_ll_container, teacherDaiPiGai).commit();
		// 显示内容页
		getSlidingMenu().showContent();
	}

	/***
	 * 初始化二级界面的一些基本信息
	 */
	private void initLeftMenu() {
		// Hides the ranking dropdown and clears every drawer entry's highlight. The caller then
		// marks its own entry, and only the ranking entry makes the dropdown visible again.
		setLLListener();
		xm_pg_rl_ct_pg.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
		xm_pg_ll_ct_yp.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
		xm_pg_ll_ct_pm.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
		xm_pg_ll_ct_bzzy.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
		xm_pg_ll_ct_sz.setBackgroundColor(getResources().getColor(
				R.color.jalrodex_pg_content_black));
	}

	public void setLLListener() {
		xm_pg_ll.setVisibility(View.GONE);
		// A view holds a single OnClickListener, so registering again on each call just replaces
		// the same one.
		xm_pg_ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches every click by view id: drawer entries, the menu icon, the ranking dropdown
		// with its two popup options, and the bottom tabs.
		switch (v.getId()) {
		case R.id.xm_pg_ll:
			showPop();
			break;
		case R.id.teacher_pg:
			initBottom();
			teacher_iv_pg.setImageResource(R.drawable.correct_big_highlighted);
			teacher_tv_pg.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			// Adds hides for the three tab fragments to the held transaction, then shows the
			// chosen one; the other fragments' onPause is called directly.
			hide();
			ft.show(teacherPiGai);
			teacherAt.onPause();
			teacherWo.onPause();

			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.teacher_at:
			initBottom();
			teacher_iv_at.setImageResource(R.drawable.ranking_highlighted);
			teacher_tv_at.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));

			hide();
			ft.show(teacherAt);

			teacherPiGai.onPause();
			teacherWo.onPause();
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.teacher_wo:
			if (!netIsAvailable) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			initBottom();
			teacher_iv_wo.setImageResource(R.drawable.me_highlighted);
			teacher_tv_wo.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			hide();
			ft.show(teacherWo);

			teacherAt.onPause();
			teacherPiGai.onPause();
			// Only this tab calls its fragment's onResume directly.
			teacherWo.onResume();
			break;
		case R.id.xm_pg_rl_iv_menu:
			// Right after showMenu, isClickMenu is set to 0, and the opened listener checks it to
			// skip its swipe report for this open.
			mSlidingMenu.showMenu(true);
			Logger.i(TAG, "点击弹出抽屉");
			// 0表示通过按钮打开抽屉
			isClickMenu = 0;
			SendActionUtil.message(TeacherHomeActivity.this, "老师-批改主页",
					"老师-批改主页", "老师点击抽屉按钮", "android");
			break;

		case R.id.xm_pg_tv_zuowen:
			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_排名_写作老师");
			// Picking a popup option changes the dropdown label, which option is highlighted, and
			// the ranking fragment's teacher type, then closes the popup.
			xm_pg_tv_famous_teacher.setText("写作老师");
			xm_pg_tv_kouyu.setBackgroundResource(0);
			xm_pg_tv_zuowen
					.setBackgroundResource(R.drawable.xialakuang_gray);
			popupWindow.dismiss();
			// 设置老师类型
			teacherAt.setZuoWenTeacher();
			break;
		case R.id.xm_pg_tv_kouyu:

			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_排名_口语老师");
			xm_pg_tv_famous_teacher.setText("口语老师");
			xm_pg_tv_kouyu
					.setBackgroundResource(R.drawable.xialakuang_gray);
			xm_pg_tv_zuowen.setBackgroundResource(0);
			popupWindow.dismiss();
			// 设置老师类型
			teacherAt.setKouYuTeacher();
			break;
		case R.id.xm_pg_rl_ct_pg:
			// Each drawer entry follows the same steps: start a new transaction, refresh
			// connectivity, reset highlights through initLeftMenu, mark itself, set the title,
			// replace the container, close the drawer, commit.
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();
			xm_pg_rl_ct_pg.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("批改");

			ft.replace(R.id.teacher_iv_ll_container, teacherDaiPiGai);

			getSlidingMenu().showContent();
			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_批改");
			SendActionUtil.message1(TeacherHomeActivity.this,
					"进入_T_批改界面");
			ft.commit();
			break;
		case R.id.xm_pg_ll_ct_yp:
			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_已批改");
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();
			xm_pg_ll_ct_yp.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("已批");
			ft.replace(R.id.teacher_iv_ll_container, teacherWo);
			getSlidingMenu().showContent();
			SendActionUtil.message1(TeacherHomeActivity.this,
					"进入_T_已批改界面");

			ft.commit();
			break;
		case R.id.xm_pg_ll_ct_pm:
			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_排名");
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();
			// Only the ranking entry shows the dropdown used to pick the teacher type.
			xm_pg_ll.setVisibility(View.VISIBLE);
			xm_pg_ll_ct_pm.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("排名");

			ft.replace(R.id.teacher_iv_ll_container, teacherAt);
			getSlidingMenu().showContent();
			SendActionUtil.message1(TeacherHomeActivity.this, "进入_T_排名界面");
			ft.commit();
			break;
		case R.id.xm_pg_ll_ct_bzzy:
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();
			xm_pg_ll_ct_bzzy.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("布置作业");
			ft.replace(R.id.teacher_iv_ll_container, questionBankActivity);

			getSlidingMenu().showContent();
			SendActionUtil.message(TeacherHomeActivity.this, "for teacher",
					"for teacher", "click", "T_布置作业");
			SendActionUtil.message1(TeacherHomeActivity.this,
					"进入_T_布置作业界面");
			ft.commit();
			break;
		case R.id.xm_pg_ll_ct_sz:
			ft = fm.beginTransaction();
			netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
			initLeftMenu();
			xm_pg_ll_ct_sz.setBackgroundColor(getResources().getColor(
					R.color.jalrodex_pg_content_selected_black));
			xm_pg_tv_ct_title.setText("设置");

			ft.replace(R.id.teacher_iv_ll_container, settingActivity);
			getSlidingMenu().showContent();

			
			SendActionUtil.message(TeacherHomeActivity.this, "老师-抽屉页",
					"老师-抽屉页", "老师抽屉点击“设置”", "android");
			SendActionUtil.message1(TeacherHomeActivity.this,
					"进入_T_设置界面");
			ft.commit();
			break;
		default:
			break;
		}

	}
/***
 * 显示老师信息
 */
	private void setTeacherInfo() {
		// trim stays null when the name view wasn't found. TextUtils.isEmpty treats null as empty,
		// so the profile is requested; once a name is shown, later calls skip the request.
		String trim = null;
		if (name!=null) {
			trim= name.getText().toString().trim();
			
		}
		if (TextUtils.isEmpty(trim)) {
			// 根据老师id去获得老师信息并设置
			getUserInfo(teacherID);
		}
		// 根据是作文老师还是口语老师设置界面,隐藏一些选项
		if (sharePreferenceUtil.getIsZuoWenTeacher()) {
			// The 布置作业 entry is hidden here for that teacher type. Nothing in this class makes it
			// visible again.
			xm_pg_ll_ct_bzzy.setVisibility(View.GONE);
		}
	}

	private void hide() {
		// Only adds operations to the held transaction; the caller then adds a show for the chosen
		// fragment.
		ft.hide(teacherAt);
		ft.hide(teacherPiGai);
		ft.hide(teacherWo);
	}

	/***
	 * 重写onKeyDown实现点击执行两次返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// The first press sets isQuit and schedules its reset after 2000 ms. A second press
			// inside that window finishes and ends the process with System.exit(0). Example:
			// presses at 0 ms and 1500 ms exit; at 0 ms and 2500 ms the second press only shows
			// the toast again.
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				TimerTask task = null;
				task = new TimerTask() {
					public void run() {
						isQuit = false;
					}
				};
				// 2秒钟之后，isQuit改为false，再按一次就不行
				timer.schedule(task, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}
		// super.onKeyDown is not called, and false is returned for every key, the back key
		// included.
		return false;

	}

	@Override
	protected void onResume() {
		// Clears notifications every time the page returns to the front. The flag is cleared
		// before the alias retry so that a new failure can set it again.
		clearNotification();
		JPushInterface.clearAllNotifications(getApplicationContext());
		if (aliasFailed) {
			aliasFailed = false;
			setJPush(sharePreferenceUtil.getPhone());
		}
		super.onResume();

	}

	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) this  
			    .getSystemService(Context.NOTIFICATION_SERVICE);  
			  // cancel(0) removes only this app's notification posted with id 0; the push
			  // library's own notifications are cleared by the JPush call in onResume.
			  notificationManager.cancel(0);	
	}

	/***
	 * 获取个人信息
	 */
	public void getUserInfo(String id) {
		// 判断网络
		boolean netIsAvailable = NetWork.netIsAvailable(this);
		if (!netIsAvailable) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();

		} else {
			// The id is joined into the request path, so a null id appears as the text "null".
			Logger.i(TAG, "https://api.teacherapp.example/teachers/" + id
					+ ".json");
			// 申请网络请求
			ConstantValue.client.get("https://api.teacherapp.example/teachers/" + id + ".json",
					new AsyncHttpResponseHandler() {
						// Failures are ignored, so the name view stays empty and the next
						// setTeacherInfo call asks again.
						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
						}

						@Override
						public void onSuccess(String arg0) {
							super.onSuccess(arg0);

							try {
								// 创建Bitmap解析类
								FinalBitmap instence = FinalBitmap
										.create(TeacherHomeActivity.this);
								// 创建json
								JSONObject j = new JSONObject(arg0);
								// 获取json中的值
								String teacherName = j
										.getString("teacher_name");
								// If any of the five keys is missing, JSONException is thrown
								// before any view is filled, so a bad response leaves the whole
								// profile unchanged.
								String phone = j.getString("phone");
								String correct_count = j
										.getString("correct_count");
								String high_opinion = j
										.getString("high_opinion");
								String teacher_avatar = j
										.getString("teacher_avatar");
								// 填充进数据
								name.setText(teacherName);
								account.setText(phone);
								piguoshu.setText(correct_count);
								haopingshu.setText(high_opinion);
								// high_opinion is shown both as text and as the star rating; for
								// example "4.5" gives 4.5 stars. parseFloat throws
								// NumberFormatException on non-numeric text, and the JSONException
								// handler does not catch that.
								xm_pg_star.setRating(Float
										.parseFloat(high_opinion));
								// FinalBitmap, from the afinal library, loads the avatar address
								// into tou_pic.
								instence.display(tou_pic, teacher_avatar);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	private void initPopWindow() {
		// The popup is built once in onCreate and reused. Its options send their clicks to
		// onClick, and its dismissal goes to onDismiss.
		popVew = View.inflate(this, R.layout.pop_window_kouyu_zuowen_teacher,
				null);
		xm_pg_tv_kouyu = (TextView) popVew.findViewById(R.id.xm_pg_tv_kouyu);
		xm_pg_tv_zuowen = (TextView) popVew.findViewById(R.id.xm_pg_tv_zuowen);
		popupWindow = new PopupWindow(popVew, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_teacher_anim_style);
		// 设置popupwindow背景颜色
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 监听显示隐藏
		popupWindow.setOnDismissListener(this);
		// 处理遮挡
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setPopListener();
	}

	private void setPopListener() {
		xm_pg_tv_kouyu.setOnClickListener(this);
		xm_pg_tv_zuowen.setOnClickListener(this);

	}

	private void showPop() {
		Logger.i(TAG, "显示pop");
		// The arrow turns up here and back down in onDismiss, which runs however the popup closes,
		// including after an option is picked.
		x_pg_iv_up_down.setImageResource(R.drawable.up_zdy);
		popupWindow.showAsDropDown(x_pg_iv_up_down, 0, 0);
	}

	@Override
	public void onDismiss() {
		x_pg_iv_up_down.setImageResource(R.drawable.down_zdy);

	}


	@Override
	protected void onDestroy() {
		// Cancelling both timers drops any isQuit reset still pending before the activity goes
		// away.
		tExit.cancel();
		timer.cancel();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
