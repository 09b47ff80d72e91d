/*
 * Fetches question-bank list JSON with the shared async HTTP client and shows it in a PullListView
 * through JiJingTiKuListViewAdapter. The rows live in the global GloableParameters.tiKuJiJingJson.
 * Each response replaces that list (code 0), puts new rows before it (code 1) or appends them
 * after it (code 2). The local_max and local_min values from the response are kept in upDownData.
 * For codes 0 and 1 the adapter is rebuilt on the global list. Every success or failure ends in
 * stopLoad, and the two-argument getJson also hands upDownData to getJJUpDownDataCaller.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetJJUpDownDataCaller;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JiJingTiKuAsyncHttp {
	protected static final String TAG = "JiJingTiKuAsyncHttp";
	public GetJJUpDownDataCaller getJJUpDownDataCaller;
	public JiJingTiKuListViewAdapter adapter;// 列表适配器
	private Context context;
	private PullListView lv;
	private String local_max, local_min;
	private UpDownData upDownData;// 用来记录local_max和local_min
	private List<TiKuData> downTiKuJson, upTiKuJson;// 向下更多数据，向上更多数据
	/**
	 * Stays 0 with the two-argument constructor; only the value 1 picks the adapter constructor
	 * that takes teacherMode when codes 0 and 1 rebuild the adapter.
	 */
	private int teacherMode;// 为1时用带teacherMode参数的构造方法创建适配器

	// 传入teacherMode，初始适配器以teacherMode=1创建
	public JiJingTiKuAsyncHttp(Context context, PullListView lv, int teacherMode) {
		// The first adapter is built with teacherMode 1 on whatever the global list holds at this
		// moment. A null list shows as empty because getCount returns 0.
		adapter = new JiJingTiKuListViewAdapter(context,
				GloableParameters.tiKuJiJingJson, lv, 1);
		this.context = context;
		this.lv = lv;
		this.teacherMode = teacherMode;
		lv.setAdapter(adapter);
		getJJUpDownDataCaller = new GetJJUpDownDataCaller();
		// Lives as long as this object, so a bound keeps its last value across requests until a
		// response supplies a new one.
		upDownData = new UpDownData();
	}

	// 不传teacherMode，teacherMode保持为0
	public JiJingTiKuAsyncHttp(Context context, PullListView lv) {
		adapter = new JiJingTiKuListViewAdapter(context,
				GloableParameters.tiKuJiJingJson, lv);
		this.context = context;
		this.lv = lv;
		lv.setAdapter(adapter);
		getJJUpDownDataCaller = new GetJJUpDownDataCaller();
		upDownData = new UpDownData();
	}

	/**
	 * 获得json字符串并且转换成javaBean数据
	 */
	public void getJson(String EDMJJPath, final int code,final int getData) {
		Logger.i(TAG, "JJPath:" + EDMJJPath);
		// A code of 0, 1 or 2 chooses how the response is merged; any other code only logs and
		// stops loading. This overload never calls getJJUpDownDataCaller and shows no toast on
		// failure.
		ConstantValue.client.get(EDMJJPath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.i(TAG, "content=" + content);
						try {
							if (code == 0) {
								local_max = JsonUtil.getNodeJson(content,
										"local_max");
								local_min = JsonUtil.getNodeJson(content,
										"local_min");
								// A null result leaves the previous bound in upDownData as it was.
								if (local_max != null) {
									upDownData.setLocalMax(local_max);
								}
								if (local_min != null) {
									upDownData.setLocalMin(local_min);
									// Here the bounds object is published globally only when
									// local_min was found.
									GloableParameters.upDownJJData = upDownData;
								}
								GloableParameters.tiKuJiJingJson = AndroidJsonUtil
										.getTiKuDataList(content);
								Logger.i(TAG,
										GloableParameters.tiKuJiJingJson
												.toString());
								// The adapter is rebuilt on the new list object, because the old
								// adapter still holds the list reference it was built with.
								if (teacherMode == 1) {
									adapter = new JiJingTiKuListViewAdapter(
											context,
											GloableParameters.tiKuJiJingJson,
											lv, 1);
								} else {
									adapter = new JiJingTiKuListViewAdapter(
											context,
											GloableParameters.tiKuJiJingJson,
											lv);
								}
								adapter.notifyDataSetChanged();
								// The list keeps showing its previous adapter until the new one is
								// attached.
								lv.setAdapter(adapter);
							} else if (code == 1) {
								local_max = JsonUtil.getNodeJson(content,
										"local_max");
								if (local_max != null) {
									upDownData.setLocalMax(local_max);
								}
								downTiKuJson = AndroidJsonUtil
										.getTiKuDataList(content);
								// Lets the first load with code 1 merge into an empty list instead
								// of failing on null.
								if (GloableParameters.tiKuJiJingJson == null) {
									GloableParameters.tiKuJiJingJson = new ArrayList<TiKuData>();
								}
								if (downTiKuJson.size() == 0) {
									Toast.makeText(context, "已是最新数据", Toast.LENGTH_SHORT).show();
								}
								// New rows come first. With an old list [A, B] and a response [C],
								// the global list becomes [C, A, B].
								downTiKuJson
										.addAll(GloableParameters.tiKuJiJingJson);
								GloableParameters.tiKuJiJingJson = downTiKuJson;
								if (teacherMode == 1) {
									adapter = new JiJingTiKuListViewAdapter(
											context,
											GloableParameters.tiKuJiJingJson,
											lv, 1);
								} else {
									adapter = new JiJingTiKuListViewAdapter(
											context,
											GloableParameters.tiKuJiJingJson,
											lv);
								}
								adapter.notifyDataSetChanged();
								lv.setAdapter(adapter);
							} else if (code == 2) {
								local_min = JsonUtil.getNodeJson(content,
										"local_min");
								if (local_min != null) {
									upDownData.setLocalMin(local_min);
								}
								upTiKuJson = AndroidJsonUtil
										.getTiKuDataList(content);
								// Appends in place: with [A, B] and a response [D] the list
								// becomes [A, B, D]. The current adapter shows the new rows after
								// notifyDataSetChanged only if it was built on this same list
								// object. A null global list throws here, and the catch swallows
								// that exception.
								GloableParameters.tiKuJiJingJson
										.addAll(upTiKuJson);
								adapter.notifyDataSetChanged();
								if (upTiKuJson.size() == 0) {
									Toast.makeText(context, "没有新数据了",
											Toast.LENGTH_SHORT).show();
								}
							}
							Logger.i(TAG, "upDownData="+upDownData.toString());
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							stopLoad();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// No data changes on failure; only the refresh and load-more indicators
						// are reset.
						super.onFailure(error, content);
						Logger.i(TAG, "error=" + error);
						stopLoad();
					}
				});
	}

	/**
	 * 获得json字符串并且转换成javaBean数据
	 */
	public void getJson(String EDMJJPath, final int code) {
		Logger.i(TAG, "JJPath:" + EDMJJPath);
		// Merges exactly like the three-argument overload, but code 0 does not write
		// GloableParameters.upDownJJData. The caller is notified on every outcome, and failure
		// also shows a retry toast.
		ConstantValue.client.get(EDMJJPath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.i(TAG, "content=" + content);
						try {
							if (code == 0) {
								local_max = JsonUtil.getNodeJson(content,
										"local_max");
								local_min = JsonUtil.getNodeJson(content,
										"local_min");
								if (local_max != null) {
									upDownData.setLocalMax(local_max);
								}
								if (local_min != null) {
									upDownData.setLocalMin(local_min);
								}
								GloableParameters.tiKuJiJingJson = AndroidJsonUtil
										.getTiKuDataList(content);
								Logger.i(TAG,
										GloableParameters.tiKuJiJingJson
												.toString());
								if (teacherMode == 1) {
									adapter = new JiJingTiKuListViewAdapter(
											context,
											GloableParameters.tiKuJiJingJson,
											lv, 1);
								} else {
									adapter = new JiJingTiKuListViewAdapter(
											context,
											GloableParameters.tiKuJiJingJson,
											lv);
								}
								adapter.notifyDataSetChanged();
								lv.setAdapter(adapter);
							} else if (code == 1) {
								local_max = JsonUtil.getNodeJson(content,
										"local_max");
								if (local_max != null) {
									upDownData.setLocalMax(local_max);
								}
								downTiKuJson = AndroidJsonUtil
										.getTiKuDataList(content);
								if (GloableParameters.tiKuJiJingJson == null) {
									GloableParameters.tiKuJiJingJson = new ArrayList<TiKuData>();
								}
								if (downTiKuJson.size() == 0) {
									Toast.makeText(context, "已是最新数据", Toast.LENGTH_SHORT).show();
								}
								downTiKuJson
										.addAll(GloableParameters.tiKuJiJingJson);
								GloableParameters.tiKuJiJingJson = downTiKuJson;
								if (teacherMode == 1) {
									adapter = new JiJingTiKuListViewAdapter(
											context,
											GloableParameters.tiKuJiJingJson,
											lv, 1);
								} else {
									adapter = new JiJingTiKuListViewAdapter(
											context,
											GloableParameters.tiKuJiJingJson,
											lv);
								}
								adapter.notifyDataSetChanged();
								lv.setAdapter(adapter);
							} else if (code == 2) {
								local_min = JsonUtil.getNodeJson(content,
										"local_min");
								if (local_min != null) {
									upDownData.setLocalMin(local_min);
								}
								upTiKuJson = AndroidJsonUtil
										.getTiKuDataList(content);
								GloableParameters.tiKuJiJingJson
										.addAll(upTiKuJson);
								adapter.notifyDataSetChanged();
								if (upTiKuJson.size() == 0) {
									Toast.makeText(context, "没有新数据了",
											Toast.LENGTH_SHORT).show();
								}
							}
							Logger.i(TAG, "upDownData="+upDownData.toString());
							// Reports the bounds after a successful merge.
							getJJUpDownDataCaller.call(upDownData);
						} catch (Exception e) {
							e.printStackTrace();
							// The caller is also notified after an exception, so it still receives
							// the last known bounds.
							getJJUpDownDataCaller.call(upDownData);
						} finally {
							stopLoad();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Logger.i(TAG, "error=" + error);
						// On network failure upDownData is unchanged, so the caller gets the
						// bounds from the previous successful response.
						getJJUpDownDataCaller.call(upDownData);
						Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT)
								.show();
						stopLoad();
					}
				});
	}

	// 停止刷新或者加载更多
	public void stopLoad() {
		// Ends both the refresh and the load-more state whichever one started, so one helper
		// serves every code.
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(getCurrentDate());
	}

	// 获取当前时间，为刷新控件获取时间用
	private String getCurrentDate() {
		// A new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe. The time is in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}

}
