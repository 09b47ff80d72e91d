/*
 * Shows two teacher ranking boards, a praise (好评) list and a diligence (勤劳) list, for either
 * spoken (口语) or composition (作文) teachers. The feed to load is chosen from myPaiHang (the board)
 * and the static teacherStatus (the teacher type). Each board owns its own PullListView and its
 * own FaXianAsyncHttp helper. A load tries the global list in GloableParameters first, then a file
 * cache, then the network; the helper's success or failure comes back through boardListener, which
 * shows the list, the progress bar or the retry image. Tab clicks, popup choices and row clicks
 * change that state, reload, send event messages through SendActionUtil and open
 * FamousTeacherActionActivity.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.FamousTeacherActionActivity;
import com.jalrodex.ad.pigai.adapter.FaXianAsyncHttp;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallBackFaXian;
import com.jalrodex.ad.pigai.util.FileUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyObjectReadAndWriteUtils;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.NetWork;

/**
 * Implements the helper callback interface itself, but initFaXian registers boardListener wrappers
 * rather than this, so the two callback overrides below run only after the wrapper's board check
 * passes.
 */
public class TeacherPaiHang extends Fragment implements View.OnClickListener,
		PullListView.IXListViewListener, AdapterView.OnItemClickListener, GetUpDownDataCallBackFaXian,
		PopupWindow.OnDismissListener {
	private static final String TAG = "TeacherAt";
	private FragmentActivity activity;
	private View view;
	private FamousTeacherData fstData;
	/**
	 * Board now on screen: 1 for the praise list, 2 for the diligence list. Click handling,
	 * refresh, item clicks and callbacks all branch on it, and any other value makes those
	 * switches do nothing.
	 */
	private int myPaiHang;
	private Intent intent;
	/**
	 * Helper bound to the praise list; faXianAsyncHttpQinLao is bound to the diligence list, so
	 * each board's requests and replies stay apart.
	 */
	private FaXianAsyncHttp faXianAsyncHttp;
	private FaXianAsyncHttp faXianAsyncHttpQinLao;

	/** 1:口语老师 2:作文老师 **/
	public static int teacherStatus = 1;

	/**
	 * Retry image (id xm_pg_iv_fail): setFail shows it, clicking it reloads the current board, and
	 * any click made while online hides it.
	 */
	private ImageView xm_pg_iv_add;
	private PullListView xm_pg_lv_haopingbang;
	private PullListView xm_pg_lv_qinlaobang;
	private ProgressBar xm_pg_pb;
	private TextView xm_pg_tv_haoping;
	private TextView xm_pg_tv_qinlao;
	private ImageView x_pg_iv_up_down;
	private String upPath;
	/**
	 * Row that opens the teacher-type popup; initTitle shows it only for students.
	 */
	private LinearLayout xm_pg_ll;
	private TextView xm_pg_tv_famous_teacher;
	private View popVew;
	/**
	 * Focusable popup holding the 口语 and 作文 choices; its dismiss listener turns the arrow back
	 * down.
	 */
	private PopupWindow popupWindow;
	private TextView xm_pg_tv_kouyu;
	private TextView xm_pg_tv_zuowen;
	/**
	 * Its getIsStudent picks student or teacher event labels; it is created in initTitle, so click
	 * handlers depend on init() having run.
	 */
	private SharePreferenceUtil sharePreferenceUtil;
	/** 1:口语 2:作文 **/
	private int isKouyuOrComposition = teacherStatus;

	/**
	 * Order matters here. initContext supplies activity for the popup and helpers, findViewId must
	 * come before setListener and init, and initPopWindow must come before setListener because the
	 * popup's two TextViews get their click listener there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局
		view = inflater.inflate(R.layout.fm_teacher_paihang, null);
		initContext();
		findViewId();
		initPopWindow();
		setListener();

		init();
		return view;
	}

	/**
	 * initFaXian must run before initTeacherHaoPing, because the load methods call the two helpers
	 * it creates. initMyPaiHang resets the board to 1, so every new view opens on the praise list,
	 * while teacherStatus keeps the last chosen type because it is static.
	 */
	private void init() {
		initGA();
		initTitle();
		initMyPaiHang();
		initFaXian();
		initTeacherHaoPing();
	}

	private void initGA() {
		SendActionUtil.message1(activity, "进入_S_口语老师界面");
	}

	private void initPopWindow() {
		popVew = View.inflate(activity,
				R.layout.pop_window_kouyu_zuowen_teacher, null);
		xm_pg_tv_kouyu = (TextView) popVew.findViewById(R.id.xm_pg_tv_kouyu);
		xm_pg_tv_zuowen = (TextView) popVew.findViewById(R.id.xm_pg_tv_zuowen);

		popupWindow = new PopupWindow(popVew, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_teacher_anim_style);
		// A non-null background is what lets a PopupWindow be dismissed by an outside touch or the
		// back key on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(this);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void showPop() {
		Logger.i(TAG, "显示pop");
		// The arrow turns up while the popup is open; onDismiss sets it back down.
		x_pg_iv_up_down.setImageResource(R.drawable.up_zdy);
		popupWindow.showAsDropDown(x_pg_iv_up_down, 0, 0);
	}

	// 初始化标题
	private void initTitle() {
		// The preference file named "user" is read here and kept for every later getIsStudent
		// check.
		sharePreferenceUtil = new SharePreferenceUtil(activity, "user");
		if (sharePreferenceUtil.getIsStudent()) {
			xm_pg_ll.setVisibility(View.VISIBLE);
		} else {
			xm_pg_ll.setVisibility(View.GONE);
		}
	}

	// 初始化Activity
	private void initContext() {
		activity = getActivity();
	}

	// 初始化我的排行
	private void initMyPaiHang() {
		// 1:好评榜2:勤劳榜
		myPaiHang = 1;
	}

	// 初始化写作好评列表的数据
	private void initZuoWenHaopingData() {
		// Same three tiers as initHaopingData, but for the composition praise list: it uses the
		// ftListJsonZuowen global, the MY_ZUOWEN_TEACHER_HAOPING file and the getJson overloads
		// that take the extra int argument.
		xm_pg_lv_haopingbang.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);
		if (GloableParameters.ftListJsonZuowen == null) {
			if (FileUtils.isFileExists(ConstantValue.MY_ZUOWEN_TEACHER_HAOPING)) {
				GloableParameters.ftListJsonZuowen = MyObjectReadAndWriteUtils
						.readObjectFromFile(ConstantValue.MY_ZUOWEN_TEACHER_HAOPING);
				Logger.i(TAG, "作文勤劳榜==");
				faXianAsyncHttp.setHaoPingBangZuoWen();
				faXianAsyncHttp.getJson("http://appbg.example/xmpg/v1/api/praise_order",
						4, 0, 1);
			} else {
				boolean netIsAvailable = NetWork.netIsAvailable(activity);
				if (!netIsAvailable) {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
					// Offline with no cache, so the board fails at once; the retry image leads
					// back through initTeacherHaoPing.
					setFail(xm_pg_lv_haopingbang);
				} else {
					xm_pg_pb.setVisibility(View.VISIBLE);
					xm_pg_lv_haopingbang.setVisibility(View.GONE);
					faXianAsyncHttp.getJson(1,
							"http://appbg.example/xmpg/v1/api/praise_order",
							4);
				}
			}
		} else {
			faXianAsyncHttp.setHaoPingBangZuoWen();
		}
	}

	// 初始化好评列表的数据
	private void initHaopingData() {
		// Starts with the list shown and the progress bar hidden; only the network-only branch
		// reverses this. If the global list is non-null, it is handed to the helper with
		// setHaoPingBang and no request is made. If a cache file exists, it is read into the
		// global, handed over, then refreshed from the network. With neither, an offline device
		// fails at once; otherwise the progress bar replaces the list until the callback arrives.
		xm_pg_lv_haopingbang.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);
		if (GloableParameters.ftListJson == null) {
			if (FileUtils.isFileExists(ConstantValue.MY_TEACHER_HAOPING)) {
				GloableParameters.ftListJson = MyObjectReadAndWriteUtils
						.readObjectFromFile(ConstantValue.MY_TEACHER_HAOPING);
				Logger.i(TAG, "勤劳榜==");
				faXianAsyncHttp.setHaoPingBang();
				faXianAsyncHttp.getJson("http://appbg.example/xmpg/v1/api/speaking_praise_order",
						4, 0);
			} else {
				boolean netIsAvailable = NetWork.netIsAvailable(activity);
				if (!netIsAvailable) {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
					setFail(xm_pg_lv_haopingbang);
				} else {
					xm_pg_pb.setVisibility(View.VISIBLE);
					xm_pg_lv_haopingbang.setVisibility(View.GONE);
					faXianAsyncHttp.getJson(
							"http://appbg.example/xmpg/v1/api/speaking_praise_order",
							4);
				}
			}
		} else {
			faXianAsyncHttp.setHaoPingBang();
		}
	}

	// 初始化写作勤劳列表的数据
	private void initZuoWenQinLaoData() {
		// Diligence version of initZuoWenHaopingData: it uses faXianAsyncHttpQinLao, the
		// ftListJsonQinLaoBangZuowen global and the MY_ZUOWEN_TEACHER_QINLAO file.
		xm_pg_lv_qinlaobang.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);
		if (GloableParameters.ftListJsonQinLaoBangZuowen == null) {
			if (FileUtils.isFileExists(ConstantValue.MY_ZUOWEN_TEACHER_QINLAO)) {
				GloableParameters.ftListJsonQinLaoBangZuowen = MyObjectReadAndWriteUtils
						.readObjectFromFile(ConstantValue.MY_ZUOWEN_TEACHER_QINLAO);
				Logger.i(TAG, "作文勤劳榜==");
				faXianAsyncHttpQinLao.setQinLaoBangZuoWen();
				faXianAsyncHttpQinLao.getJson("http://appbg.example/xmpg/v1/api/diligent_order",
						3, 0, 1);
			} else {
				boolean netIsAvailable = NetWork.netIsAvailable(activity);
				if (!netIsAvailable) {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
					setFail(xm_pg_lv_qinlaobang);
				} else {
					xm_pg_pb.setVisibility(View.VISIBLE);
					xm_pg_lv_qinlaobang.setVisibility(View.GONE);
					faXianAsyncHttpQinLao.getJson(1,
							"http://appbg.example/xmpg/v1/api/diligent_order",
							3);

				}
			}
		} else {
			faXianAsyncHttpQinLao.setQinLaoBangZuoWen();
		}
	}

	// 初始化勤劳列表的数据
	private void initQinLaoData() {
		// Spoken-teacher diligence list; it uses the same three tiers as initHaopingData, with
		// faXianAsyncHttpQinLao and the ftListJsonQinLaoBang global.
		xm_pg_lv_qinlaobang.setVisibility(View.VISIBLE);
		xm_pg_pb.setVisibility(View.GONE);
		if (GloableParameters.ftListJsonQinLaoBang == null) {
			if (FileUtils.isFileExists(ConstantValue.MY_TEACHER_QINLAO)) {
				GloableParameters.ftListJsonQinLaoBang = MyObjectReadAndWriteUtils
						.readObjectFromFile(ConstantValue.MY_TEACHER_QINLAO);
				Logger.i(TAG, "勤劳榜==");
				faXianAsyncHttpQinLao.setQinLaoBang();
				faXianAsyncHttpQinLao.getJson(
						"http://appbg.example/xmpg/v1/api/speaking_diligent_order",
						3, 0);
			} else {
				boolean netIsAvailable = NetWork.netIsAvailable(activity);
				if (!netIsAvailable) {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
					setFail(xm_pg_lv_qinlaobang);
				} else {
					xm_pg_pb.setVisibility(View.VISIBLE);
					xm_pg_lv_qinlaobang.setVisibility(View.GONE);
					faXianAsyncHttpQinLao.getJson(
							"http://appbg.example/xmpg/v1/api/speaking_diligent_order",
							3);

				}
			}
		} else {
			faXianAsyncHttpQinLao.setQinLaoBang();
		}
	}

	// 初始化发现返回的数据
	private void initFaXian() {
		faXianAsyncHttp = new FaXianAsyncHttp(activity, xm_pg_lv_haopingbang);
		// Each helper reports through a listener bound to its board, so an answer for a board that
		// is no longer current is ignored.
		faXianAsyncHttp.getUpDownDataCaller
				.setOnSuccessListener(boardListener(1));
		faXianAsyncHttpQinLao = new FaXianAsyncHttp(activity,
				xm_pg_lv_qinlaobang);
		faXianAsyncHttpQinLao.getUpDownDataCaller
				.setOnSuccessListener(boardListener(2));
	}

	/**
	 * myPaiHang is read when the reply arrives, not when the request was sent. Example: a praise
	 * request is still running when the diligence tab is tapped (myPaiHang = 2). Its reply reaches
	 * the wrapper built with board 1, the test 2 == 1 fails, and the diligence views are left
	 * untouched.
	 */
	private GetUpDownDataCallBackFaXian boardListener(final int board) {
		return new GetUpDownDataCallBackFaXian() {
			@Override
			public void getUpDownDataCallBack(UpDownData upDownData) {
				if (myPaiHang == board) {
					TeacherPaiHang.this.getUpDownDataCallBack(upDownData);
				}
			}

			@Override
			public void getUpDownDataCallBack() {
				if (myPaiHang == board) {
					TeacherPaiHang.this.getUpDownDataCallBack();
				}
			}
		};
	}

	/**
	 * Failure view for one list; callers pass the list of the current board.
	 */
	public void setFail(PullListView lv) {
		xm_pg_pb.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		xm_pg_iv_add.setVisibility(View.VISIBLE);
	}

	// 设置监听事件
	private void setListener() {
		// Both lists share this fragment as item-click and pull listener; onItemClick, onRefresh
		// and onLoadMore tell them apart only by myPaiHang, not by which view fired.
		xm_pg_tv_haoping.setOnClickListener(this);
		xm_pg_tv_qinlao.setOnClickListener(this);
		xm_pg_iv_add.setOnClickListener(this);
		xm_pg_lv_haopingbang.setPullLoadEnable(true);
		xm_pg_lv_haopingbang.setOnItemClickListener(this);
		xm_pg_lv_haopingbang.setXListViewListener(this);
		xm_pg_lv_qinlaobang.setPullLoadEnable(true);
		xm_pg_lv_qinlaobang.setOnItemClickListener(this);
		xm_pg_lv_qinlaobang.setXListViewListener(this);
		xm_pg_tv_famous_teacher.setOnClickListener(this);
		xm_pg_ll.setOnClickListener(this);
		x_pg_iv_up_down.setOnClickListener(this);

		// These two views live in the popup layout, so initPopWindow must have inflated it before
		// this runs.
		xm_pg_tv_kouyu.setOnClickListener(this);
		xm_pg_tv_zuowen.setOnClickListener(this);
	}

	// 寻找控件id
	private void findViewId() {
		xm_pg_ll = (LinearLayout) view.findViewById(R.id.xm_pg_ll);
		xm_pg_iv_add = (ImageView) view.findViewById(R.id.xm_pg_iv_fail);
		x_pg_iv_up_down = (ImageView) view.findViewById(R.id.x_pg_iv_up_down);
		xm_pg_pb = (ProgressBar) view.findViewById(R.id.xm_pg_pb);
		xm_pg_tv_haoping = (TextView) view.findViewById(R.id.xm_pg_tv_haoping);
		xm_pg_tv_qinlao = (TextView) view.findViewById(R.id.xm_pg_tv_qinlao);
		xm_pg_tv_famous_teacher = (TextView) view
				.findViewById(R.id.xm_pg_tv_famous_teacher);
		xm_pg_lv_haopingbang = (PullListView) view
				.findViewById(R.id.xm_pg_lv_haopingbang);
		xm_pg_lv_qinlaobang = (PullListView) view
				.findViewById(R.id.xm_pg_lv_qinlaobang);
	}

	@Override
	public void onClick(View v) {
		// Every click, including the popup choices and the retry image, is refused with a toast
		// while offline; when online the retry image is hidden before dispatching.
		boolean netIsAvailable2 = NetWork.netIsAvailable(activity);
		if (!netIsAvailable2) {
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		} else {
			xm_pg_iv_add.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.xm_pg_tv_haoping:
			// The board is set before initTeacherHaoPing, so replies for this board pass the
			// boardListener check. initTitleView and initListView set both tabs white and hide
			// both lists, and the load method then shows the chosen list.
			myPaiHang = 1;
			initTitleView();
			initListView();
			xm_pg_tv_haoping.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			initTeacherHaoPing();
			if (sharePreferenceUtil.getIsStudent()) {
				// isKouyuOrComposition only picks event labels; the feed that loads is chosen by
				// teacherStatus.
				if (1 == isKouyuOrComposition) {
					SendActionUtil.message(activity, "teacher",
							"teacher", "click", "C_口语老师_好评榜");
				} else if (2 == isKouyuOrComposition) {
					SendActionUtil.message(activity, "teacher",
							"teacher", "click", "C_作文老师_好评榜");
				}
			} else {
				if (1 == isKouyuOrComposition) {
					SendActionUtil.message(activity, "for teacher",
							"for teacher", "click", "T_排名_口语老师_好评榜");
				} else if (2 == isKouyuOrComposition) {
					SendActionUtil.message(activity, "for teacher",
							"for teacher", "click", "T_排名_作文老师_好评榜");
				}
			}
			break;
		case R.id.xm_pg_tv_qinlao:
			myPaiHang = 2;
			initTitleView();
			initListView();
			xm_pg_tv_qinlao.setTextColor(getResources().getColor(
					R.color.jalrodex_pg_green));
			initTeacherQinLao();
			if (sharePreferenceUtil.getIsStudent()) {
				if (1 == isKouyuOrComposition) {
					SendActionUtil.message(activity, "teacher",
							"teacher", "click", "C_口语老师_勤劳榜");
				} else if (2 == isKouyuOrComposition) {
					SendActionUtil.message(activity, "teacher",
							"teacher", "click", "C_作文老师_勤劳榜");
				}
			} else {
				if (1 == isKouyuOrComposition) {
					SendActionUtil.message(activity, "for teacher",
							"for teacher", "click", "T_排名_口语老师_勤劳榜");
				} else if (2 == isKouyuOrComposition) {
					SendActionUtil.message(activity, "for teacher",
							"for teacher", "click", "T_排名_作文老师_勤劳榜");
				}
			}
			break;
		// Retry reloads whichever board is current, for the current teacherStatus.
		case R.id.xm_pg_iv_fail:
			switch (myPaiHang) {
			case 1:
				initTeacherHaoPing();
				break;
			case 2:
				initTeacherQinLao();
				break;
			}
			break;
		case R.id.xm_pg_ll:
		case R.id.xm_pg_tv_famous_teacher:
		case R.id.x_pg_iv_up_down:
			showPop();
			break;
			
			// popWindow
		case R.id.xm_pg_tv_kouyu:
			isKouyuOrComposition = 1;
			if (sharePreferenceUtil.getIsStudent()) {
				SendActionUtil.message(activity, "teacher", "teacher", "click",
						"C_口语老师");
				SendActionUtil.message1(activity, "进入_S_口语老师界面");
			} else {
				SendActionUtil.message1(activity, "进入_T_排名_口语老师界面");
			}
			setKouYuTeacher();
			break;
		case R.id.xm_pg_tv_zuowen:
			// Example: on the diligence board (myPaiHang = 2), tapping 作文 sets this to 2.
			// setZuoWenTeacher then sets teacherStatus = 2 and calls initZuoWenQinLaoData. With no
			// global list, no cache file and the device online, the progress bar shows until the
			// diligence helper replies through boardListener(2).
			isKouyuOrComposition = 2;
			if (sharePreferenceUtil.getIsStudent()) {
				SendActionUtil.message(activity, "teacher", "teacher", "click",
						"C_作文老师");
				SendActionUtil.message1(activity, "进入_S_排名_作文老师界面");
			} else {
				SendActionUtil.message1(activity, "进入_T_排名_作文老师界面");
			}
			setZuoWenTeacher();
			break;
		}

	}

	// 写作老师
	public void setZuoWenTeacher() {
		// Both helpers are stopped before the type changes. Only the current board is reloaded;
		// the other board loads again only when its tab is tapped, under the new teacherStatus.
		faXianAsyncHttp.stopLoad();
		faXianAsyncHttpQinLao.stopLoad();
		// teacherStatus is static, so the choice is shared by every instance of this fragment and
		// outlives view recreation; it also goes to the detail screen as an extra.
		teacherStatus = 2;
		xm_pg_tv_famous_teacher.setText("写作老师");
		xm_pg_tv_kouyu.setBackgroundResource(0);
		xm_pg_tv_zuowen.setBackgroundResource(R.drawable.xialakuang_gray);
		popupWindow.dismiss();
		if (myPaiHang == 1) {
			initZuoWenHaopingData();
			if (sharePreferenceUtil.getIsStudent()) {
				SendActionUtil.message1(activity, "进入_S_排名_作文老师_好评榜界面");
			} else {
				SendActionUtil.message1(activity, "进入_T_排名_作文老师_好评榜界面");
			}
		} else if (myPaiHang == 2) {
			initZuoWenQinLaoData();
			if (sharePreferenceUtil.getIsStudent()) {
				SendActionUtil.message1(activity, "进入_S_排名_作文老师_勤劳榜界面");
			} else {
				SendActionUtil.message1(activity, "进入_T_排名_作文老师_勤劳榜界面");
			}
		}

	}

	// 口语老师
	public void setKouYuTeacher() {
		faXianAsyncHttp.stopLoad();
		faXianAsyncHttpQinLao.stopLoad();
		// teacherStatus must be set before the calls to initTeacherHaoPing or initTeacherQinLao
		// below, because they dispatch on it; setting it later would reload the previously chosen
		// type's feed.
		teacherStatus = 1;
		xm_pg_tv_famous_teacher.setText("口语老师");
		xm_pg_tv_kouyu.setBackgroundResource(R.drawable.xialakuang_gray);
		xm_pg_tv_zuowen.setBackgroundResource(0);
		popupWindow.dismiss();
		if (myPaiHang == 1) {
			initTeacherHaoPing();
			if (sharePreferenceUtil.getIsStudent()) {
				SendActionUtil.message1(activity, "进入_S_排名_口语老师_好评榜界面");
			} else {
				SendActionUtil.message1(activity, "进入_T_排名_口语老师_好评榜界面");
			}
		} else if (myPaiHang == 2) {
			if (sharePreferenceUtil.getIsStudent()) {
				SendActionUtil.message1(activity, "进入_S_排名_口语老师_勤劳榜界面");
			} else {
				SendActionUtil.message1(activity, "进入_T_排名_口语老师_勤劳榜界面");
			}
			initTeacherQinLao();
		}

	}

	// 初始化老师的勤劳榜数据
	public void initTeacherQinLao() {
		// A teacherStatus other than 1 or 2 loads nothing.
		if (teacherStatus == 1) {
			initQinLaoData();
		} else if (teacherStatus == 2) {
			initZuoWenQinLaoData();
		}
	}
	// 初始化老师的好评数据
	public void initTeacherHaoPing() {
		if (teacherStatus == 1) {
			initHaopingData();
		} else if (teacherStatus == 2) {
			initZuoWenHaopingData();
		}
	}

	// 初始化titleView
	private void initTitleView() {
		// Sets both tab labels to white; the onClick case then colours the selected tab green.
		xm_pg_tv_haoping.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_white));
		xm_pg_tv_qinlao.setTextColor(getResources().getColor(
				R.color.jalrodex_pg_white));
	}

	// 初始化ListView
	private void initListView() {
		xm_pg_lv_haopingbang.setVisibility(View.GONE);
		xm_pg_lv_qinlaobang.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both cases build the same extras from the row's FamousTeacherData; only the source list
		// and the event labels differ. A null item shows a toast instead of opening the detail
		// screen.
		switch (myPaiHang) {
		case 1:
			fstData = (FamousTeacherData) xm_pg_lv_haopingbang
					.getItemAtPosition(position);
			if (fstData != null) {
				if (sharePreferenceUtil.getIsStudent()) {
					if (1 == isKouyuOrComposition) {
						SendActionUtil.message(activity, "teacher",
								"teacher", "click", "C_口语老师_好评榜_teacher"
										+ fstData.getId());
						// The label is kept in myPAIHANGGA and passed to the detail screen under
						// the same extra name.
						myPAIHANGGA = "C_口语老师_好评榜_teacher" + fstData.getId();
					} else if (2 == isKouyuOrComposition) {
						SendActionUtil.message(activity, "teacher",
								"teacher", "click", "C_作文老师_好评榜_teacher"
										+ fstData.getId());
						myPAIHANGGA = "C_作文老师_好评榜_teacher" + fstData.getId();
					}
				} else {
					if (1 == isKouyuOrComposition) {
					SendActionUtil.message(activity, "for teacher",
							"for teacher", "click", "T_排名_口语老师_好评榜_teacher"
									+ fstData.getId());
					} else if (2 == isKouyuOrComposition) {
						SendActionUtil.message(activity, "for teacher",
								"for teacher", "click", "T_排名_作文老师_好评榜_teacher"
										+ fstData.getId());
					}
				}
				Logger.i(TAG, "fstData=" + fstData.toString());
				intent = new Intent(activity, FamousTeacherActionActivity.class);
				intent.putExtra("FxToFMteacherID", fstData.getId());
				intent.putExtra("FxToFMteacherName", fstData.getTeacher_name());
				intent.putExtra("FxToFMteacherPic", fstData.getTeacher_avatar());
				intent.putExtra("FxToFMteacherCount",
						fstData.getTeacher_correct());
				intent.putExtra("FxToFMteacherHight",
						fstData.getTeacher_score());
				intent.putExtra("FxToFMteacherProfile",
						fstData.getProfile());
				intent.putExtra("teacherPaihang", "teacherPaihang");
				// teacherStatus and myPaiHang tell the detail screen which teacher type and board
				// the row came from.
				intent.putExtra("teacherStatus", teacherStatus);
				intent.putExtra("myPaiHang", myPaiHang);
				intent.putExtra("myPAIHANGGA", myPAIHANGGA);
				startActivity(intent);
			} else {
				Toast.makeText(activity, "操作频繁请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			fstData = (FamousTeacherData) xm_pg_lv_qinlaobang
					.getItemAtPosition(position);
			if (fstData != null) {
				if (sharePreferenceUtil.getIsStudent()) {
					if (1 == isKouyuOrComposition) {
						SendActionUtil.message(activity, "teacher",
								"teacher", "click", "C_口语老师_勤劳榜_teacher"
										+ fstData.getId());
						myPAIHANGGA = "C_口语老师_勤劳榜_teacher" + fstData.getId();
					} else if (2 == isKouyuOrComposition) {
						SendActionUtil.message(activity, "teacher",
								"teacher", "click", "C_作文老师_勤劳榜_teacher"
										+ fstData.getId());
						myPAIHANGGA = "C_作文老师_勤劳榜_teacher" + fstData.getId();
					}
				} else {
					if (1 == isKouyuOrComposition) {
						SendActionUtil.message(activity, "for teacher",
								"for teacher", "click", "T_排名_口语老师_勤劳榜_teacher"
										+ fstData.getId());
					} else if (2 == isKouyuOrComposition) {
						SendActionUtil.message(activity, "for teacher",
								"for teacher", "click", "T_排名_作文老师_勤劳榜_teacher"
										+ fstData.getId());
					}
				}
				Logger.i(TAG, "fstData=" + fstData.toString());
				intent = new Intent(activity, FamousTeacherActionActivity.class);
				intent.putExtra("FxToFMteacherID", fstData.getId());
				intent.putExtra("FxToFMteacherName", fstData.getTeacher_name());
				intent.putExtra("FxToFMteacherPic", fstData.getTeacher_avatar());
				intent.putExtra("FxToFMteacherCount",
						fstData.getTeacher_correct());
				intent.putExtra("FxToFMteacherHight",
						fstData.getTeacher_score());
				intent.putExtra("FxToFMteacherProfile",
						fstData.getProfile());
				intent.putExtra("teacherPaihang", "teacherPaihang");
				intent.putExtra("teacherStatus", teacherStatus);
				intent.putExtra("myPaiHang", myPaiHang);
				intent.putExtra("myPAIHANGGA", myPAIHANGGA);
				startActivity(intent);

			} else {
				Toast.makeText(activity, "操作频繁请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Assigned only in onItemClick's student branches and sent with the detail intent; it keeps
	 * its last value between clicks.
	 */
	String myPAIHANGGA;

	@Override
	public void onRefresh() {
		// While offline, both helpers are told to stop loading and no request is sent.
		boolean netIsAvailable = NetWork.netIsAvailable(activity);
		if (!netIsAvailable) {
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			faXianAsyncHttp.stopLoad();
			faXianAsyncHttpQinLao.stopLoad();
			return;
		}

		// Re-requests the current board with the same endpoint and arguments used after a
		// file-cache hit; the reply returns through that board's boardListener.
		switch (myPaiHang) {
		case 1:
			if (teacherStatus == 1) {
				faXianAsyncHttp.getJson("http://appbg.example/xmpg/v1/api/speaking_praise_order",
						4, 0);
			}else if (teacherStatus == 2) {
				faXianAsyncHttp.getJson("http://appbg.example/xmpg/v1/api/praise_order",
						4, 0, 1);
			}
			break;
		case 2:
			if (teacherStatus == 1) {
				faXianAsyncHttpQinLao.getJson(
						"http://appbg.example/xmpg/v1/api/speaking_diligent_order",
						3, 0);
			} else if (teacherStatus == 2) {
				faXianAsyncHttpQinLao.getJson("http://appbg.example/xmpg/v1/api/diligent_order",
						3, 0, 1);
			}
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// Loading more only calls stopLoad on both helpers; no further page is requested.
		faXianAsyncHttp.stopLoad();
		faXianAsyncHttpQinLao.stopLoad();
	}

	@Override
	public void getUpDownDataCallBack(UpDownData upDownData) {
		// Reached only after boardListener's board check. It hides the progress bar and the retry
		// image and shows the current board's list, undoing what setFail or the network branch of
		// the load methods hid.
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_iv_add.setVisibility(View.GONE);
		switch (myPaiHang) {
		case 1:
			xm_pg_lv_haopingbang.setVisibility(View.VISIBLE);
			break;
		case 2:
			xm_pg_lv_qinlaobang.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public void getUpDownDataCallBack() {
		// On failure, shows the retry image for the current board through setFail.
		switch (myPaiHang) {
		case 1:
			setFail(xm_pg_lv_haopingbang);
			break;
		case 2:
			setFail(xm_pg_lv_qinlaobang);
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Undoes showPop's up arrow on every dismissal, including the one that setKouYuTeacher and
		// setZuoWenTeacher trigger.
		x_pg_iv_up_down.setImageResource(R.drawable.down_zdy);
	}

}
