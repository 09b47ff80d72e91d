/*
 * Fragment for a teacher's question bank that shows one of two lists, TPO questions or 机经
 * questions, switched by two title tabs. The field code records which list is active (0 for TPO, 1
 * for 机经) and decides which loader each refresh, load-more and item click goes to. Each loader
 * calls this fragment back with an UpDownData, which is kept in static fields of
 * GloableParameters, so the cache is shared with anything else that reads them. Load-more builds
 * its paging URL from that cached data's local minimum. Tapping a question opens
 * MyStudentsActivity with the question id.
 */
package com.jalrodex.ad.pigai.activities.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.adapter.JiJingTiKuAsyncHttp;
import com.jalrodex.ad.pigai.adapter.TPOTiKuAsyncHttp;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetJJUpDownDataCallBack;
import com.jalrodex.ad.pigai.callback.GetJJUpDownDataCaller;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallBack;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCaller;
import com.jalrodex.ad.pigai.util.HorizontalListView;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.NetWork;

import net.tsz.afinal.FinalBitmap;

public class QuestionBankActivity extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullListView.IXListViewListener,
		GetUpDownDataCallBack, GetJJUpDownDataCallBack,
		PopupWindow.OnDismissListener {

	protected static final String TAG = "QuestionBankActivity";

	private TextView xm_pg_tv_tpo;

	private TextView xm_pg_tv_jj;

	private PullListView lv;

	private HorizontalListView hlv;

	private TextView xm_pg_tv_tittle;

	private ImageView xm_pg_iv_up_down;

	private ImageView xm_pg_rl_iv_back;

	private RelativeLayout xm_pg_rl_lv;

	private TPOTiKuAsyncHttp http;
	
	private PullListView lvJiJing;

	private JiJingTiKuAsyncHttp httpJiJing;

	private RelativeLayout xm_pg_rl_bottom;

	private String upPath;

	private String downPath;

	/**
	 * Active list selector: 0 means the TPO list and loader, 1 means the 机经 list and loader; any
	 * other value makes refresh, load-more and item clicks do nothing.
	 */
	private int code;

	/**
	 * Id of the last tapped question; "-1" is written whenever the list is reset or switched.
	 */
	private String tittleId;

	private int isIcronSame;

	private ProgressBar xm_pg_pd;

	private RelativeLayout xm_pg_rl_lv_zdy;

	private boolean isEdit;

	private String content;

	private String tpoTitle;

	private String teacherId;

	private String homeworkContent;

	private boolean isZDYClicked;

	private ProgressDialog progressDialog;

	private FinalBitmap fb;

	private SharePreferenceUtil sharePreferenceUtil;

	private String id;

	private TextView xm_pg_iv_comfirm;
	
	private View view;
	
	private FragmentActivity activity;
	
	private ProgressBar xm_pg_pb_tiku;
	
	private Intent intent;
	
	private boolean isIcronClicked;// icorn是否被点击

	private boolean isTPOClicked;
	
	private boolean isJiJingClicked;

	private GetUpDownDataCaller getUpDownDataCaller;

	private int isTPOSame;

	private int isJiJingSame;

	private GetJJUpDownDataCaller getJJUpDownDataCaller;

	private String jiJingTitle;

	private String upJJPath;

	private String downJJPath;
	
	private boolean isFromFamousTeacher;

	private String famousTeacherID;
	
	/**
	 * The order of the three calls matters: findViewId must fill the view fields before
	 * setListener uses them, and setListener looks up lv and lvJiJing, which init passes to the
	 * two loaders.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_questionbank,null);
		
		findViewId();
		
		setListener();
		
		init();
		
		return view;
	}


	private void init() {
		// Must come first because initRuanJianPan and every later step use activity.
		activity = getActivity();
		
		initRuanJianPan();

		initZDY();

		isEdit = false;
		
		intent = activity.getIntent();
		// Both extras are read and logged here but not used anywhere else in this class.
		isFromFamousTeacher = intent.getBooleanExtra("isFromFamousTeacher", false);
		famousTeacherID = intent.getStringExtra("famousTeacherID");
		
		Logger.i(TAG, "famousTeacherID=="+famousTeacherID);
		Logger.i(TAG, "isFromFamousTeacher=="+isFromFamousTeacher);

		SendActionUtil.message1(activity, "老师端题库页");

		// Starts on the 机经 list (code 1), which is why lvJiJing is made visible a few lines below.
		code = 1;
		
		tittleId = "-1";

		isZDYClicked = false;
		
		isTPOClicked = false;
		
		isJiJingClicked = false;
		
		isIcronClicked = false;
		
		// Each loader is bound to its own list view, so loaded rows land in lv or lvJiJing
		// directly.
		http = new TPOTiKuAsyncHttp(activity,lv,1);
		httpJiJing = new JiJingTiKuAsyncHttp(activity, lvJiJing, 1);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在加载，请稍后");

		// Registers this fragment for the loaders' UpDownData callbacks, which fill the shared
		// cache used by onLoadMore.
		http.getUpDownDataCaller.setOnSuccessListener(this);
		httpJiJing.getJJUpDownDataCaller.setOnSuccessListener(this);

		fb = FinalBitmap.create(activity);
		fb.configLoadfailImage(R.drawable.choose_teacher_head_2x);

		sharePreferenceUtil = new SharePreferenceUtil(activity, "user");
		id =sharePreferenceUtil.getId();

		xm_pg_pb_tiku.setVisibility(View.GONE);
		lvJiJing.setVisibility(View.VISIBLE);
		
		
		// Preloads the TPO index only when nothing is cached yet. With no network this returns
		// from init, so the 机经 preload below is skipped as well and only one toast appears.
		if (GloableParameters.upDownTPOData == null) {
			boolean netIsAvailabletpo = NetWork.netIsAvailable(activity);
			if (!netIsAvailabletpo) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			} else {
				http.getJson("http://api.example/brain_dumps/tpo_index.json", 0);
			}
		}

		if (GloableParameters.upDownJJData == null) {
			Logger.i(TAG, "执行了预加载jj题库内容");
			boolean netIsAvailablejj = NetWork.netIsAvailable(activity);

			if (!netIsAvailablejj) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The 機经 list stays hidden behind the progress bar until getJJUpDownDataCallBack
				// runs while code is still 1.
				lvJiJing.setVisibility(View.GONE);
				xm_pg_pb_tiku.setVisibility(View.VISIBLE);
				httpJiJing.getJson("http://api.example/brain_dumps/machine_index.json", 0);
			}
		}
	}

	private void initRuanJianPan() {
		// Keeps the soft keyboard hidden when the screen opens.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void initZDY() {
		xm_pg_rl_lv_zdy.setVisibility(View.GONE);

	}

	private void setListener() {
		//title栏
		xm_pg_tv_tittle.setOnClickListener(this);
		xm_pg_iv_up_down.setOnClickListener(this);
		xm_pg_tv_tpo.setOnClickListener(this);
		xm_pg_tv_jj.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);

		//lv列表
		lv = (PullListView) view.findViewById(R.id.xm_pg_lv);
		lv.setOnItemClickListener(this);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);

		lvJiJing = (PullListView) view.findViewById(R.id.xm_pg_lv_jijing);
		lvJiJing.setOnItemClickListener(this);
		lvJiJing.setXListViewListener(this);
		lvJiJing.setPullLoadEnable(true);

		xm_pg_iv_comfirm.setOnClickListener(this);
	}

	private void findViewId() {
		//title栏
		xm_pg_tv_tpo = (TextView) view.findViewById(R.id.xm_pg_tv_tpo);
		xm_pg_tv_jj = (TextView) view.findViewById(R.id.xm_pg_tv_jj);
		xm_pg_tv_tittle = (TextView) view.findViewById(R.id.xm_pg_tv_tittle);
		xm_pg_iv_up_down = (ImageView) view.findViewById(R.id.xm_pg_iv_up_down);
		xm_pg_rl_iv_back = (ImageView) view.findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_bottom = (RelativeLayout) view
				.findViewById(R.id.xm_pg_rl_bottom);
		xm_pg_rl_lv = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_lv);
		//列名栏
		xm_pg_rl_lv_zdy = (RelativeLayout) view
				.findViewById(R.id.xm_pg_rl_lv_zdy);
		xm_pg_iv_comfirm = (TextView) view.findViewById(R.id.xm_pg_iv_comfirm);

		//列表
		xm_pg_pd = (ProgressBar) view.findViewById(R.id.xm_pg_pd);
		xm_pg_pb_tiku = (ProgressBar) view.findViewById(R.id.xm_pg_pb_tiku);

		hlv = (HorizontalListView) view.findViewById(R.id.xm_pg_bottom_hlv);
	}

	/**
	 * Resets both tabs to white; callers then paint only the chosen tab green.
	 */
	private void initTittleView() {
		xm_pg_tv_tpo.setTextColor(getResources().getColor(R.color.jalrodex_pg_white));
		xm_pg_tv_jj.setTextColor(getResources().getColor(R.color.jalrodex_pg_white));		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_tv_tpo:						//切换TPO
			SendActionUtil.message(activity, "老师-布置作业页", "老师-布置作业页", "老师布置作业-机经", "android");
			xm_pg_tv_tittle.setText("TPO");
			
			initTittleView();
			
			xm_pg_tv_tpo.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));

			initListView();
			lv.setVisibility(View.VISIBLE);
			xm_pg_pb_tiku.setVisibility(View.GONE);
			// Switches refresh, load-more and item clicks to the TPO loader and clears the
			// selected question.
			code = 0;
			tittleId = "-1";
			teacherId = "0";

			// Fetches only when there is no cached TPO data. The list is hidden behind the
			// progress bar, and getUpDownDataCallBack shows it again because code is now 0.
			if (GloableParameters.upDownTPOData == null) {
				boolean netIsAvailable = NetWork.netIsAvailable(activity);
				if (!netIsAvailable) {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					lv.setVisibility(View.GONE);
					xm_pg_pb_tiku.setVisibility(View.VISIBLE);
					http.getJson("http://api.example/brain_dumps/tpo_index.json", 0);
				}
			}
			break;
			
		case R.id.xm_pg_tv_jj:							//切换机经
			
			showJJ();
			SendActionUtil.message(activity, "老师-布置作业页", "老师-布置作业页", "老师布置作业-TPO", "android");
			
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Makes the 机经 tab active: title text, tab color, list visibility and code = 1. It fetches the
	 * 机经 index only when nothing is cached and the network is up, hiding the list until
	 * getJJUpDownDataCallBack reveals it.
	 */
	public void showJJ() {
		SendActionUtil.message(activity, "老师端题库页", "老师端题库页", "老师选题", "机经题库");
		xm_pg_tv_tittle.setText("机经");
		
		initTittleView();
		
		xm_pg_tv_jj.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));

		// 设置listview不显示
		initListView();
		
		lvJiJing.setVisibility(View.VISIBLE);
		xm_pg_pb_tiku.setVisibility(View.GONE);

		tittleId = "-1";
		teacherId = "0";
		code = 1;

		if (GloableParameters.upDownJJData == null) {
			boolean netIsAvailable = NetWork.netIsAvailable(activity);
			if (!netIsAvailable) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				lvJiJing.setVisibility(View.GONE);
				xm_pg_pb_tiku.setVisibility(View.VISIBLE);
				httpJiJing.getJson("http://api.example/brain_dumps/machine_index.json", 0);
			}
		} 
	}

	/**
	 * Hides both lists; the caller then shows the one it needs.
	 */
	private void initListView() {
		lv.setVisibility(View.GONE);
		lvJiJing.setVisibility(View.GONE);

	}

	@Override
	public void onRefresh() {
		boolean netIsAvailable = NetWork.netIsAvailable(activity);
		xm_pg_rl_bottom.setVisibility(View.GONE);
		switch (code) {
		case 0:
			if (!netIsAvailable) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();	
				http.stopLoad();
			} else {
				// Refresh uses the three-argument getJson, while first loads and load-more use the
				// two-argument form.
				http.getJson("http://api.example/brain_dumps/tpo_index.json", 0, 0);
			}
			break;

		case 1:
			if (!netIsAvailable) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();	
				httpJiJing.stopLoad();
			} else {
				httpJiJing.getJson("http://api.example/brain_dumps/machine_index.json", 0, 0);
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void onLoadMore() {
		boolean netIsAvailable = NetWork.netIsAvailable(activity);

		switch (code) {
		case 0:
			if (!netIsAvailable) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				http.stopLoad();	
			} else {
				if ((GloableParameters.upDownTPOData != null)
						&& (GloableParameters.upDownTPOData.getLocalMin() != null)) {
					// For example, if getLocalMin() returns 120, upPath becomes
					// tpo_push.json?local_min=120. upPath is shared by the TPO and 机经 branches and
					// is rebuilt on each call.
					upPath = "http://api.example/brain_dumps/tpo_push.json?local_min="+ GloableParameters.upDownTPOData.getLocalMin();
					Logger.i(TAG, "TPO加载更多的地址："+ upPath);
					http.getJson(upPath, 2);
				} else {
					http.getJson("http://api.example/brain_dumps/tpo_index.json", 0);
				}
			}
			break;

		case 1:
			if (!netIsAvailable) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				httpJiJing.stopLoad();
			} else {
				if ((GloableParameters.upDownJJData != null)
						&& (GloableParameters.upDownJJData.getLocalMin() != null)) {
					upPath = "http://api.example/brain_dumps/machine_push.json?local_min="
							+ GloableParameters.upDownJJData.getLocalMin();
					Logger.i(TAG, "JJ加载更多的地址："+ upPath);
					httpJiJing.getJson(upPath, 2);
				} else {
					// Reached when no 机经 data is cached or it has no local minimum; the log shows
					// which case it was.
					httpJiJing.getJson("http://api.example/brain_dumps/machine_index.json", 0);
					Logger.i(TAG, "GloableParameters.upDownJJData"+GloableParameters.upDownJJData+"====");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.i(TAG, "position="+position);
		TiKuData tpo;
		TiKuData jiJing;
		boolean netIsAvailable = NetWork.netIsAvailable(activity);
		// The network check comes before the item lookup. Without a network the TPO loader's
		// stopLoad is called whichever list is active.
		if (!netIsAvailable) {
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			http.stopLoad();
		} else {
			switch (code) {
			case 0:
				// The item is read from the list chosen by code, so a click is resolved against
				// the list currently on screen.
				tpo = (TiKuData) lv.getItemAtPosition(position);
				if (tpo != null) {
					tittleId = tpo.getId();
					content = tpo.getContent();
					tpoTitle = tpo.getTitle();
					Logger.i(TAG, "tpo题目的id="+ tpo.getId());
					Logger.i(TAG, "content="+ tpo.getContent());
					
					intent = new Intent(activity,MyStudentsActivity.class);
					// Only the question id is passed on; content and the title fields are kept in
					// this fragment.
					intent.putExtra("titleId", tittleId);
					startActivity(intent);
				} else {
					// Shown when the list yields no item at the tapped position.
					Toast.makeText(activity, "操作频繁,请重试", Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:
				jiJing = (TiKuData) lvJiJing.getItemAtPosition(position);
				if (jiJing != null) {
					tittleId = jiJing.getId();
					content = jiJing.getContent();
					jiJingTitle = jiJing.getTitle();
					Logger.i(TAG, "jiJing题目的id="+ jiJing.getId());
					Logger.i(TAG, "content="+ jiJing.getContent());

					intent = new Intent(activity,MyStudentsActivity.class);
					intent.putExtra("titleId", tittleId);
					startActivity(intent);
				} else {
					Toast.makeText(activity, "操作频繁,请重试", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	}
	
	@Override
	public void getUpDownDataCallBack(UpDownData upDownData) {

		// The TPO list and progress bar are changed only if TPO is still the active list, so a
		// late TPO response does not show a hidden list over the 机经 one.
		if (code == 0) {
			lv.setVisibility(View.VISIBLE);
			xm_pg_pb_tiku.setVisibility(View.GONE);
		}
		if (GloableParameters.upDownTPOData == null) {
			GloableParameters.upDownTPOData = new UpDownData();
		}
		// The cache always ends up holding the received upDownData; load-more reads its local
		// minimum from here.
		GloableParameters.upDownTPOData = upDownData;
		Logger.i(TAG, "执行了TPO回调:"+ GloableParameters.upDownTPOData.toString());
	}

	@Override
	public void getJJUpDownDataCallBack(UpDownData upDownData) {
		
		
		
		// Same guard as the TPO callback, using code 1 for the 机经 list.
		if (code == 1) {
			lvJiJing.setVisibility(View.VISIBLE);
			xm_pg_pb_tiku.setVisibility(View.GONE);
		}
		if (GloableParameters.upDownJJData == null) {
			GloableParameters.upDownJJData = new UpDownData();
		}
		// Stores the received 机经 data in the shared cache that onLoadMore reads for its local_min
		// value.
		GloableParameters.upDownJJData = upDownData;
		Logger.i(TAG, "执行了机经回调:"+ GloableParameters.upDownJJData.toString());

	}

	@Override
	public void onDismiss() {
		// Turns the title arrow back to the down icon when a popup closes.
		xm_pg_iv_up_down.setImageResource(R.drawable.down);
	}

}
