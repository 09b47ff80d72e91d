/*
 * Loads homework-correction items as JSON over HTTP through the shared client in ConstantValue,
 * parses them into the global item and comment lists in GloableParameters, and keeps a
 * PullListView showing those lists. Each request names a mode: 0 replaces the lists, 1 puts newer
 * items in front, and 2 adds older items at the end. The local_min and local_max values from each
 * response are kept in one UpDownData object, which goes to getUpDownDataCaller after every
 * response, good or bad. Both getJson overloads work on the same fields and the static adapter,
 * and stopLoad ends the list's refresh and load-more states once a request finishes.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCaller;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PiGaiAsyncHttp {
	
	/**
	 * Static and replaced on every mode 0 or 1 success, so the instance that last loaded owns it;
	 * mode 2 only notifies whichever adapter is current.
	 */
	public static PiGaiListViewAdapter adapter;
	/**
	 * One object for the life of this instance, so its cursor values build up across requests and
	 * the caller always gets the same object.
	 */
	private UpDownData upDownData;
	private Context context;
	private PullListView lv;
	private List<PiGaiData> upTiKuJson;
	private List<PiGaiData> downTiKuJson;
	private String local_min;
	private String local_max;
	protected static final String TAG = "AsyncHttp";
	private SharePreferenceUtil sharePreferenceUtil;
	public GetUpDownDataCaller getUpDownDataCaller;
	
	/**
	 * getJson and stopLoad read context, lv and the other fields set by the two-argument
	 * constructor, so they need that constructor.
	 */
	public PiGaiAsyncHttp(){
		
	}
	
	public PiGaiAsyncHttp(Context context,PullListView lv){
		sharePreferenceUtil = new SharePreferenceUtil(context, "user");
		upDownData = new UpDownData();
		// Binds the current global list at once, so any cached items show before the first request
		// returns.
		adapter = new PiGaiListViewAdapter(context, GloableParameters.piGaiJson,lv);
		this.context = context;
		this.lv = lv;
		lv.setAdapter(adapter);
		getUpDownDataCaller = new GetUpDownDataCaller();
	}

	/**
	 * code chooses the mode: 0 first load or refresh, 1 pull for newer items, 2 load more older
	 * items; any other value changes no data but still calls the callback.
	 */
	public void getJson(final String url,final int code) {
		Logger.i(TAG, url);
		ConstantValue.client.get(url, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content="+content);
				try {
					if (code == 0) {
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if(local_min != null){
							upDownData.setLocalMin(local_min);
						}
						GloableParameters.piGaiJson = AndroidJsonUtil.getPiGaiDataList(content);
						GloableParameters.homeWorksPingLun = AndroidJsonUtil.getPingLunDataList(content);
						// Turning the size into a string and comparing it with "0" is the same as
						// an empty check, so isDoHomeWork is true only when the response held at
						// least one item.
						String strIsDoHomeWork = GloableParameters.piGaiJson.size()+"";
						sharePreferenceUtil.setIsSuccess(true);
						if("0".equals(strIsDoHomeWork)){
							sharePreferenceUtil.setIsDoHomeWork(false);
						}else{
							sharePreferenceUtil.setIsDoHomeWork(true);
						}
						// A new adapter is needed because the global list was just replaced by a
						// new object, and the old adapter still points at the previous list.
						adapter = new PiGaiListViewAdapter(context, GloableParameters.piGaiJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					}else if(code == 1){
						local_max = JsonUtil.getNodeJson(content, "local_max");
						if(local_max != null){
							// Also writes the stored local_min, so a mode 1 response refreshes
							// both cursor values.
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						downTiKuJson = AndroidJsonUtil.getPiGaiDataList(content);
						// Guards the addAll below when mode 1 runs before any mode 0 load has
						// filled the list.
						if(GloableParameters.piGaiJson == null){
							GloableParameters.piGaiJson = new ArrayList<PiGaiData>();
						}
                        if(downTiKuJson.size() ==0){
                        	Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
						}
                        downTiKuJson.addAll(GloableParameters.piGaiJson);
                        GloableParameters.piGaiJson = downTiKuJson;
                        // Comment lists are put in front the same way, so both global lists keep
                        // the same order of responses.
                        List<List<MyPingLunData>> downPingLun = AndroidJsonUtil.getPingLunDataList(content);
                        if(GloableParameters.homeWorksPingLun != null){
                        	downPingLun.addAll(GloableParameters.homeWorksPingLun);
                        }
                        GloableParameters.homeWorksPingLun = downPingLun;
                        adapter = new PiGaiListViewAdapter(context, GloableParameters.piGaiJson,lv);
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
					}else if(code == 2){
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if(local_min != null){
							upDownData.setLocalMin(local_min);
						}
						upTiKuJson = AndroidJsonUtil.getPiGaiDataList(content);
						List<List<MyPingLunData>> pingLunDataList = AndroidJsonUtil.getPingLunDataList(content);
						GloableParameters.homeWorksPingLun.addAll(pingLunDataList);
						GloableParameters.piGaiJson.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if(upTiKuJson.size() == 0){
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
						}
					}
					Logger.i(TAG, "upDownData="+upDownData.toString());
					// Runs for every mode, including codes that matched no branch.
					getUpDownDataCaller.call(upDownData);
				} catch (Exception e) {
					e.printStackTrace();
					getUpDownDataCaller.call(upDownData);
					sharePreferenceUtil.setIsSuccess(false);
				}
			}

			@Override
			public void onFinish() {
				// onFailure also calls stopLoad, so on a failed request it runs twice.
				stopLoad();
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				sharePreferenceUtil.setIsSuccess(false);
				Logger.i(TAG, "error="+error);
				getUpDownDataCaller.call(upDownData);
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				stopLoad();
			}
		});
	}
	/**
	 * Same flow as getJson(url, code), except that it never sets isSuccess to false and shows a
	 * toast when code 0 returns nothing.
	 */
	public void getJson(final String url,final int code,final int pull) {
		Logger.i(TAG, url);
		ConstantValue.client.get(url, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content="+content);
				try {
					if (code == 0) {
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if(local_min != null){
							upDownData.setLocalMin(local_min);
						}
						GloableParameters.piGaiJson = AndroidJsonUtil.getPiGaiDataList(content);
						GloableParameters.homeWorksPingLun = AndroidJsonUtil.getPingLunDataList(content);
						String strIsDoHomeWork = GloableParameters.piGaiJson.size()+"";
						sharePreferenceUtil.setIsSuccess(true);
						if("0".equals(strIsDoHomeWork)){
							sharePreferenceUtil.setIsDoHomeWork(false);
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_SHORT).show();
						}else{
							sharePreferenceUtil.setIsDoHomeWork(true);
						}
						adapter = new PiGaiListViewAdapter(context, GloableParameters.piGaiJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					}else if(code == 1){
						local_max = JsonUtil.getNodeJson(content, "local_max");
						if(local_max != null){
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						downTiKuJson = AndroidJsonUtil.getPiGaiDataList(content);
						if(GloableParameters.piGaiJson == null){
							GloableParameters.piGaiJson = new ArrayList<PiGaiData>();
						}
						if(downTiKuJson.size() ==0){
							Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
						}
						downTiKuJson.addAll(GloableParameters.piGaiJson);
						GloableParameters.piGaiJson = downTiKuJson;
						List<List<MyPingLunData>> downPingLun = AndroidJsonUtil.getPingLunDataList(content);
						if(GloableParameters.homeWorksPingLun != null){
							downPingLun.addAll(GloableParameters.homeWorksPingLun);
						}
						GloableParameters.homeWorksPingLun = downPingLun;
						adapter = new PiGaiListViewAdapter(context, GloableParameters.piGaiJson,lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					}else if(code == 2){
						// Unlike the other overload, mode 2 here also copies the stored local_max
						// when local_min is present.
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if(local_min != null){
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						upTiKuJson = AndroidJsonUtil.getPiGaiDataList(content);
						GloableParameters.homeWorksPingLun.addAll(AndroidJsonUtil.getPingLunDataList(content));
						GloableParameters.piGaiJson.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if(upTiKuJson.size() == 0){
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
						}
					}
					Logger.i(TAG, "upDownData="+upDownData.toString());
					getUpDownDataCaller.call(upDownData);
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the other overload, a parse error here leaves isSuccess as it was.
					getUpDownDataCaller.call(upDownData);
				}
			}
			
			@Override
			public void onFinish() {
				stopLoad();
				super.onFinish();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.i(TAG, "error="+error);
				getUpDownDataCaller.call(upDownData);
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				stopLoad();
			}
		});
	}
	
	/**
	 * Ends both the pull-down and the load-more animations and stamps the header with the current
	 * time.
	 */
	public void stopLoad() {
    	lv.stopRefresh();
    	lv.stopLoadMore();
    	lv.setRefreshTime(getCurrentDate());
	}
	
	private String getCurrentDate(){
		// A 24-hour, to-the-second local timestamp, built anew on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String str = sdf.format(new Date());
	    return str;	
	}
}
