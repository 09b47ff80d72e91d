/*
 * Shows a pull-to-refresh list of related apps fetched as JSON from a fixed service address, hides
 * the entry whose name equals this app's label, and opens a market page for a tapped entry. Both
 * showCommonRef and onRefresh either post message 0 at once when the network check fails, or start
 * a worker thread that parses the reply into the shared data field and posts 1 or 2. The handler
 * runs on the main thread. It builds a new adapter over data, hides the spinner, and calls onLoad
 * to end the list's refresh and load-more states. Load-more just repeats a refresh.
 */
package com.evnevo.more.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.domain.More;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.NetWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 更多里面的系列应用功能界面
 */
public class AppsActivity extends BaseActivity implements PullListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	protected static final String TAG = "Apps";
	
	/**
	 * Replaced wholesale by the worker thread with the parsed list, or set to null when parsing
	 * returns null. Each handler message is posted only after this assignment, so the handler
	 * reads the new value.
	 */
	private List<More> data;
	/**
	 * Recreated for every result rather than updated in place, so each completed fetch swaps in a
	 * fresh adapter over the current data.
	 */
	private MoreAdapter adapter;
	
	private Animation animation;
	
	/**
	 * Only used between building the market URI and starting the activity in onItemClick.
	 */
	private Uri uri;
	private Intent intent;
	
	// 控件
	private PullListView	xm_common_lv;		// 应用的列表视图
	/**
	 * Spins while a load started by showCommonRef runs; every handler branch stops and hides it.
	 */
	private ImageView xm_common_rotatemore;		// 刷新旋转更多
	/**
	 * Becomes visible only in the no-network branch; clicking it reruns showCommonRef.
	 */
	private ImageView xm_common_addrefresh;		// 加载失败的刷新
	private ImageView xm_iv_common_xlyy_back;		// 系列应用返回按钮

	/**
	 * Fetched on every load and refresh; the body is parsed by AndroidJsonUtil.getMoreAppList.
	 */
	private String path = "http://service.example/more_apps/category.json?label=android";
	
	/**
	 * What = 0 means the network check failed, 1 means data holds a parsed list, and 2 means the
	 * download or the parse returned null.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				// 网络不通,加载失败
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
					// On network failure the list is hidden so that only the retry button remains.
					xm_common_lv.setVisibility(View.GONE);
					xm_common_addrefresh.setVisibility(View.VISIBLE);
					xm_common_rotatemore.clearAnimation();
					xm_common_rotatemore.setVisibility(View.GONE);
					//刷新结束后 ,去调用加载结束方法,停止刷新和加载,最后设置刷新时间
					onLoad();
				break;
			case 1:
				//获取成功,必须展示列表
				//先判断是否有相关列表,如果没有就直接显示
				if(data.size() == 0){
					Toast.makeText(getApplicationContext(),"暂未发布相关的系列应用",Toast.LENGTH_SHORT).show();
					adapter = new MoreAdapter(data);
					xm_common_lv.setAdapter(adapter);
					
					xm_common_addrefresh.setVisibility(View.GONE);
					xm_common_rotatemore.clearAnimation();
					xm_common_rotatemore.setVisibility(View.GONE);
					onLoad();
					break;
				}
				Logger.i(TAG, "应用的名称为："+getApplicationName());
				Logger.i(TAG, "应用的包名为："+getPackageName());
					
				// Removing with i-- keeps the element that shifts into slot i from being skipped.
				// For names [A, Self, Self, B]: at i=1 the first Self is removed and i drops to 0.
				// The loop then rechecks index 1, removes the second Self, and leaves [A, B].
				for(int i = 0;i < data.size();i++){
					// 比对应用名称,如果相同,就从列表里面删除本应用
					if(getApplicationName().equals(data.get(i).getName())){
						Logger.i(TAG, "应用的名称为："+getApplicationName());
						data.remove(i--);
					}
				}
				adapter = new MoreAdapter(data);
				xm_common_lv.setAdapter(adapter);
				
				xm_common_addrefresh.setVisibility(View.GONE);
				xm_common_rotatemore.clearAnimation();
				xm_common_rotatemore.setVisibility(View.GONE);
				onLoad();
				break;
			case 2:
				// 获取数据失败
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
						Toast.LENGTH_SHORT).show();
				// Data can be null here when parsing failed; MoreAdapter.getCount reports 0 for a
				// null list, so the list renders empty.
				adapter = new MoreAdapter(data);
				xm_common_lv.setAdapter(adapter);
				
				xm_common_addrefresh.setVisibility(View.GONE);
				xm_common_rotatemore.clearAnimation();
				xm_common_rotatemore.setVisibility(View.GONE);
				onLoad();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_apps);
		init();
		// Loading starts only after init has bound the views, because the handler uses them.
		showCommonRef();
	}

	private void init() {
		data = new ArrayList<More>();
		
		// 初始化控件的视图
		xm_common_lv = (PullListView) findViewById(R.id.xm_common_lv);
		xm_common_rotatemore = (ImageView) findViewById(R.id.xm_common_rotatemore);
		xm_common_addrefresh = (ImageView) findViewById(R.id.xm_common_addrefresh);
		xm_iv_common_xlyy_back = (ImageView) findViewById(R.id.xm_iv_common_xlyy_back);

		// 设置监听
		xm_common_addrefresh.setOnClickListener(this);
		xm_iv_common_xlyy_back.setOnClickListener(this);

		xm_common_lv.setOnItemClickListener(this);
		// Enables load-more, whose callback refetches the whole list rather than appending.
		xm_common_lv.setPullLoadEnable(true);
		xm_common_lv.setXListViewListener(this);
		xm_common_lv.setXListViewListener(this);
		
		SendActionUtil.message1(this, "系列应用");
	}

	// 显示旋转刷新
	private void showCommonRef(){
		xm_common_addrefresh.setVisibility(View.GONE);
		xm_common_rotatemore.setVisibility(View.VISIBLE);
		// 动画效果
		animation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_more);
		// 设置动画 匀速旋转
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		xm_common_rotatemore.startAnimation(animation);
		// When the check fails, message 0 is posted and no thread starts.
		if (!NetWork.netIsAvailable(AppsActivity.this)) {
			// 如果网络不可用
			handler.sendEmptyMessage(0);
		} else {
			// 有网,需要进行网络获取
			new Thread() {
				public void run() {
					// Runs off the main thread; a null body is treated like a failed parse and
					// posts message 2.
					String json = NetWork.getContentFromUrl(path);
					if (json != null) {
						data = AndroidJsonUtil.getMoreAppList(json);
						if (data == null) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						//获取json的数据为空
						handler.sendEmptyMessage(2);
					}
				};
			}.start();
		}
	}
	
	// 列表点击条目事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		//获取点击的条目
		More t = (More)xm_common_lv.getItemAtPosition(position);
		// A null item shows a retry toast instead of opening the market.
		if(t != null){
			SendActionUtil.message(this, "系列应用", "系列应用", "用户选择应用下载", "跳转到360下载，应用名称："+t.getName());
			String download = t.getDownload();
			
			Logger.i(TAG, "download="+download);
			
			// The item's download field is used as the package id in a market details URI;
			// startActivity opens whichever app handles that VIEW intent.
			uri = Uri.parse("market://details?id="+download);
			intent = new Intent("android.intent.action.VIEW",uri);
			startActivity(intent);
			
		}else{
			Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
		}
		
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Same fetch as showCommonRef, but it does not show or start the spinner.
		xm_common_addrefresh.setVisibility(View.GONE);
		
		// 如果网络不可用
		if (!NetWork.netIsAvailable(AppsActivity.this)) {
			handler.sendEmptyMessage(0);
		} else {
			// 有网,需要进行网络获取
			new Thread() {
				public void run() {
					String json = NetWork.getContentFromUrl(path);
					if (json != null) {
						data = AndroidJsonUtil.getMoreAppList(json);
						if (data == null) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						//获取json的数据为空
						handler.sendEmptyMessage(2);
					}
				};
			}.start();
		}
		
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// 加载更多 直接重新刷新
		onRefresh();
	}

	// 相关控件点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_iv_common_xlyy_back: //返回按钮
			finish();
			break;
		case R.id.xm_common_addrefresh: // 重新刷新
			showCommonRef();
			break;
		}
	}
	
	/**
	 * Every handler branch calls this, so the list leaves its refresh and load-more states, and
	 * the shown time is that of the last finished attempt, success or failure.
	 */
	private void onLoad() {
		xm_common_lv.stopRefresh();
		xm_common_lv.stopLoadMore();
		xm_common_lv.setRefreshTime(getCurrentDate());
	}

	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(new Date());
		return str;
	}
	
	// 获取应用的名称
	public String getApplicationName() {  
	    // Reads this package's ApplicationInfo and returns its label cast to String; a
	    // NameNotFoundException is swallowed.
	    PackageManager packageManager = null;  
	    ApplicationInfo applicationInfo = null;  
	    try {  
	    	packageManager = getApplicationContext().getPackageManager();  
	        applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) { 
	    }  
	    String applicationName =  
	            (String) packageManager.getApplicationLabel(applicationInfo);  
	    return applicationName;  
	}  
	
	/**
	 * Binds More items to rows. FinalBitmap loads each row's picture, showing the loading drawable
	 * meanwhile and the launcher icon when loading fails.
	 */
	private class MoreAdapter extends BaseAdapter{

		private List<More> list;
		/**
		 * Shared across getView calls; only the value set in the current call is used.
		 */
		private ViewHolder holder;
		private FinalBitmap fb;
		
		public MoreAdapter(List<More> list){
			this.list = list;
			fb = FinalBitmap.create(AppsActivity.this);
			fb.configLoadfailImage(R.drawable.ic_launcher);
			fb.configLoadingImage(R.drawable.loading150);
		}
		
		@Override
		public int getCount() {
			// A null or empty list yields 0 rows.
			return list != null && list.size() != 0 ? list.size() : 0;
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
			// A new row is inflated and tagged with its holder; a recycled row reuses the tagged
			// holder, so its child views are looked up once per inflation.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.common_list_item_more, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.xm_common_more_list_item_iv);
				holder.appName = (TextView) convertView.findViewById(R.id.xm_common_more_list_item_name);
				holder.description = (TextView) convertView.findViewById(R.id.xm_common_more_list_item_des);
				holder.time = (TextView) convertView.findViewById(R.id.xm_common_more_list_item_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//设置内容区域
			fb.display(holder.icon, list.get(position).getPicture());
			holder.appName.setText(list.get(position).getName());
			holder.description.setText(list.get(position).getIntroduction());
			holder.time.setText(list.get(position).getUpload());
			return convertView;
		}
		
	}
	/**
	 * Caches the four child views of a row for reuse in getView.
	 */
	private class ViewHolder{
		ImageView icon;
		TextView appName;
		TextView description;
		TextView time;
	}

}
