/*
 * Drives a teacher's marking screen. It loads three paged lists of homework entries from JSON
 * endpoints and shows one at a time, chosen from a drop-down popup under the title. Each list has
 * a full-load method that rebuilds its adapter and a load-more method that appends the next page,
 * using the local_min value of the last non-empty page as the cursor. Pull gestures reach
 * onRefresh and onLoadMore, which route to whichever list myListViewCode names. Each list's data
 * field caches the last good load, so switching back to a tab refetches only when that field is
 * null. Tapping an entry opens a marking or details activity; on the grab list it first runs a
 * blocking claim request on a worker thread, whose result reaches the UI through the handler.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.teacher.MyTeacherPiGaiActivity;
import com.jalrodex.ad.pigai.activities.teacher.QuestionBankActivity;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.bean.JalroDexDeData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Teacher marking screen with three lists; myListViewCode records which one is shown: 0 for
 * xm_pg_lv_jalrodex, 1 for xm_pg_lv_wo, 2 for xm_pg_lv_qiang.
 */
public class TeacherPiGai extends Fragment implements View.OnClickListener,PullListView.IXListViewListener,AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{
	
	protected static final String TAG = "TeacherPiGai";
	private View view;
	private FragmentActivity activity;
	private PullListView xm_pg_lv_jalrodex;
	private PullListView xm_pg_lv_wo;
	private PullListView xm_pg_lv_qiang;
	private TextView xm_pg_tv_xiaomade;
	private TextView xm_pg_tv_wode;
	private TextView xm_pg_tv_qiangzuoye;
	private RelativeLayout xm_pg_pb;
	private RelativeLayout xm_pg_rl_vip;
	private ImageView xm_pg_iv_fail;
	private ImageView xm_pg_iv_up_down;
	private TextView xm_pg_tv_tittle;
	private View popVew;
	private PopupWindow popupWindow;
	private TextView xm_pg_tv_tpo;
	private TextView xm_pg_tv_jj;
	private TextView xm_pg_tv_zixuan;
	private ProgressDialog progressDialog;
	private SharePreferenceUtil sharePreferenceUtil;
	private String teacherId;
	private String teacherName;
	private String teacherPath;
	private Intent intent;
	private int myListViewCode;
	private int myRuntimeListViewCode;
	private MyAdapter myAdapter;
	private MyAtWoAdapter myAtWoAdapter;
	private MyQiangAdapter myQiangAdapter;
	/**
	 * Holds the current rows of the student list and is the same object myAdapter wraps, so
	 * load-more can addAll here and then notify the adapter. Null means no usable full load, which
	 * makes clickJalroDexDe fetch.
	 */
	private List<JalroDexDeData> dataList;
	/**
	 * Same role as dataList for the @-me list and myAtWoAdapter.
	 */
	private List<JalroDexDeData> dataAtWoList;
	/**
	 * Same role as dataList for the grab list and myQiangAdapter.
	 */
	private List<JalroDexDeData> dataQiangList;
	/**
	 * Scratch lists for one load-more page; their rows are copied into the main list and the
	 * scratch list is then cleared.
	 */
	private List<JalroDexDeData> loadMoreData;
	private List<JalroDexDeData> loadMoreAtWoData;
	private List<JalroDexDeData> loadMoreQiangData;
	private FinalBitmap finalBitmap;
	/**
	 * Static handle to the live fragment, set in init. onDestroyView clears it only while it still
	 * points at this fragment, so an older fragment being destroyed cannot clear a newer one's
	 * handle.
	 */
	public static TeacherPiGai instance;
	/**
	 * Paging cursors holding the local_min value of the last non-empty page of each list, sent
	 * back as local_min by the load-more URLs. Until such a page arrives the field is null, and
	 * string concatenation then puts the text null in the URL.
	 */
	private String minJalroDexDe;
	private String minQiang;
	private String minAtWo;
	/**
	 * Result of the last grab request. The worker thread in onItemClick writes it, and the handler
	 * reads it after the message arrives.
	 */
	private UserData qiangZuoYe;
	/**
	 * Row last tapped. The grab worker thread reads this field after onItemClick has returned.
	 */
	JalroDexDeData jalroDexData = null;
	
	 /**
	  * Created with the no-argument constructor, so it runs on the looper of the thread that
	  * constructs the fragment. It receives the grab thread's outcome, always dismisses the
	  * progress dialog first, then toasts the server description: what 0 after a successful claim,
	  * what 1 after a refused or failed one.
	  */
	 private Handler handler = new Handler() { 
		    @Override 
		    public void handleMessage(Message msg) { 
		    	progressDialog.dismiss();
		    switch(msg.what) {
		    case 0:
		    	
		    	Toast.makeText(activity, qiangZuoYe.getDescription(), Toast.LENGTH_SHORT).show();
		    	break;
		    case 1:
		    	// A failed claim with no description is reported as a connection timeout.
		    	if(qiangZuoYe.getDescription()==null) {
		    		Toast.makeText(activity, "连网超时,请检查网络", Toast.LENGTH_SHORT).show();
		    	}else {
		    		Toast.makeText(activity, qiangZuoYe.getDescription(), Toast.LENGTH_SHORT).show();
		    	}
		    	
		    	break;
		    } 
		    
		        }
		};

