/*
 * Fetches hot-detail lists over HTTP and keeps the shared GloableParameters.piGaiHotJson list and
 * the attached PullListView in step. The constructor attaches an adapter over the shared list.
 * Each getJson call sends a GET on ConstantValue.client and, depending on its code, replaces the
 * list (0), puts newer items in front (1) or appends older ones (2). The local_max and local_min
 * cursors from each response are kept in one UpDownData, which is handed to getUpDownDataCaller
 * after every success, parse error or failure. stopLoad ends the list's refresh or load-more state
 * when the request finishes.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.HotDetailData;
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

public class HotDetailAsyncHttp {
	protected static final String TAG = "AsyncHttp";

	/**
	 * Replaced on codes 0 and 1, so a reference taken earlier may point to an adapter that is no
	 * longer attached.
	 */
	public HotDetailListViewAdapter adapter;

	private PullListView lv;
	private Context context;
	private List<HotDetailData> downTiKuJson, upTiKuJson;

	private String local_max;
	private String local_min;
	public GetUpDownDataCaller getUpDownDataCaller;
	/**
	 * One instance lasts for this object's lifetime, so a bound that a response does not overwrite
	 * keeps its previous value.
	 */
	private UpDownData upDownData = new UpDownData();

	public HotDetailAsyncHttp(Context context, PullListView lv) {
		 adapter = new HotDetailListViewAdapter(
		 context,GloableParameters.piGaiHotJson, lv);
		this.context = context;
		this.lv = lv;
		lv.setAdapter(adapter);
		getUpDownDataCaller = new GetUpDownDataCaller();
	}

	public void getJson(String pathUrl, final int code) {
		Logger.i(TAG, pathUrl);
		ConstantValue.client.get(pathUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content=" + content);
				try {
					// Code 0 is a full reload: each cursor is taken from the response only when it
					// is present, the list is replaced and a fresh adapter is attached.
					if (code == 0) {
						local_max = JsonUtil.getNodeJson(content, "local_max");
						local_min = JsonUtil.getNodeJson(content, "local_min");

						if (local_max != null) {
							upDownData.setLocalMax(local_max);
						}
						if (local_min != null) {
							upDownData.setLocalMin(local_min);
						}

						GloableParameters.piGaiHotJson = AndroidJsonUtil
								.getHotDetailDataList(content);

						adapter = new HotDetailListViewAdapter(context,
								GloableParameters.piGaiHotJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 1) {
						// Only local_max is read; the stored local_min is sent again with it so
						// the caller still sees both bounds.
						local_max = JsonUtil.getNodeJson(content, "local_max");
						if (local_max != null) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						
						
						downTiKuJson = AndroidJsonUtil
								.getHotDetailDataList(content);
						if (GloableParameters.piGaiHotJson == null) {
							GloableParameters.piGaiHotJson = new ArrayList<HotDetailData>();
						}
						if (downTiKuJson.size() == 0) {
							// The list is still rebuilt when no newer items came back.
							Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
						}
						// New items go first: with [A, B] cached and [C] returned, the shared list
						// becomes [C, A, B].
						downTiKuJson.addAll(GloableParameters.piGaiHotJson);
						GloableParameters.piGaiHotJson = downTiKuJson;
						adapter = new HotDetailListViewAdapter(context,
								GloableParameters.piGaiHotJson, lv);
						adapter.notifyDataSetChanged();
						
						lv.setAdapter(adapter);
					} else if (code == 2) {
						// Only local_min is read; the stored local_max is sent again with it.
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (local_min != null) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}

						upTiKuJson = AndroidJsonUtil.getHotDetailDataList(content);
						// Appends in place and needs the shared list to be non-null from an
						// earlier load; a null list makes addAll throw, and the catch branch shows
						// the retry toast.
						GloableParameters.piGaiHotJson.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if (upTiKuJson.size() == 0) {
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
						}
					}
					Logger.i(TAG, "upDownData=" + upDownData.toString());
					// The caller is also notified in the catch branch and in onFailure, so it
					// receives the cursor state whatever the outcome.
					getUpDownDataCaller.call(upDownData);
				} catch (Exception e) {

					e.printStackTrace();
					Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT)
							.show();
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
				Logger.i(TAG, "error=" + error);
				getUpDownDataCaller.call(upDownData);
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT)
						.show();
				stopLoad();
			}
		});

	}
	
	/**
	 * 刷新
	 * @param pathUrl
	 * @param code
	 */
	public void getJson(String pathUrl, final int code, final int pull) {
		// Handles responses the same way as the two-argument getJson, except that a successful
		// code-0 reload also shows a toast.
		Logger.i(TAG, pathUrl);
		ConstantValue.client.get(pathUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.i(TAG, "content=" + content);
				try {
					if (code == 0) {
						Toast.makeText(context, "刷新成功", Toast.LENGTH_SHORT).show();
						local_max = JsonUtil.getNodeJson(content, "local_max");
						local_min = JsonUtil.getNodeJson(content, "local_min");

						if (local_max != null) {
							upDownData.setLocalMax(local_max);
						}
						if (local_min != null) {
							upDownData.setLocalMin(local_min);
						}

						GloableParameters.piGaiHotJson = AndroidJsonUtil
								.getHotDetailDataList(content);

						adapter = new HotDetailListViewAdapter(context,
								GloableParameters.piGaiHotJson, lv);
						adapter.notifyDataSetChanged();
						lv.setAdapter(adapter);
					} else if (code == 1) {
						local_max = JsonUtil.getNodeJson(content, "local_max");
						if (local_max != null) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}
						
						
						downTiKuJson = AndroidJsonUtil
								.getHotDetailDataList(content);
						if (GloableParameters.piGaiHotJson == null) {
							GloableParameters.piGaiHotJson = new ArrayList<HotDetailData>();
						}
						if (downTiKuJson.size() == 0) {
							Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
						}
						downTiKuJson.addAll(GloableParameters.piGaiHotJson);
						GloableParameters.piGaiHotJson = downTiKuJson;
						adapter = new HotDetailListViewAdapter(context,
								GloableParameters.piGaiHotJson, lv);
						adapter.notifyDataSetChanged();
						
						lv.setAdapter(adapter);
					} else if (code == 2) {
						local_min = JsonUtil.getNodeJson(content, "local_min");
						if (local_min != null) {
							upDownData.setLocalMin(local_min);
							upDownData.setLocalMax(local_max);
						}

						upTiKuJson = AndroidJsonUtil.getHotDetailDataList(content);
						GloableParameters.piGaiHotJson.addAll(upTiKuJson);
						adapter.notifyDataSetChanged();
						if (upTiKuJson.size() == 0) {
							Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
						}
					}
					Logger.i(TAG, "upDownData=" + upDownData.toString());
					getUpDownDataCaller.call(upDownData);
				} catch (Exception e) {

					e.printStackTrace();
					Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT)
							.show();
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
				Logger.i(TAG, "error=" + error);
				getUpDownDataCaller.call(upDownData);
				Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT)
						.show();
				stopLoad();
			}
		});

	}

	/**
	 * Ends both the refresh and the load-more state and stamps the current time as the last
	 * refresh time.
	 */
	public void stopLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(getCurrentDate());
	}

	private String getCurrentDate() {
		// Local time as year-month-day hours:minutes:seconds on a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(new Date());
		return str;
	}
}
