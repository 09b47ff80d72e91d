/*
 * Fetches a question-bank JSON page over HTTP and merges it into the shared list
 * GloableParameters.tiKuJson, which backs a pull-to-refresh list. A constructor attaches an
 * adapter over that shared list. Each getJson call then sends an asynchronous GET whose handler,
 * chosen by code, replaces the list (0), puts newer items in front (1) or appends older ones (2),
 * and updates the local_max/local_min bounds kept in upDownData. Every response, whether it
 * succeeds, throws or fails, ends by passing upDownData to getUpDownDataCaller and calling
 * stopLoad, which resets the list's refresh and load-more indicators.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCaller;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TPOTiKuAsyncHttp {

	protected static final String TAG = "TPOTiKuAsyncHttp";
	private Context context;
	public GetUpDownDataCaller getUpDownDataCaller;
	private PullListView lv;
	public TPOTiKuListViewAdapter adapter;
	/**
	 * Scratch lists holding the items parsed from the latest pull-down and pull-up responses;
	 * after a pull-down, downTiKuJson becomes the shared list itself.
	 */
	private List<TiKuData> downTiKuJson;
	private List<TiKuData> upTiKuJson;
	/**
	 * Boundary values read from the response: codes 0 and 1 refresh local_max, codes 0 and 2
	 * refresh local_min.
	 */
	private String local_max;
	private String local_min;
	/**
	 * Carries the current bounds to getUpDownDataCaller and stays the same object for the life of
	 * this instance, so a pull whose response has no bound (null) keeps the earlier one.
	 */
	private UpDownData upDownData;
	/**
	 * Only the value 1 makes getJson rebuild adapters with the four-argument constructor; any
	 * other value uses the three-argument one.
	 */
	private int teacherMode;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param lv
	 *            ：拉动刷新的listview
	 * @param teacherMode
	 *            为1时使用带该标记的适配器
	 */
	public TPOTiKuAsyncHttp(Context context, PullListView lv, int teacherMode) {
		// The adapter is built and attached at once, so the list shows whatever
		// GloableParameters.tiKuJson already holds before any request completes.
		adapter = new TPOTiKuListViewAdapter(context,
				GloableParameters.tiKuJson, lv, 1);
		this.context = context;
		this.lv = lv;
		lv.setAdapter(adapter);
		getUpDownDataCaller = new GetUpDownDataCaller();
		upDownData = new UpDownData();
		this.teacherMode = teacherMode;
	}

	/**
	 * Without a flag, teacherMode stays 0, so every adapter that getJson rebuilds also uses the
	 * three-argument constructor.
	 */
	public TPOTiKuAsyncHttp(Context context, PullListView lv) {
		adapter = new TPOTiKuListViewAdapter(context,
				GloableParameters.tiKuJson, lv);
		this.context = context;
		this.lv = lv;
		lv.setAdapter(adapter);
		getUpDownDataCaller = new GetUpDownDataCaller();
		upDownData = new UpDownData();
	}

	/**
	 * @param filePath
	 *            拼好的Path
	 * @param code
	 *            等于零代表第一次加载，code为1时下拉加载最新题库，code为2时上拉加载更多
	 */
	public void getJson(String filePath, final int code) {

		Logger.i(TAG, "TPOPath:" + filePath);
		// The handler runs later, after getJson has returned; the captured code picks the merge
		// branch.
		ConstantValue.client.get(filePath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content=" + content);
				try {
					// First load: both bounds are stored even when the response lacks them, and
					// the shared list is replaced outright.
					if (code == 0) {
						// 首次加载
						local_max = JsonUtil.getNodeJson(content, "local_max");
						upDownData.setLocalMax(local_max);
						local_min = JsonUtil.getNodeJson(content, "local_min");
						upDownData.setLocalMin(local_min);
						GloableParameters.tiKuJson = AndroidJsonUtil.
								getTiKuDataList(content);
						if(1 == teacherMode){
							// A fresh adapter is needed because the shared list is now a new
							// object, and the old adapter would still point at the previous one.
							adapter =  new TPOTiKuListViewAdapter(context, GloableParameters.tiKuJson, lv, 1);

						}else{
							adapter =  new TPOTiKuListViewAdapter(context, GloableParameters.tiKuJson, lv);

						}
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);

					}else if (code == 1) {
						// 获取最新的题库
						local_max = JsonUtil.getNodeJson(content, "local_max");
						// A null local_max means the response carried none, so the previous upper
						// bound is kept.
						if (local_max != null) {
							upDownData.setLocalMax(local_max);
						}
						downTiKuJson = AndroidJsonUtil.getTiKuDataList(content);
						if (GloableParameters.tiKuJson == null) {
							GloableParameters.tiKuJson = new ArrayList<TiKuData>();
						}
						// An empty response still reaches the merge below, which then just moves
						// the existing items into a new list.
						if (downTiKuJson.size() == 0) {
							Toast.makeText(context, "已是最新数据",
									Toast.LENGTH_SHORT).show();
						}
						// Newer items go in front: with a shared list [A, B] and a response of
						// [C], downTiKuJson becomes [C, A, B] and then replaces the shared list,
						// so the adapter is rebuilt over it.
						downTiKuJson.addAll(GloableParameters.tiKuJson);
						GloableParameters.tiKuJson = downTiKuJson;
						if(1 == teacherMode){
							adapter =  new TPOTiKuListViewAdapter(context, GloableParameters.tiKuJson, lv, 1);

						}else{
							adapter =  new TPOTiKuListViewAdapter(context, GloableParameters.tiKuJson, lv);

						}
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);

					} else if (code == 2) {
						// 上拉加载更多
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (local_min != null) {
							upDownData.setLocalMin(local_min);
						}
						upTiKuJson = AndroidJsonUtil.
								getTiKuDataList(content);
						// Older items are appended in place: [A, B] plus a response of [D] gives
						// [A, B, D]. No new adapter is built, because the current one was made
						// over this same list object by the constructor or by the last code 0 or 1
						// response, as long as nothing else has replaced
						// GloableParameters.tiKuJson since.
						GloableParameters.tiKuJson.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if (upTiKuJson.size() == 0) {
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_SHORT)
									.show();
						}
					}
					Logger.i(TAG, "upDownData=" + upDownData.toString());
					// The caller is told only after the list is updated; the catch path below
					// tells it too, so a parsing error still delivers the last known bounds.
					getUpDownDataCaller.call(upDownData);
				} catch (Exception e) {
					e.printStackTrace();
					getUpDownDataCaller.call(upDownData);
				} finally {//加载完成停止刷新
					// Runs on every success path, including after an exception, so the refresh and
					// load-more indicators are reset even when parsing throws.
					stopLoad();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.i(TAG, "error=" + error);
				// A failure leaves the list and bounds unchanged but still reports upDownData,
				// then shows a retry toast and resets the indicators.
				getUpDownDataCaller.call(upDownData);
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				stopLoad();
			}

		});

	}
	
	/**
	 * @param filePath
	 * @param code
	 * @param pull 未使用
	 */
	public void getJson(String filePath, final int code, final int pull) {

		Logger.i(TAG, "TPOPath:" + filePath);
		// The request and merge logic match getJson(filePath, code) step for step, so a change to
		// either copy has to be made in both.
		ConstantValue.client.get(filePath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content=" + content);
				try {
					if (code == 0) {
						// 首次加载
						local_max = JsonUtil.getNodeJson(content, "local_max");
						upDownData.setLocalMax(local_max);
						local_min = JsonUtil.getNodeJson(content, "local_min");
						upDownData.setLocalMin(local_min);
						GloableParameters.tiKuJson = AndroidJsonUtil.
								getTiKuDataList(content);
						if(1 == teacherMode){
							adapter =  new TPOTiKuListViewAdapter(context, GloableParameters.tiKuJson, lv, 1);

						}else{
							adapter =  new TPOTiKuListViewAdapter(context, GloableParameters.tiKuJson, lv);

						}
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);

					}else if (code == 1) {
						// 获取最新的题库
						local_max = JsonUtil.getNodeJson(content, "local_max");
						if (local_max != null) {
							upDownData.setLocalMax(local_max);
						}
						downTiKuJson = AndroidJsonUtil.getTiKuDataList(content);
						if (GloableParameters.tiKuJson == null) {
							GloableParameters.tiKuJson = new ArrayList<TiKuData>();
						}
						if (downTiKuJson.size() == 0) {
							Toast.makeText(context, "已是最新数据",
									Toast.LENGTH_SHORT).show();
						}
						downTiKuJson.addAll(GloableParameters.tiKuJson);
						GloableParameters.tiKuJson = downTiKuJson;
						
						if(1 == teacherMode){
							adapter =  new TPOTiKuListViewAdapter(context, GloableParameters.tiKuJson, lv, 1);

						}else{
							adapter =  new TPOTiKuListViewAdapter(context, GloableParameters.tiKuJson, lv);

						}
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);

					} else if (code == 2) {
						// 上拉加载更多
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (local_min != null) {
							upDownData.setLocalMin(local_min);
						}
						upTiKuJson = AndroidJsonUtil.
								getTiKuDataList(content);
						GloableParameters.tiKuJson.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if (upTiKuJson.size() == 0) {
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_SHORT)
									.show();
						}
					} 
					Logger.i(TAG, "upDownData=" + upDownData.toString());
					getUpDownDataCaller.call(upDownData);
				} catch (Exception e) {
					e.printStackTrace();
					getUpDownDataCaller.call(upDownData);
				} finally {//加载完成停止刷新
					stopLoad();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.i(TAG, "error=" + error);
				getUpDownDataCaller.call(upDownData);
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				stopLoad();
			}

		});

	}
	/**
	 * Stops both indicators no matter which one the request started, then records the current time
	 * as the last refresh time.
	 */
	public void stopLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(getCurrentDate());
	}

	private String getCurrentDate() {
		// Uses the default locale and time zone with a 24-hour clock; a new formatter on each call
		// avoids sharing SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		return date;
	}

}
