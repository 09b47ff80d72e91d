/*
 * Loads teacher ranking pages over HTTP and shows them in a pull-to-refresh list. Each getJson
 * overload sends a GET through the shared ConstantValue.client, and its handler acts on the code
 * it was given: 4 and 3 replace one of two ranking lists and write it to a file, 0 replaces the
 * main list, 1 puts new rows in front, and 2 appends rows at the end. The lists live in static
 * GloableParameters fields that other code shares, and most changes build a new
 * FaXianListViewAdapter over the chosen list and attach it to lv. The local_max and local_min
 * values from each reply are kept in fields, copied into upDownData and passed to
 * getUpDownDataCaller, which is also called on failure. After each request, stopLoad ends the
 * list's refresh and load-more indicators.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallerFaXian;
import com.jalrodex.ad.pigai.fragment.teacher.TeacherPaiHang;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyObjectReadAndWriteUtils;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发现的老师排行榜异步请求
 */
public class FaXianAsyncHttp {

    protected static final String TAG = "FaXianAsyncHttp";

    /**
     * Used for building adapters and showing Toasts; it is set only by the two-argument
     * constructor.
     */
    private Context context;

    /**
     * Target view: each adapter swap calls setAdapter on it, and stopLoad resets its refresh and
     * load-more state.
     */
    private PullListView lv;

    /**
     * Notified after each reply (success, parse error or network failure), so the caller can
     * update its up and down paging state.
     */
    public GetUpDownDataCallerFaXian getUpDownDataCaller;
    /**
     * A single instance that lives for the whole object and is filled in place by every reply, so
     * fields a reply does not set keep the values from earlier replies.
     */
    private UpDownData upDownData;
    /**
     * The last page loaded by code 1; it becomes the new front of ftListJson.
     */
    private List<FamousTeacherData> downTiKuJson;
    /**
     * The last page loaded by code 2; its rows are appended to the current list.
     */
    private List<FamousTeacherData> upTiKuJson;

    /**
     * Replaced on most codes. Code 2 only notifies whatever adapter is stored here, so the adapter
     * that is attached last decides whether appended rows show up.
     */
    public FaXianListViewAdapter adapter;

    /**
     * Paging cursors read from the JSON. They persist across requests: code 1 reuses local_min
     * from an earlier reply, and code 2 reuses local_max.
     */
    private String local_max;
    private String local_min;

    /**
     * Leaves every field null. The request, view and stopLoad methods dereference lv, context,
     * upDownData or the caller, so they need the two-argument constructor.
     */
    public FaXianAsyncHttp() {

    }

    /**
     * Shows the cached GloableParameters.ftListJson at once by attaching a fresh adapter to lv
     * before any request is made.
     */
    public FaXianAsyncHttp(Context mContext, PullListView lv) {
        upDownData = new UpDownData();
        adapter = new FaXianListViewAdapter(mContext, GloableParameters.ftListJson,
                lv);
        this.context = mContext;
        this.lv = lv;
        lv.setAdapter(adapter);
        // Created here so every handler below can call it without a null check.
        this.getUpDownDataCaller = new GetUpDownDataCallerFaXian();
    }