	/**
	 * Order matters. findViewId must run before anything touches the views, and initPopWindow must
	 * run before setListener, which attaches clicks to the popup's three items. init runs last
	 * because it starts the first network load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.teacher_pigai, null);
		activity = getActivity();
		
		findViewId();
		initPopWindow();
		setListener();
		init();
		
		return view;
	}

	/**
	 * Builds the title drop-down once; its three text items pick the list in onClick. The popup is
	 * focusable and given a background drawable, so outside touches and the back key dismiss it,
	 * which then calls onDismiss to reset the arrow.
	 */
	private void initPopWindow() {
        popVew = View.inflate(activity, R.layout.pop_window_pigai_teacher,
                null);
        xm_pg_tv_tpo = (TextView) popVew.findViewById(R.id.xm_pg_tv_tpo);
        xm_pg_tv_jj = (TextView) popVew.findViewById(R.id.xm_pg_tv_jj);
        xm_pg_tv_zixuan = (TextView) popVew.findViewById(R.id.xm_pg_tv_zixuan);
		
        popupWindow = new PopupWindow(popVew,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(this);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

	private void findViewId() {
		xm_pg_tv_xiaomade = (TextView) view.findViewById(R.id.xm_pg_tv_xiaomade);
		xm_pg_tv_wode = (TextView) view.findViewById(R.id.xm_pg_tv_wode);
		xm_pg_tv_qiangzuoye = (TextView) view.findViewById(R.id.xm_pg_tv_qiangzuoye);
		xm_pg_rl_vip = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_vip);
		xm_pg_lv_jalrodex = (PullListView) view.findViewById(R.id.xm_pg_lv_jalrodex);
		xm_pg_lv_wo = (PullListView) view.findViewById(R.id.xm_pg_lv_wo);
		xm_pg_lv_qiang = (PullListView) view.findViewById(R.id.xm_pg_lv_qiang);
		xm_pg_pb = (RelativeLayout) view.findViewById(R.id.xm_pg_pb);
		xm_pg_iv_fail = (ImageView) view.findViewById(R.id.xm_pg_iv_fail);
		xm_pg_iv_up_down = (ImageView) view.findViewById(R.id.xm_pg_iv_up_down);
		xm_pg_tv_tittle = (TextView) view.findViewById(R.id.xm_pg_tv_tittle);
		
	}

	/**
	 * initSP must read teacherId before clickAtWo builds the first request URL from it, and
	 * finalBitmap must exist before any adapter draws a row.
	 */
	private void init() {
		initProgressDialog();
		initInstance();
		initSP();
		initFinalBitmap();
		initMyListViewCode();
		// Opens on the @-me list (code 1) and fetches it, since its cache is still null at this
		// point.
		clickAtWo();
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(false);
		
	}

	private void initInstance() {
		instance = this;
	}
	
	/**
	 * Reads the signed-in teacher's id, name and avatar from the user preferences. The id goes
	 * into the list URLs; the name and avatar go into the details intent.
	 */
	private void initSP() {
		sharePreferenceUtil = new SharePreferenceUtil(activity, "user");
		teacherId = sharePreferenceUtil.getId();
		teacherName = sharePreferenceUtil.getName();
		teacherPath = sharePreferenceUtil.getImg();
		
	}
	private void initMyListViewCode() {
		myListViewCode = 1;
		myRuntimeListViewCode = 1;
		
	}
	
	/**
	 * Only the student list also shows the xm_pg_rl_vip bar, which opens the question bank.
	 */
	private void initJalroDexDeView() {
		myListViewCode = 0;
		initThreeView();
		xm_pg_rl_vip.setVisibility(View.VISIBLE);
		xm_pg_lv_jalrodex.setVisibility(View.VISIBLE);
	}
	private void initWoDeView() {
		myListViewCode = 1;
		initThreeView();
		xm_pg_lv_wo.setVisibility(View.VISIBLE);
	}
	
	private void initQiangZuoYeView() {
		myListViewCode = 2;
		initThreeView();
		xm_pg_lv_qiang.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides every list plus the spinner and fail icon, so each initXView starts from a blank area
	 * and shows only its own list. A load still running for another list keeps going. Its success
	 * callback still hides the shared spinner and fail icon, but shows its list only if that list
	 * is the one displayed.
	 */
	private void initThreeView() {
		xm_pg_rl_vip.setVisibility(View.GONE);
		xm_pg_lv_jalrodex.setVisibility(View.GONE);
		xm_pg_lv_wo.setVisibility(View.GONE);
		xm_pg_lv_qiang.setVisibility(View.GONE);
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_iv_fail.setVisibility(View.GONE);
		
	}
	
	
	

	/**
	 * Every list sends item clicks, pull-refresh and load-more to this fragment, and the shared
	 * callbacks tell the lists apart only by myListViewCode.
	 */
	private void setListener() {
		xm_pg_tv_xiaomade.setOnClickListener(this);
		xm_pg_tv_wode.setOnClickListener(this);
		xm_pg_tv_qiangzuoye.setOnClickListener(this);
		xm_pg_rl_vip.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_tv_tittle.setOnClickListener(this);
		xm_pg_iv_up_down.setOnClickListener(this);
		xm_pg_tv_tpo.setOnClickListener(this);
		xm_pg_tv_jj.setOnClickListener(this);
		xm_pg_tv_zixuan.setOnClickListener(this);
		xm_pg_lv_jalrodex.setOnItemClickListener(this);
		xm_pg_lv_jalrodex.setXListViewListener(this);
		xm_pg_lv_jalrodex.setPullLoadEnable(true);
		xm_pg_lv_wo.setOnItemClickListener(this);
		xm_pg_lv_wo.setXListViewListener(this);
		xm_pg_lv_wo.setPullLoadEnable(true);
		xm_pg_lv_qiang.setOnItemClickListener(this);
		xm_pg_lv_qiang.setXListViewListener(this);
		xm_pg_lv_qiang.setPullLoadEnable(true);
		
	}

	
	
	
	/**
	 * Flips the arrow up while the popup is open; onDismiss flips it back.
	 */
	private void showPop() {
		xm_pg_iv_up_down.setImageResource(R.drawable.up);
		popupWindow.showAsDropDown(xm_pg_tv_tittle, 0, 0);
		
	}

	/**
	 * With no network, every click, popup items included, only shows a toast and changes nothing.
	 */
	@Override
	public void onClick(View v) {
		if(!NetWork.netIsAvailable(activity)) {
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			
		}else {
			switch (v.getId()) {
			// The title text and the arrow both open the list picker.
			case R.id.xm_pg_tv_tittle:
			case R.id.xm_pg_iv_up_down:
				showPop();
				break;
			case R.id.xm_pg_rl_vip:
				
				startActivity(new Intent(activity, QuestionBankActivity.class));
				break;
			// The retry icon reloads whichever list is shown, with spinner and fail handling
			// (loadType 2).
			case R.id.xm_pg_iv_fail:
				xm_pg_iv_fail.setVisibility(View.GONE);
				switch (myListViewCode) {
				case 0:
					askNet("http://appbg.example/teachers/my_arrange_index.json?teacher_id="+teacherId,2);
					break;
					
				case 1:
					askAtWoNet("http://appbg.example/home_works/has_teacher.json?teacher_id="+teacherId,2);
					break;
					
				case 2:
					askQiangNet("http://appbg.example/home_works/not_teacher.json",2);
					break;
					
				default:
					break;
				}
				
				break;
			// Each popup item dismisses the popup, whitens all three items, then highlights itself
			// and switches list: tpo goes to list 1, jj to list 0, zixuan to list 2.
			case R.id.xm_pg_tv_tpo:
				initTittleView();
				xm_pg_tv_tittle.setText("@我的");
				xm_pg_tv_tpo.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
				clickAtWo();
				break;
			case R.id.xm_pg_tv_jj:
				initTittleView();
				xm_pg_tv_tittle.setText("学员的");
				xm_pg_tv_jj.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
				clickJalroDexDe();
				break;
			case R.id.xm_pg_tv_zixuan:
				initTittleView();
				xm_pg_tv_tittle.setText("抢作业");
				xm_pg_tv_zixuan.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
				clickQiangZuoYe();
				break;
	
			default:
				break;
			}
		}
		
	}

	private void initTittleView() {
		popupWindow.dismiss();
		xm_pg_tv_tpo.setTextColor(getResources().getColor(R.color.jalrodex_pg_white));
		xm_pg_tv_jj.setTextColor(getResources().getColor(R.color.jalrodex_pg_white));
		xm_pg_tv_zixuan.setTextColor(getResources().getColor(R.color.jalrodex_pg_white));
		
	}

	/**
	 * Public tab switch. It marks the grab tab, shows its list and fetches only when dataQiangList
	 * is null, so a tab that already loaded shows its cached rows with no request.
	 */
	public void clickQiangZuoYe() {
		myRuntimeListViewCode = 2;
		initTittle();
		xm_pg_tv_qiangzuoye.setBackgroundResource(R.drawable.share);
		initQiangZuoYeView();
		if(dataQiangList==null){
			askQiangNet("http://appbg.example/home_works/not_teacher.json",2);
		}
	}

	/**
	 * Same flow for the student list. askNet leaves dataList null after any failed full load,
	 * refresh included, so the next switch here fetches again.
	 */
	public void clickJalroDexDe() {
		myRuntimeListViewCode = 0;
		initTittle();
		xm_pg_tv_xiaomade.setBackgroundResource(R.drawable.forecast_1);
		initJalroDexDeView();
		if(dataList==null){
			askNet("http://appbg.example/teachers/my_arrange_index.json?teacher_id="+teacherId,2);
		}
	}

	/**
	 * Same flow for the @-me list; init calls it at startup.
	 */
	public void clickAtWo() {
		myRuntimeListViewCode = 1;
		initTittle();
		xm_pg_tv_wode.setBackgroundResource(R.drawable.fax);
		initWoDeView();
		if(dataAtWoList==null){
			askAtWoNet("http://appbg.example/home_works/has_teacher.json?teacher_id="+teacherId,2);
		}
	}

	/**
	 * Resets all three tabs to their unselected images before the caller sets the selected one.
	 */
	private void initTittle() {
		xm_pg_tv_xiaomade.setBackgroundResource(R.drawable.forecast);
		xm_pg_tv_wode.setBackgroundResource(R.drawable.fax_1);
		xm_pg_tv_qiangzuoye.setBackgroundResource(R.drawable.share_1);
		
	}
	/**
	 * Rows whose avatar fails to load fall back to the launcher icon.
	 */
	private void initFinalBitmap() {
		finalBitmap = FinalBitmap.create(activity);
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
		
	}


	/**
	 * Load-more for the grab list. It needs a prior full load that parsed, because dataQiangList
	 * and myQiangAdapter are used here without a null check. A null parse result only shows a
	 * toast and leaves the rows as they were. Otherwise the page is appended to the adapter's own
	 * list, so with 10 rows shown a page of 5 brings getCount to 15.
	 */
	private void askQiangNet(String path) {
		Logger.i(TAG, path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler(){
			

			@Override
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
				Logger.i(TAG, "status="+status);
				Logger.i(TAG, "content="+content);
				loadMoreQiangData = AndroidJsonUtil.getAtWoDataList(content);
				if(loadMoreQiangData==null) {
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}else {
					success(xm_pg_lv_qiang,2);
					// An empty page keeps the old minQiang cursor, so the next load-more asks from
					// the same point again.
					if(loadMoreQiangData.size()==0) {
						Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
					}else {
						dataQiangList.addAll(loadMoreQiangData);
						loadMoreQiangData.clear();
						minQiang = JsonUtil.getNodeJson(content, "local_min");
						myQiangAdapter.notifyDataSetChanged();
					}
				}
				
					
				}

			@Override
			public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.i(TAG, "error="+error);
					Logger.i(TAG, "content="+content);
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}

			// Runs after both success and failure, so the footer spinner stops and the refresh
			// time is stamped every time.
			@Override
			public void onFinish() {
					super.onFinish();
					stopLoad(xm_pg_lv_qiang);
				}

			});
		
	}

	
	/**
	 * Full load that replaces the list. loadType 2 is a first load or retry: it shows the spinner and
	 * may show the fail icon. loadType 1 is a pull refresh: it never shows the fail icon and toasts
	 * on success.
	 */
	public void askQiangNet(String path, final int loadType) {
		Logger.i(TAG, path);
		if(2==loadType) {
			// Records the target list and shows the shared spinner; a refresh relies on the pull
			// header as its only indicator.
			myRuntimeListViewCode = 2;
			xm_pg_pb.setVisibility(View.VISIBLE);
		}
		ConstantValue.client.get(path, new AsyncHttpResponseHandler(){
			

			@Override
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
				Logger.i(TAG, "status="+status);
				Logger.i(TAG, "content="+content);
				// Assigned before the null check, so a failed first load or retry sets the cache
				// back to null and the next tab switch fetches again; a failed refresh keeps the
				// list still shown.
				dataQiangList = AndroidJsonUtil.getAtWoDataList(content);
				if(dataQiangList==null) {
					// A failed refresh restores the adapter's list, so the field and the rows on
					// screen stay the same object and load-more keeps working.
					if(1==loadType && myQiangAdapter!=null) {
						dataQiangList = myQiangAdapter.list;
					}
					// Reached only for loadType 2, since callers pass 1 or 2. fail acts only if
					// the grab list is still the one shown.
					if(1!=loadType) {
						if(2==loadType) {
							fail(xm_pg_lv_qiang,2);
						}
					
					}
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					
				}else {
					success(xm_pg_lv_qiang,2);
					// Every full load builds a new adapter, replacing the old rows rather than
					// merging into them.
					myQiangAdapter = new MyQiangAdapter(dataQiangList);
					xm_pg_lv_qiang.setAdapter(myQiangAdapter);
					// An empty result still installs the empty adapter, which clears the old rows,
					// and leaves the cursor as it was.
					if(dataQiangList.size()==0) {
						
						Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
					}else {
						minQiang = JsonUtil.getNodeJson(content, "local_min");
						if(1==loadType) {
							Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
					
				}

			@Override
			public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.i(TAG, "error="+error);
					Logger.i(TAG, "content="+content);
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					if(1!=loadType) {
						if(2==loadType) {
							fail(xm_pg_lv_qiang,2);
						}
					
					}
				}

			@Override
			public void onFinish() {
					super.onFinish();
					stopLoad(xm_pg_lv_qiang);
				}

			});
		
	}

	/**
	 * Load-more for the @-me list, with the same steps as askQiangNet(String). It appends into the
	 * adapter's list, advances minAtWo only on a non-empty page, and stops the footer in onFinish
	 * whatever the result.
	 */
	private void askAtWoNet(String path) {
		Logger.i(TAG, path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler(){
			

			@Override
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
				Logger.i(TAG, "status="+status);
				Logger.i(TAG, "content="+content);
				loadMoreAtWoData = AndroidJsonUtil.getAtWoDataList(content);
				if(loadMoreAtWoData==null) {
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}else {
					success(xm_pg_lv_wo,1);
					if(loadMoreAtWoData.size()==0) {
						Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
					}else {
						dataAtWoList.addAll(loadMoreAtWoData);
						loadMoreAtWoData.clear();
						minAtWo = JsonUtil.getNodeJson(content, "local_min");
						myAtWoAdapter.notifyDataSetChanged();
					}
				}
				
					
				}

			@Override
			public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.i(TAG, "error="+error);
					Logger.i(TAG, "content="+content);
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}

			@Override
			public void onFinish() {
					super.onFinish();
					stopLoad(xm_pg_lv_wo);
				}

			});
		
	}

	
	/**
	 * Full load for the @-me list, with the same loadType rules as askQiangNet(String, int). A
	 * failed refresh parse restores the adapter's list. A failed first load or retry sets
	 * dataAtWoList to null, so clickAtWo fetches again.
	 */
	public void askAtWoNet(String path, final int loadType) {
		Logger.i(TAG, path);
		if(2==loadType) {
			myRuntimeListViewCode = 1;
			xm_pg_pb.setVisibility(View.VISIBLE);
		}
		ConstantValue.client.get(path, new AsyncHttpResponseHandler(){
			

			@Override
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
				Logger.i(TAG, "status="+status);
				Logger.i(TAG, "content="+content);
				dataAtWoList = AndroidJsonUtil.getAtWoDataList(content);
				if(dataAtWoList==null) {
					if(1==loadType && myAtWoAdapter!=null) {
						dataAtWoList = myAtWoAdapter.list;
					}
					if(1!=loadType) {
						if(2==loadType) {
							fail(xm_pg_lv_wo,1);
						}
					
					}
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					
				}else {
					success(xm_pg_lv_wo,1);
					myAtWoAdapter = new MyAtWoAdapter(dataAtWoList);
					xm_pg_lv_wo.setAdapter(myAtWoAdapter);
					if(dataAtWoList.size()==0) {
						
						Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
					}else {
						minAtWo = JsonUtil.getNodeJson(content, "local_min");
						if(1==loadType) {
							Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
					
				}

			@Override
			public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.i(TAG, "error="+error);
					Logger.i(TAG, "content="+content);
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					if(1!=loadType) {
						if(2==loadType) {
							fail(xm_pg_lv_wo,1);
						}
					
					}
				}

			@Override
			public void onFinish() {
					super.onFinish();
					stopLoad(xm_pg_lv_wo);
				}

			});
		
	}
	

	/**
	 * Load-more for the student list, the same pattern as askQiangNet(String) on xm_pg_lv_jalrodex.
	 */
	private void askNet(String path) {
		Logger.i(TAG, path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler(){
			

			@Override
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
				Logger.i(TAG, "status="+status);
				Logger.i(TAG, "content="+content);
				loadMoreData = AndroidJsonUtil.getJalroDexDeDataList(content);
				if(loadMoreData==null) {
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}else {
					success(xm_pg_lv_jalrodex,0);
					if(loadMoreData.size()==0) {
						
						Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
					}else {
						// dataList is the list myAdapter wraps, so appending and notifying shows
						// the new rows. It must be non-null, which only a full load that parsed
						// guarantees.
						dataList.addAll(loadMoreData);
						loadMoreData.clear();
						minJalroDexDe = JsonUtil.getNodeJson(content, "local_min");
						myAdapter.notifyDataSetChanged();
					}
				}
				
					
				}

			@Override
			public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.i(TAG, "error="+error);
					Logger.i(TAG, "content="+content);
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}

			@Override
			public void onFinish() {
					super.onFinish();
					stopLoad(xm_pg_lv_jalrodex);
				}

			});
		
	}

	
	/**
	 * Full load for the student list, the same loadType rules as askQiangNet(String, int).
	 */
	public void askNet(String path, final int loadType) {
		Logger.i(TAG, path);
		if(2==loadType) {
			myRuntimeListViewCode = 0;
			xm_pg_pb.setVisibility(View.VISIBLE);
		}
		ConstantValue.client.get(path, new AsyncHttpResponseHandler(){
			

			@Override
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
				Logger.i(TAG, "status="+status);
				Logger.i(TAG, "content="+content);
				// Unlike the other two full loads, there is no restore step here. A failed parse
				// leaves dataList null even on a refresh, while the old adapter keeps showing its
				// rows.
				dataList = AndroidJsonUtil.getJalroDexDeDataList(content);
				if(dataList==null) {
					if(1!=loadType) {
						if(2==loadType) {
							fail(xm_pg_lv_jalrodex,0);
						}
					
					}
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					
				}else {
					success(xm_pg_lv_jalrodex,0);
					myAdapter = new MyAdapter(dataList);
					xm_pg_lv_jalrodex.setAdapter(myAdapter);
					if(dataList.size()==0) {
						
						Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
					}else {
						minJalroDexDe = JsonUtil.getNodeJson(content, "local_min");
						if(1==loadType) {
							Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
					
				}

			@Override
			public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.i(TAG, "error="+error);
					Logger.i(TAG, "content="+content);
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					if(1!=loadType) {
						if(2==loadType) {
							fail(xm_pg_lv_jalrodex,0);
						}
					
					}
				}

			@Override
			public void onFinish() {
					super.onFinish();
					stopLoad(xm_pg_lv_jalrodex);
				}

			});
		
	}
	
	

	
	/**
	 * The second argument is a list code (0, 1 or 2), not a load type. The swap to the fail icon
	 * happens only if that list is still displayed. For example, if a retry of list 1 fails after
	 * the user moved to list 2, myListViewCode is 2 and nothing changes.
	 */
	private void fail(PullListView lv,int loadType) {
		if(myListViewCode==loadType) {
			xm_pg_pb.setVisibility(View.GONE);
			xm_pg_iv_fail.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The spinner and fail icon are shared by all three lists, so any list's success hides them.
	 * The list itself is shown only if its code equals myListViewCode.
	 */
	private void success(PullListView lv, int loadType) {
		xm_pg_pb.setVisibility(View.GONE);
	    xm_pg_iv_fail.setVisibility(View.GONE);
	    if(myListViewCode==loadType) {
	    	lv.setVisibility(View.VISIBLE);
	    }
		
	    
		
	}
	
	/**
	 * Ends both the pull header and the footer, whichever was active, and stamps the header with
	 * the current local time.
	 */
	private void stopLoad(PullListView lv) {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(getCurrentDate());
		
	}
	private String getCurrentDate() {
		// A new SimpleDateFormat is made for each call, since instances of that class keep mutable
		// state.
		SimpleDateFormat sdf = new SimpleDateFormat(
		  "yyyy-MM-dd HH:mm:ss"); 
		String str = sdf.format(new Date());
		return str;
	}
	
	

	/**
	 * Reads the row from the list that myListViewCode names rather than from parent. A null row
	 * shows a toast and opens nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		switch (myListViewCode) {
		case 0:
			jalroDexData =(JalroDexDeData) xm_pg_lv_jalrodex.getItemAtPosition(position);
			if (jalroDexData != null) {
				
				// A mark other than the literal text null opens the details screen with both the
				// teacher's and the student's data. A Java null mark also takes this branch,
				// because equals(null) is false; only the text null leads to the marking screen.
				if (!"null".equals(jalroDexData.getTeacher_mark())) {
					intent = new Intent(activity, PiGaiDetailsActivity.class);
					intent.putExtra("studentId", jalroDexData.getStudent_id());
					intent.putExtra("title", jalroDexData.getTittle());
					intent.putExtra("content", jalroDexData.getContent());
					intent.putExtra("tittleId", jalroDexData.getId());
					intent.putExtra("teacher_avatar", teacherPath);
					intent.putExtra("teacher_name", teacherName);
					intent.putExtra("tAudioPath", jalroDexData.getTeacher_mark());
					intent.putExtra("mark_time", jalroDexData.getMark_time());
					intent.putExtra("tAudioLength", jalroDexData.getMark_length());
					intent.putExtra("teacher_score", jalroDexData.getTeacher_score());
					intent.putExtra("add_time", jalroDexData.getAdd_time());
					intent.putExtra("sAudioPath", jalroDexData.getStudent_answer());
					intent.putExtra("sAudioLength", jalroDexData.getAnswer_length());
					intent.putExtra("student_avatar", jalroDexData.getStudent_avatar());
					intent.putExtra("student_name", jalroDexData.getStudent_name());
					intent.putExtra("student_score", jalroDexData.getStudent_score());
					// This intent uses the key student_role, while the marking-screen intents use
					// studentRole. Renaming any key here needs the same change where the receiving
					// activity reads it.
					intent.putExtra("student_role",jalroDexData.getStudent_role());
					startActivity(intent);
				}else {
					intent = new Intent(activity, MyTeacherPiGaiActivity.class);
					intent.putExtra("studentId", jalroDexData.getStudent_id());
					intent.putExtra("title", jalroDexData.getTittle());
					intent.putExtra("content", jalroDexData.getContent());
					intent.putExtra("tittleId", jalroDexData.getId());
					intent.putExtra("add_time", jalroDexData.getAdd_time());
					intent.putExtra("sAudioPath", jalroDexData.getStudent_answer());
					intent.putExtra("sAudioLength", jalroDexData.getAnswer_length());
					intent.putExtra("student_avatar", jalroDexData.getStudent_avatar());
					intent.putExtra("student_name", jalroDexData.getStudent_name());
					intent.putExtra("student_score", jalroDexData.getStudent_score());
					intent.putExtra("studentRole",jalroDexData.getStudent_role());
					// This extra carries only a fixed marker string, not the row, just as the
					// qiangzuoye extra does for the grab list.
					intent.putExtra("jalroDexData","jalroDexData");
					startActivity(intent);
				}
				
			}else {
				Toast.makeText(activity, "操作频繁,请重试", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		// Rows on the @-me list always open the marking screen; teacher_mark is only logged.
		case 1:
			jalroDexData =(JalroDexDeData) xm_pg_lv_wo.getItemAtPosition(position);
			if(jalroDexData!=null) {
				Logger.i(TAG, "jalroDexData.getTeacher_mark()="+jalroDexData.getTeacher_mark());
				intent = new Intent(activity,MyTeacherPiGaiActivity.class);
				intent.putExtra("studentId", jalroDexData.getStudent_id());
				intent.putExtra("content", jalroDexData.getContent());
				intent.putExtra("tittleId", jalroDexData.getId());
				intent.putExtra("title", jalroDexData.getTittle());
				intent.putExtra("add_time", jalroDexData.getAdd_time());
				intent.putExtra("sAudioPath", jalroDexData.getStudent_answer());
				intent.putExtra("sAudioLength", jalroDexData.getAnswer_length());
				intent.putExtra("student_avatar", jalroDexData.getStudent_avatar());
				intent.putExtra("student_name", jalroDexData.getStudent_name());
				intent.putExtra("student_score", jalroDexData.getStudent_score());
				intent.putExtra("studentRole",jalroDexData.getStudent_role());
				startActivity(intent);
			}else {
				Toast.makeText(activity, "操作频繁,请重试", Toast.LENGTH_SHORT).show();
			}
			
			
			
			break;
			
		case 2:
			jalroDexData =(JalroDexDeData) xm_pg_lv_qiang.getItemAtPosition(position);
			if(jalroDexData!=null) {
				Logger.i(TAG, "jalroDexData.getTeacher_mark()="+jalroDexData.getTeacher_mark());
				// The dialog cannot be cancelled and stays up until the handler dismisses it after
				// the worker reports.
				progressDialog.show();
				new Thread() {
					
					@Override
					public void run() {
						// Blocking claim request for this homework id, run off the main thread. It
						// reads the jalroDexData field, not a local copy taken at tap time.
						qiangZuoYe = BeanFactory.getImpl(UserEngine.class).qiangZuoYe(jalroDexData.getId(),"http://appbg.example/home_works/correct_not_teacher");
						// Keeps the worker, and so the dialog, waiting one more second after the
						// reply.
						SystemClock.sleep(1000);
						// String concatenation turns the code into text, so a numeric 0 and a
						// string 0 both count as a successful claim.
						if("0".equals(qiangZuoYe.getCode()+"")) {
							Logger.i(TAG, "成功qiangZuoYe.getDescription()="+qiangZuoYe.getDescription());
							intent = new Intent(activity,MyTeacherPiGaiActivity.class);
							intent.putExtra("studentId", jalroDexData.getStudent_id());
							intent.putExtra("content", jalroDexData.getContent());
							intent.putExtra("tittleId", jalroDexData.getId());
							intent.putExtra("title", jalroDexData.getTittle());
							intent.putExtra("qiangzuoye", "qiangzuoye");
							intent.putExtra("add_time", jalroDexData.getAdd_time());
							intent.putExtra("sAudioPath", jalroDexData.getStudent_answer());
							intent.putExtra("sAudioLength", jalroDexData.getAnswer_length());
							intent.putExtra("student_avatar", jalroDexData.getStudent_avatar());
							intent.putExtra("student_name", jalroDexData.getStudent_name());
							intent.putExtra("student_score", jalroDexData.getStudent_score());
							intent.putExtra("studentRole",jalroDexData.getStudent_role());
							// startActivity is called on the worker thread; the dialog closes only
							// when message 0 reaches the handler.
							startActivity(intent);
							handler.sendEmptyMessage(0);
						}else {
							Logger.i(TAG, "成功qiangZuoYe.getDescription()="+qiangZuoYe.getDescription());
							handler.sendEmptyMessage(1);
						}
					}
					
					
				}.start();
			}else {
				Toast.makeText(activity, "操作频繁,请重试", Toast.LENGTH_SHORT).show();
			}
			
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Pull-to-refresh. With no network, all three lists are stopped so the pulled one releases its
	 * header. Otherwise only the visible list reloads with loadType 1, which never shows the fail
	 * icon.
	 */
	@Override
	public void onRefresh() {
		if(!NetWork.netIsAvailable(activity)) {
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			stopLoad(xm_pg_lv_jalrodex);
			stopLoad(xm_pg_lv_wo);
			stopLoad(xm_pg_lv_qiang);
		}else {
			switch (myListViewCode) {
			case 0:
				askNet("http://appbg.example/teachers/my_arrange_index.json?teacher_id="+teacherId,1);
				break;
				
			case 1:
				askAtWoNet("http://appbg.example/home_works/has_teacher.json?teacher_id="+teacherId,1);
				break;
				
			case 2:
				askQiangNet("http://appbg.example/home_works/not_teacher.json",1);
				break;

			default:
				break;
			}
		}
			
		
		
	}

	/**
	 * Footer load-more for the visible list. It passes that list's cursor as local_min to its push
	 * endpoint, and the one-argument ask method appends the returned page.
	 */
	@Override
	public void onLoadMore() {
		if(!NetWork.netIsAvailable(activity)) {
			stopLoad(xm_pg_lv_jalrodex);
			stopLoad(xm_pg_lv_wo);
			stopLoad(xm_pg_lv_qiang);
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
		}else {
			switch (myListViewCode) {
			case 0:
				myRuntimeListViewCode = 0;
				askNet("http://appbg.example/teachers/my_arrange_push.json?teacher_id="+teacherId+"&local_min="+minJalroDexDe);
				break;
				
			case 1:
				myRuntimeListViewCode = 1;
				askAtWoNet("http://appbg.example/home_works/has_teacher_push.json?teacher_id="+teacherId+"&local_min="+minAtWo);
				break;
				
			case 2:
				myRuntimeListViewCode = 2;
				askQiangNet("http://appbg.example/home_works/not_teacher_push.json?local_min="+minQiang);
				break;

			default:
				break;
			}
		}
		
		
	}
	
	 /**
	  * Rows for the @-me list. getCount treats a null list as empty, while getItem expects a valid
	  * index. The holder field is reassigned on every call, and only the current row's views are
	  * filled in.
	  */
	 private class MyAtWoAdapter extends BaseAdapter {
			private ViewHolder holder;
			private List<JalroDexDeData> list;

		public MyAtWoAdapter(List<JalroDexDeData> list) {
			this.list = list;
			}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
			}

		@Override
		public Object getItem(int position) {
			return list.get(position);
			}

		@Override
		public long getItemId(int position) {
			return position;
			}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.wode_qiangzuoye_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
				holder.content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				holder.time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.score = (TextView) convertView.findViewById(R.id.xm_pg_tv_score);
				holder.vip = (ImageView) convertView.findViewById(R.id.xm_pg_tv_vip);
				holder.pic = (ImageView) convertView.findViewById(R.id.xm_pg_iv_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			finalBitmap.display(holder.pic, list.get(position).getStudent_avatar());

			holder.name.setText(list.get(position).getStudent_name());

			
			// Recycled rows keep their old badge visibility, so both branches must set it.
			if("2".equals(list.get(position).getStudent_role())) {
				holder.vip.setVisibility(View.VISIBLE);
			}else {
				holder.vip.setVisibility(View.GONE);
			}
			holder.content.setText(list.get(position).getContent().trim());
			holder.time.setText(TimeUtil.getTimeAll(list.get(position).getAdd_time()));
			return convertView;
			}

	}
	 
	 /**
	  * Rows for the grab list, built from the same layout and the same fields as MyAtWoAdapter.
	  */
	 private class MyQiangAdapter extends BaseAdapter {
		 private ViewHolder holder;
		 private List<JalroDexDeData> list;

		public MyQiangAdapter(List<JalroDexDeData> list) {
			this.list = list;
			}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
			}

		@Override
		public Object getItem(int position) {
			return list.get(position);
			}

		@Override
		public long getItemId(int position) {
			return position;
			}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.wode_qiangzuoye_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
				holder.content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				holder.time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.score = (TextView) convertView.findViewById(R.id.xm_pg_tv_score);
				holder.vip = (ImageView) convertView.findViewById(R.id.xm_pg_tv_vip);
				holder.pic = (ImageView) convertView.findViewById(R.id.xm_pg_iv_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			finalBitmap.display(holder.pic, list.get(position).getStudent_avatar());

			holder.name.setText(list.get(position).getStudent_name());
			if("2".equals(list.get(position).getStudent_role())) {
				holder.vip.setVisibility(View.VISIBLE);
			}else {
				holder.vip.setVisibility(View.GONE);
			}
			holder.content.setText(list.get(position).getContent().trim());
			holder.time.setText(TimeUtil.getTimeAll(list.get(position).getAdd_time()));
			return convertView;
			}

	}
	 
	 
	 /**
	  * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
	  * inflated. Only MyAdapter looks up xm_pg_iv_weipi.
	  */
	 class ViewHolder {
			TextView name,content,time,score;
			ImageView pic,xm_pg_iv_weipi,vip;
			}

	 /**
	  * Rows for the student list, using xiaomade_list_item and showing the student's score.
	  */
	 private class MyAdapter extends BaseAdapter {
			private ViewHolder holder;
			private List<JalroDexDeData> list;

		public MyAdapter(List<JalroDexDeData> list) {
			this.list = list;
			}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
			}

		@Override
		public Object getItem(int position) {
			return list.get(position);
			}

		@Override
		public long getItemId(int position) {
			return position;
			}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.xiaomade_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
				holder.content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
				holder.time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
				holder.score = (TextView) convertView.findViewById(R.id.xm_pg_tv_score);
				holder.vip = (ImageView) convertView.findViewById(R.id.xm_pg_tv_vip);
				holder.pic = (ImageView) convertView.findViewById(R.id.xm_pg_iv_pic);
				holder.xm_pg_iv_weipi = (ImageView) convertView.findViewById(R.id.xm_pg_iv_weipi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			finalBitmap.display(holder.pic, list.get(position).getStudent_avatar());

			holder.name.setText(list.get(position).getStudent_name());
			// A score that is null or the text null shows the xm_pg_iv_weipi icon in place of the
			// score. Otherwise the score gets the suffix 分, so 85 is shown as 85分.
			if (list.get(position).getStudent_score()==null||"null".equals(list.get(position).getStudent_score())) {
				holder.xm_pg_iv_weipi.setVisibility(View.VISIBLE);
				holder.score.setVisibility(View.GONE);
			} else {
				holder.xm_pg_iv_weipi.setVisibility(View.GONE);
				holder.score.setVisibility(View.VISIBLE);
				holder.score.setText(list.get(position).getStudent_score()+"分");
			}
			
			holder.content.setText(list.get(position).getContent().trim());
			holder.time.setText(TimeUtil.getTimeAll(list.get(position).getAdd_time()));
			return convertView;
			}

	}

	/**
	 * Called however the popup closes, whether by an item, an outside touch or the back key, so
	 * the arrow always resets.
	 */
	@Override
	public void onDismiss() {
		xm_pg_iv_up_down.setImageResource(R.drawable.down);
		
	}
	
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (instance == this) {
			instance = null;
		}
	}
}
