/*
 * Fetches the hot question list over HTTP and feeds it to a PullListView through
 * HotTiKuListViewAdapter, keeping the data in GloableParameters.tiKuHotJson. A request code picks
 * how the response is merged: 0 replaces the list, 1 puts new items in front for a pull-down
 * refresh, and 2 appends items for loading more. After each response the HotPiGaiCaller is told
 * success or fail. stopLoad then ends the list's refresh and load-more indicators and stamps the
 * refresh time.
 */
package com.jalrodex.ad.pigai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.HotPiGaiCaller;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotTiKuAsyncHttp {
	protected static final String TAG = "HotTiKuAsyncHttp";
	public HotTiKuListViewAdapter adapter;
	private Context context;
	private PullListView lv;
	private List<TiKuData> upTiKuJson;
	private String local_min;
	private String local_max;
	private List<TiKuData> downTiKuJson;
	/**
	 * Holds local_max and local_min from responses that carried them; a response without the node
	 * leaves the earlier value.
	 */
	private UpDownData upDownData;
	/**
	 * Public so callers can react to success or fail after each request.
	 */
	public HotPiGaiCaller getUpDownDataCaller;

	public HotTiKuAsyncHttp(Context context, PullListView lv) {
		// Binds at once with whatever list the global holds, possibly null, which the adapter
		// shows as empty.
		adapter = new HotTiKuListViewAdapter(context, GloableParameters.tiKuHotJson, lv);
		this.context = context;
		this.lv = lv;
		lv.setAdapter(adapter);
		getUpDownDataCaller = new HotPiGaiCaller();
		upDownData = new UpDownData();
	}
	
	
	/**
	 * The code picks the merge: 0 initial, 1 pull-down, 2 load more. Any other value changes no
	 * data but still reports success.
	 */
	public void getJson(String TPOPath,final int code) {
		Logger.i(TAG, "TPOPath:"+TPOPath);
		ConstantValue.client.get(TPOPath,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content="+content);
				//解析
				try {
					if(code == 0){
						//第一次拿到数据
						GloableParameters.tiKuHotJson = AndroidJsonUtil.getTiKuDataList(content);
						// Code 0 replaces the global list and binds a fresh adapter built on it.
						adapter = new HotTiKuListViewAdapter(context, GloableParameters.tiKuHotJson,lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					}else if(code ==1){
						//拿到下拉数据
						
						local_max = JsonUtil.getNodeJson(content, "local_max");
						if(local_max!=null){
							upDownData.setLocalMax(local_max);
						}
						
						downTiKuJson = AndroidJsonUtil.getTiKuDataList(content);
						if(GloableParameters.tiKuHotJson == null){
							GloableParameters.tiKuHotJson = new ArrayList<TiKuData>();
						}
						if(downTiKuJson.size()==0){
							Toast.makeText(context, "已是最新数据", Toast.LENGTH_SHORT).show();
						}
						// New items go first: existing [A, B] with new [C] becomes [C, A, B], and
						// that combined list becomes the global.
						downTiKuJson.addAll(GloableParameters.tiKuHotJson);
						GloableParameters.tiKuHotJson = downTiKuJson;
						adapter = new HotTiKuListViewAdapter(context, GloableParameters.tiKuHotJson,lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					}else if(code == 2){
						//拿到上拉数据
						
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if(local_min!=null){
							upDownData.setLocalMin(local_min);
						}
						
						upTiKuJson = AndroidJsonUtil.getTiKuDataList(content);
						// Appends in place without a new adapter; an adapter built on this same
						// list object sees the items after notify. If the global list is still
						// null, addAll throws and the catch reports fail.
						GloableParameters.tiKuHotJson .addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if(upTiKuJson.size()==0){
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_SHORT).show();
						}
					}
					Logger.i(TAG, "upDownData=" + upDownData.toString());
					getUpDownDataCaller.success();
				} catch (Exception e) {
					// Any parse or merge exception is reported as fail, and finally still stops
					// the indicators.
					e.printStackTrace();
					getUpDownDataCaller.fail();
				}finally{
					//停止刷新和加载标识
					stopLoad();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.i(TAG, "error="+error);
				// On a network failure the caller is told fail, a retry toast is shown, and then
				// the indicators stop.
				getUpDownDataCaller.fail();
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				//停止刷新和加载标识
				stopLoad();
			}
		});
	}
	
	/**
	 * Same merge logic as the two-argument version. pull is not read; the only difference is a
	 * success toast after a code 0 load.
	 */
	public void getJson(String TPOPath,final int code,final int pull) {
		Logger.i(TAG, "TPOPath:"+TPOPath);
		ConstantValue.client.get(TPOPath,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content="+content);
				//解析
				try {
					if(code == 0){
						//第一次拿到数据
						GloableParameters.tiKuHotJson = AndroidJsonUtil.getTiKuDataList(content);
						adapter = new HotTiKuListViewAdapter(context, GloableParameters.tiKuHotJson,lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
						Toast.makeText(context, "刷新成功", Toast.LENGTH_SHORT).show();
					}else if(code ==1){
						//拿到下拉数据
						
						local_max = JsonUtil.getNodeJson(content, "local_max");
						if(local_max!=null){
							upDownData.setLocalMax(local_max);
						}
						
						downTiKuJson = AndroidJsonUtil.getTiKuDataList(content);
						if(GloableParameters.tiKuHotJson == null){
							GloableParameters.tiKuHotJson = new ArrayList<TiKuData>();
						}
						if(downTiKuJson.size()==0){
							Toast.makeText(context, "已是最新数据", Toast.LENGTH_SHORT).show();
						}
						downTiKuJson.addAll(GloableParameters.tiKuHotJson);
						GloableParameters.tiKuHotJson = downTiKuJson;
						adapter = new HotTiKuListViewAdapter(context, GloableParameters.tiKuHotJson,lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					}else if(code == 2){
						//拿到上拉数据
						
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if(local_min!=null){
							upDownData.setLocalMin(local_min);
						}
						
						upTiKuJson = AndroidJsonUtil.getTiKuDataList(content);
						GloableParameters.tiKuHotJson .addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if(upTiKuJson.size()==0){
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_SHORT).show();
						}
					}
					Logger.i(TAG, "upDownData=" + upDownData.toString());
					getUpDownDataCaller.success();
				} catch (Exception e) {
					e.printStackTrace();
					getUpDownDataCaller.fail();
				}finally{
					//停止刷新和加载标识
					stopLoad();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.i(TAG, "error="+error);
				getUpDownDataCaller.fail();
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				//停止刷新和加载标识
				stopLoad();
			}
		});
	}
	
	//停止刷新
		public void stopLoad(){
			// Stops both indicators whichever one was active, since one method serves both refresh
			// and load-more.
			lv.stopRefresh();
			lv.stopLoadMore();
			//刷新listview上的刷新时间
			lv.setRefreshTime(getCurrentDate());
		}
		
		// 获取系统时间
		@SuppressLint("SimpleDateFormat")
		private String getCurrentDate() {
			// 获取当前系统时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The pattern gives local time with a 24-hour clock, to the second.
			String date = sdf.format(new Date());
			return date;
		}
}