    /**
     * Variant gated on TeacherPaiHang.teacherStatus == 2. zuowen == 1 redirects codes 4, 3 and 2
     * to the Zuowen lists and their files. Codes 0 and 1 always use ftListJson, whatever zuowen
     * is.
     */
    public void getJson(String levelUrlTotal, final int code, final int refresh, final int zuowen) {
        Logger.i(TAG, levelUrlTotal);
        // The handler closes over code and zuowen, and it writes this object's fields when the
        // reply arrives, so overlapping requests share local_max, local_min and adapter.
        ConstantValue.client.get(levelUrlTotal, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Logger.i(TAG, "content=" + content);

                try {
                    // Code 4: the full list is reloaded with getMyFamousTeacherDataList and saved
                    // to a file. A cursor is copied into upDownData only when its JSON node was
                    // found, so a missing node keeps the old value.
                    if (code == 4) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        if(zuowen == 1){
                            GloableParameters.ftListJsonZuowen = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                            // 创建适配器  并显示listview
                            adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonZuowen,
                                    lv);
                            // Writes the new list to a file so that the list can be shown again
                            // from storage without a new request.
                            MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonZuowen,
                                    ConstantValue.MY_ZUOWEN_TEACHER_HAOPING);
                        }else{
                            GloableParameters.ftListJson = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                            // 创建适配器  并显示listview
                            adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson,
                                    lv);

                            MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJson,
                                    ConstantValue.MY_TEACHER_HAOPING);
                        }

                        // The new adapter is always stored in the field, but it is attached to lv
                        // only while teacherStatus is 2; otherwise the view keeps its current
                        // adapter.
                        if (TeacherPaiHang.teacherStatus == 2) {
                            // 通知adapter界面已更新
                            adapter.notifyDataSetChanged();
                            lv.setAdapter(adapter);
                        }
                    } else if (code == 3) {
                        // Code 3 handles the QinLaoBang lists in the same steps as code 4, with
                        // its own pair of files.
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        if(zuowen == 1){
                            GloableParameters.ftListJsonQinLaoBangZuowen = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                            adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBangZuowen,
                                    lv);
                            MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBangZuowen,
                                    ConstantValue.MY_ZUOWEN_TEACHER_QINLAO);
                        }else{
                            GloableParameters.ftListJsonQinLaoBang = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                            // 创建适配器  并显示listview
                            adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBang,
                                    lv);

                            MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBang,
                                    ConstantValue.MY_TEACHER_QINLAO);
                        }

                        if (TeacherPaiHang.teacherStatus == 2) {
                            // 通知adapter界面以更新
                            adapter.notifyDataSetChanged();
                            lv.setAdapter(adapter);
                        }
                    } else if (code == 0) {
                        // Code 0 replaces ftListJson using getFamousTeacherDataList, which is not
                        // the parser used for codes 4 and 3. It does not write to a file, and it
                        // attaches the new adapter whatever teacherStatus is.
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        GloableParameters.ftListJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        // 创建适配器  并显示listview
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson, lv);
                        // 通知adapter界面已经更新
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                    } else if (code == 1) {
                        // Code 1 reads only local_max. When that node is present, localMin is set
                        // from the local_min field, which still holds the value from an earlier
                        // reply and may be null.
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        if (local_max != null) {
                            upDownData.setLocalMin(local_min);
                            upDownData.setLocalMax(local_max);
                        }
                        // Prepend: if the reply has 5 rows and 20 rows are shown, the new list
                        // starts with the 5 new rows and has 25 in total. The parsed list becomes
                        // the shared list object itself.
                        downTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        if (GloableParameters.ftListJson == null) {
                            GloableParameters.ftListJson = new ArrayList<FamousTeacherData>();
                        }
                        // An empty page still rebuilds the adapter over the same rows; the Toast
                        // tells the user there is nothing newer.
                        if (downTiKuJson.size() == 0) {
                            Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
                        }
                        downTiKuJson.addAll(GloableParameters.ftListJson);
                        GloableParameters.ftListJson = downTiKuJson;
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson,
                                lv);
                        // 通知adapter，数据已改变
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                    } else if (code == 2) {
                        // Code 2 reads only local_min and, when it is present, reuses local_max
                        // from the last reply that set it.
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                            upDownData.setLocalMax(local_max);
                        }
                        upTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        // Appends in place, so 20 shown rows plus 10 loaded rows give 30. The
                        // current adapter is only notified, not rebuilt, so the view changes only
                        // if that adapter wraps this same list object. A null target list throws
                        // here and ends in the catch, which still reports upDownData.
                        if (zuowen == 1) {
                            GloableParameters.ftListJsonZuowen.addAll(upTiKuJson);
                        } else {
                            GloableParameters.ftListJson.addAll(upTiKuJson);
                        }
                        adapter.notifyDataSetChanged();
                        if (upTiKuJson.size() == 0) {
                            Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
                        }
                    }

                    // Reports the paging state only while teacherStatus is 2, so replies for the
                    // other mode update lists and files but do not call the listener.
                    if (TeacherPaiHang.teacherStatus == 2) {
                        Logger.i(TAG, "upDownData=" + upDownData.toString());
                        getUpDownDataCaller.call(upDownData);
                    }
                } catch (Exception e) {
                    // Any exception in parsing or list handling lands here; the listener is still
                    // called, with whatever upDownData holds so far.
                    e.printStackTrace();
                    getUpDownDataCaller.call(upDownData);
                }

            }

            // loopj calls onFinish after both success and failure, so the list's indicators stop
            // on either outcome.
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
     * Same steps as the four-argument variant but without zuowen, so codes 4, 3 and 2 always use
     * the main lists. It is gated on teacherStatus == 1 instead of 2.
     */
    public void getJson(String levelUrlTotal, final int code, final int refresh) {
        Logger.i(TAG, levelUrlTotal);
        ConstantValue.client.get(levelUrlTotal, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Logger.i(TAG, "content=" + content);

                try {
                    if (code == 4) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        GloableParameters.ftListJson = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                        // 创建适配器  并显示listview
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson,
                                lv);
                        // 重新写入
                        MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJson,
                                ConstantValue.MY_TEACHER_HAOPING);
                        // Here the new adapter is attached only when teacherStatus is 1.
                        if (TeacherPaiHang.teacherStatus == 1) {
                            // 通知adapter界面已更新
                            adapter.notifyDataSetChanged();
                            lv.setAdapter(adapter);
                        }
                    } else if (code == 3) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        GloableParameters.ftListJsonQinLaoBang = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                        // 创建适配器  并显示listview
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBang,
                                lv);
                        // 重新写入
                        MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBang,
                                ConstantValue.MY_TEACHER_QINLAO);
                        if (TeacherPaiHang.teacherStatus == 1) {
                            // 通知adapter界面以更新
                            adapter.notifyDataSetChanged();
                            lv.setAdapter(adapter);
                        }
                    } else if (code == 0) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        GloableParameters.ftListJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        // 创建适配器  并显示listview
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson, lv);
                        // 通知adapter界面已经更新
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                    } else if (code == 1) {
                        // Same prepend as in the other variants: new rows go first, then the
                        // existing ftListJson.
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        if (local_max != null) {
                            upDownData.setLocalMin(local_min);
                            upDownData.setLocalMax(local_max);
                        }
                        downTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        if (GloableParameters.ftListJson == null) {
                            GloableParameters.ftListJson = new ArrayList<FamousTeacherData>();
                        }
                        if (downTiKuJson.size() == 0) {
                            Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
                        }
                        downTiKuJson.addAll(GloableParameters.ftListJson);
                        GloableParameters.ftListJson = downTiKuJson;
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson, lv);
                        // 通知adapter，数据已改变
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                    } else if (code == 2) {
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                            upDownData.setLocalMax(local_max);
                        }
                        upTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        // Appends into the shared list and only notifies the stored adapter. A
                        // null ftListJson throws here, and the catch below still calls the
                        // listener.
                        GloableParameters.ftListJson.addAll(upTiKuJson);
                        adapter.notifyDataSetChanged();
                        if (upTiKuJson.size() == 0) {
                            Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
                        }
                    }

                    // The listener is told only in status 1 for this variant.
                    if (TeacherPaiHang.teacherStatus == 1) {
                        Logger.i(TAG, "upDownData=" + upDownData.toString());
                        getUpDownDataCaller.call(upDownData);
                    }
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
                Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT)
                        .show();
                stopLoad();

            }

        });
    }

    /**
     * Shows the cached QinLaoBang list without a network request by attaching a new adapter over
     * it.
     */
    public void setQinLaoBang() {
        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBang, lv);
        adapter.notifyDataSetChanged();
        lv.setAdapter(adapter);
    }

    /**
     * Same as setQinLaoBang, but over the Zuowen copy of that list.
     */
    public void setQinLaoBangZuoWen() {
        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBangZuowen, lv);
        adapter.notifyDataSetChanged();
        lv.setAdapter(adapter);
    }

    /**
     * zuowen comes first in the parameter list, which sets this overload apart from the
     * four-argument one. It is gated on teacherStatus == 2, and on error or failure it calls the
     * no-argument form of call instead of passing upDownData.
     */
    public void getJson(final int zuowen, String levelUrlTotal, final int code) {
        Logger.i(TAG, levelUrlTotal);
        ConstantValue.client.get(levelUrlTotal, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Logger.i(TAG, "content=" + content);

                try {
                    // Code 4 with a Zuowen switch, as in the four-argument variant: the list, its
                    // file and the adapter all follow zuowen.
                    if (code == 4) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        if(zuowen == 1){
                            GloableParameters.ftListJsonZuowen = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                            // 创建适配器  并显示listview
                            adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonZuowen,lv);
                            MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonZuowen,
                                    ConstantValue.MY_ZUOWEN_TEACHER_HAOPING);
                        }else{
                            GloableParameters.ftListJson = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                            // 创建适配器  并显示listview
                            adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson,lv);
                            MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJson,
                                    ConstantValue.MY_TEACHER_HAOPING);
                        }

                        if (TeacherPaiHang.teacherStatus == 2) {
                            // 通知adapter界面已更新
                            adapter.notifyDataSetChanged();
                            lv.setAdapter(adapter);
                        }
                    } else if (code == 3) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        if(zuowen == 1){
                            GloableParameters.ftListJsonQinLaoBangZuowen = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                            adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBangZuowen,
                                    lv);
                            MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBangZuowen,
                                    ConstantValue.MY_ZUOWEN_TEACHER_QINLAO);
                        }else{
                            GloableParameters.ftListJsonQinLaoBang = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                            // 创建适配器  并显示listview
                            adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBang,
                                    lv);
                            MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBang,
                                    ConstantValue.MY_TEACHER_QINLAO);
                        }

                        if (TeacherPaiHang.teacherStatus == 2) {
                            // 通知adapter界面以更新
                            adapter.notifyDataSetChanged();
                            lv.setAdapter(adapter);
                        }
                    } else if (code == 0) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        GloableParameters.ftListJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        // 创建适配器  并显示listview
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson, lv);
                        // 通知adapter界面已经更新
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                    } else if (code == 1) {
                        // Code 1 ignores zuowen and always prepends into ftListJson.
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        if (local_max != null) {
                            upDownData.setLocalMin(local_min);
                            upDownData.setLocalMax(local_max);
                        }
                        downTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        if (GloableParameters.ftListJson == null) {
                            GloableParameters.ftListJson = new ArrayList<FamousTeacherData>();
                        }
                        if (downTiKuJson.size() == 0) {
                            Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
                        }
                        downTiKuJson.addAll(GloableParameters.ftListJson);
                        GloableParameters.ftListJson = downTiKuJson;
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson,
                                lv);
                        // 通知adapter，数据已改变
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                    } else if (code == 2) {
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                            upDownData.setLocalMax(local_max);
                        }
                        upTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        // Code 2 appends to the Zuowen list when zuowen is 1; a null target list
                        // ends in the catch block.
                        if (zuowen == 1) {
                            GloableParameters.ftListJsonZuowen.addAll(upTiKuJson);
                        } else {
                            GloableParameters.ftListJson.addAll(upTiKuJson);
                        }
                        adapter.notifyDataSetChanged();
                        if (upTiKuJson.size() == 0) {
                            Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
                        }
                    }

                    // Reports the gathered upDownData only while teacherStatus is 2.
                    if (TeacherPaiHang.teacherStatus == 2) {
                        Logger.i(TAG, "upDownData=" + upDownData.toString());
                        getUpDownDataCaller.call(upDownData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the first two variants, errors are reported through the no-argument
                    // form of call, so upDownData is not passed on.
                    getUpDownDataCaller.call();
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
                // Network failures also use the no-argument form of call, and the lists stay as
                // they were.
                getUpDownDataCaller.call();
                Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT)
                        .show();
                stopLoad();

            }

        });
    }

    /**
     * Two-argument variant: it uses the main lists only, is gated on teacherStatus == 1, and
     * reports errors through the no-argument form of call.
     */
    public void getJson(String levelUrlTotal, final int code) {
        Logger.i(TAG, levelUrlTotal);
        ConstantValue.client.get(levelUrlTotal, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Logger.i(TAG, "content=" + content);

                try {
                    if (code == 4) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        GloableParameters.ftListJson = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                        // 创建适配器  并显示listview
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson,
                                lv);
                        // 重新写入
                        MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJson,
                                ConstantValue.MY_TEACHER_HAOPING);
                        // The adapter is attached to lv only when teacherStatus is 1.
                        if (TeacherPaiHang.teacherStatus == 1) {
                            // 通知adapter界面已更新
                            adapter.notifyDataSetChanged();
                            lv.setAdapter(adapter);
                        }
                    } else if (code == 3) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        GloableParameters.ftListJsonQinLaoBang = AndroidJsonUtil.getMyFamousTeacherDataList(content);
                        // 创建适配器  并显示listview
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonQinLaoBang,
                                lv);
                        // 重新写入
                        MyObjectReadAndWriteUtils.writeObjectToFile(GloableParameters.ftListJsonQinLaoBang,
                                ConstantValue.MY_TEACHER_QINLAO);
                        if (TeacherPaiHang.teacherStatus == 1) {
                            // 通知adapter界面以更新
                            adapter.notifyDataSetChanged();
                            lv.setAdapter(adapter);
                        }
                    } else if (code == 0) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_max != null) {
                            upDownData.setLocalMax(local_max);
                        }
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                        }
                        GloableParameters.ftListJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        // 创建适配器  并显示listview
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson, lv);
                        // 通知adapter界面已经更新
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                    } else if (code == 1) {
                        local_max = JsonUtil.getNodeJson(content, "local_max");
                        if (local_max != null) {
                            upDownData.setLocalMin(local_min);
                            upDownData.setLocalMax(local_max);
                        }
                        downTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        if (GloableParameters.ftListJson == null) {
                            GloableParameters.ftListJson = new ArrayList<FamousTeacherData>();
                        }
                        if (downTiKuJson.size() == 0) {
                            Toast.makeText(context, "已是最新数据", Toast.LENGTH_LONG).show();
                        }
                        downTiKuJson.addAll(GloableParameters.ftListJson);
                        GloableParameters.ftListJson = downTiKuJson;
                        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson,
                                lv);
                        // 通知adapter，数据已改变
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                    } else if (code == 2) {
                        local_min = JsonUtil.getNodeJson(content, "local_min");
                        if (local_min != null) {
                            upDownData.setLocalMin(local_min);
                            upDownData.setLocalMax(local_max);
                        }
                        upTiKuJson = AndroidJsonUtil.getFamousTeacherDataList(content);
                        // In-place append to ftListJson; the change shows up only if the stored
                        // adapter wraps this same list object.
                        GloableParameters.ftListJson.addAll(upTiKuJson);
                        adapter.notifyDataSetChanged();
                        if (upTiKuJson.size() == 0) {
                            Toast.makeText(context, "没有新数据了", Toast.LENGTH_LONG).show();
                        }
                    }

                    if (TeacherPaiHang.teacherStatus == 1) {
                        Logger.i(TAG, "upDownData=" + upDownData.toString());
                        getUpDownDataCaller.call(upDownData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors here call the no-argument form of call.
                    getUpDownDataCaller.call();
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
                // A failed request reports with the no-argument form of call and leaves the lists
                // unchanged.
                getUpDownDataCaller.call();
                Toast.makeText(context, "网络环境较差,请重试", Toast.LENGTH_SHORT)
                        .show();
                stopLoad();

            }

        });
    }

    /**
     * Switches the view back to the cached main list (ftListJson) with no request.
     */
    public void setHaoPingBang() {
        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJson, lv);
        adapter.notifyDataSetChanged();
        lv.setAdapter(adapter);
    }

    /**
     * Switches the view to the cached Zuowen list with no request.
     */
    public void setHaoPingBangZuoWen() {
        adapter = new FaXianListViewAdapter(context, GloableParameters.ftListJsonZuowen, lv);
        adapter.notifyDataSetChanged();
        lv.setAdapter(adapter);
    }

    /**
     * Runs from onFinish and also from onFailure, so on a failure it runs twice; each call only
     * resets view state.
     */
    public void stopLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        // Stamps the list's last-refresh label with the device's current local time.
        lv.setRefreshTime(getCurrentDate());

    }

    /**
     * 获取系统时间
     */
    private String getCurrentDate() {
        // A new formatter is built on each call, with a four-digit year and a 24-hour clock, in
        // the default locale and time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = f.format(new Date());
        return date;
    }

}
