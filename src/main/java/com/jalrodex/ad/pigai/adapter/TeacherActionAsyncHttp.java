/*
 * Loads teacher action records over HTTP and keeps a shared static list, a PullListView and its
 * adapter in step for first load, pull-down refresh and pull-up load more. The two-argument
 * constructor binds an adapter over GloableParameters.ftActionJson and must run before getJson,
 * because the response handlers use the list view, adapter, context and upDownData it sets. Each
 * successful response is parsed, merged into the shared list and its paging IDs recorded in
 * upDownData, which is then handed to getUpDownDataCaller. Success, parse errors and failures all
 * report upDownData, and onFinish ends the list's refresh and load-more indicators.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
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

public class TeacherActionAsyncHttp {
	protected static final String TAG = "TeacherActionAsyncHttp";
	/**
	 * Paging cursor reported after every response, whether it succeeded or failed; one object is
	 * reused across requests, so it holds whatever the latest response set.
	 */
	private UpDownData upDownData;
	/**
	 * Kept between calls: a first load or pull-up overwrites it, while a pull-down passes the
	 * stored value on unchanged.
	 */
	private String local_min;// 当前本地ID最小值
	private String local_max;// 当前本地ID最大值
	private PullListView lv;
	/**
	 * Public and replaced on each first load and pull-down refresh; pull-up appends to the shared
	 * list this adapter already wraps.
	 */
	public TeacherActionListViewAdapter adapter;
	private List<FamousTeacherActionData> downTiKuJson;// 下拉刷新数据
	private List<FamousTeacherActionData> upTiKuJson;// 上拉加载更多数据
	public GetUpDownDataCaller getUpDownDataCaller;
	private Context context;
	
	/**
	 * Leaves every field null, and getJson and stopLoad dereference lv, so an instance built this
	 * way throws NullPointerException on those calls.
	 */
	public TeacherActionAsyncHttp(){
		
	}
	
	/**
	 * Binds an adapter over the current shared list at once, so rows already held in
	 * GloableParameters.ftActionJson show before any request finishes.
	 */
	public TeacherActionAsyncHttp(Context context, PullListView lv) {
		upDownData = new UpDownData();
		adapter = new TeacherActionListViewAdapter(context, GloableParameters.ftActionJson, lv);
		this.context = context;
		this.lv = lv;
		lv.setAdapter(adapter);
		getUpDownDataCaller = new GetUpDownDataCaller();
	}

	/**
	 * 处理请求
	 * 
	 * @param url
	 * @param code
	 *            :0-重新加载数据；1-下拉刷新；2-上拉加载更多
	 */
	public void getJson(String url, final int code,final int refresh) {
		// Sends an asynchronous GET through the shared client and returns at once; all list
		// changes happen later in the handler. Unlike the two-argument form, this one stores
		// local_max from pull-down responses and passes it on with later pull-up results.
		Logger.i(TAG, url);
			ConstantValue.client.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.i(TAG, "content=" + content);
					try {
						// Replaces the shared list outright and builds a new adapter over it,
						// discarding whatever rows were shown.
						if (code == 0) {// 如果是首次加载
							local_min = JsonUtil.getNodeJson(content, "local_min");// 最后一条记录的id
							if (local_min != null) {
								upDownData.setLocalMin(local_min);
							}
							GloableParameters.ftActionJson = AndroidJsonUtil.getFamousTeacherActionDataList(content);
							adapter = new TeacherActionListViewAdapter(context, GloableParameters.ftActionJson, lv);
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						} else if (code == 1) {// 如果是下拉刷新
							local_max = JsonUtil.getNodeJson(content, "local_max");// 该页第一条记录的id
							// Both cursors are written only when the response carries local_max;
							// local_min here is whatever the last first load or pull-up stored.
							if (local_max != null) {
								upDownData.setLocalMin(local_min);
								upDownData.setLocalMax(local_max);
							}

							downTiKuJson = AndroidJsonUtil.getFamousTeacherActionDataList(content);// 最新的数据集合
							if (GloableParameters.ftActionJson == null) {
								GloableParameters.ftActionJson = new ArrayList<FamousTeacherActionData>();
							}
							if (downTiKuJson.size() == 0) {// 如果下拉刷新没有数据了
								Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
							}
							// Prepends the new records: for an old list [A, B] and a response [C],
							// the shared list becomes [C, A, B], keeping the newest at the top.
							downTiKuJson.addAll(GloableParameters.ftActionJson);
							GloableParameters.ftActionJson = downTiKuJson;
							adapter = new TeacherActionListViewAdapter (context, GloableParameters.ftActionJson, lv);
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						} else if (code == 2) {// 如果是上拉加载更多
							local_min = JsonUtil.getNodeJson(content, "local_min");// 当前第1页最后一条的id
							if (local_min != null) {
								upDownData.setLocalMin(local_min);
								upDownData.setLocalMax(local_max);
							}
							upTiKuJson = AndroidJsonUtil.getFamousTeacherActionDataList(content);
							// Appends in place to the same list object the current adapter holds,
							// which is why notifyDataSetChanged alone redraws the rows.
							GloableParameters.ftActionJson.addAll(upTiKuJson);
							adapter.notifyDataSetChanged();
							if (upTiKuJson.size() == 0) {
								Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
							}
						}
						Logger.i(TAG, "upDownData=" + upDownData.toString());
						// Reached after every branch, including a code outside 0 to 2, which
						// changes nothing but still reports the current cursors.
						getUpDownDataCaller.call(upDownData);
						
					} catch (Exception e) {
						e.printStackTrace();
						// A parse or update error still reports upDownData, so the caller hears
						// back on every successful response whether or not the list changed.
						getUpDownDataCaller.call(upDownData);
					}
				}

				@Override
				public void onFinish() {
					// Runs after success or failure; stopLoad also stamps the list's refresh time
					// with the current moment.
					stopLoad();
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.i(TAG, "error=" + error);
					// Failure reports the unchanged upDownData too, then stops both indicators
					// here before onFinish stops them again.
					getUpDownDataCaller.call(upDownData);
					Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			});
	
	}
	
	public void getJson(String url, final int code) {
		// Same flow as the three-argument overload except that first load warns when it returns no
		// rows, pull-down never reads local_max, and pull-up updates only local_min.
		Logger.i(TAG, url);
			ConstantValue.client.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.i(TAG, "content=" + content);
					try {
						if (code == 0) {// 如果是首次加载
							local_min = JsonUtil.getNodeJson(content, "local_min");// 最后一条记录的id
							if (local_min != null) {
								upDownData.setLocalMin(local_min);
							}
							GloableParameters.ftActionJson = AndroidJsonUtil.getFamousTeacherActionDataList(content);
							adapter = new TeacherActionListViewAdapter(context, GloableParameters.ftActionJson, lv);
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
							if (GloableParameters.ftActionJson.size() == 0) {
								Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
							}
						}  else if (code == 1) {// 如果是下拉刷新
							// Only the stored local_min is written; this overload does not parse
							// local_max from the response.
							upDownData.setLocalMin(local_min);
							
							downTiKuJson = AndroidJsonUtil.getFamousTeacherActionDataList(content);// 最新的数据集合
							if (GloableParameters.ftActionJson == null) {
								GloableParameters.ftActionJson = new ArrayList<FamousTeacherActionData>();
							}
							if (downTiKuJson.size() == 0) {// 如果下拉刷新没有数据了
								Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
							}
							downTiKuJson.addAll(GloableParameters.ftActionJson);
							GloableParameters.ftActionJson = downTiKuJson;
							adapter = new TeacherActionListViewAdapter (context, GloableParameters.ftActionJson, lv);
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						} else if (code == 2) {// 如果是上拉加载更多
							local_min = JsonUtil.getNodeJson(content, "local_min");// 当前第1页最后一条的id
							if (local_min != null) {
								upDownData.setLocalMin(local_min);
							}
							upTiKuJson = AndroidJsonUtil.getFamousTeacherActionDataList(content);
							GloableParameters.ftActionJson.addAll(upTiKuJson);
							adapter.notifyDataSetChanged();
							if (upTiKuJson.size() == 0) {
								Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
							}
						}
						Logger.i(TAG, "upDownData=" + upDownData.toString());
						getUpDownDataCaller.call(upDownData);
						
					} catch (Exception e) {
						e.printStackTrace();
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
					Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					stopLoad();
				}
			});
	
	}
	
	/**
	 * 停止上下拉加载并更新刷新时间
	 */
	public void stopLoad() {
		// Ends both the pull-down and the pull-up animation, since the handlers do not track which
		// gesture started the request.
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(getCurrentDate());
	}

	private String getCurrentDate() {
		// Formats as year-month-day then hours:minutes:seconds on a 24-hour clock, in the device's
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}
	
}
