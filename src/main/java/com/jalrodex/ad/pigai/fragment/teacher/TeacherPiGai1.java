/*
 * Shows a teacher's list of student answers in a pull-to-refresh list, filled from JSON fetched
 * over HTTP. onCreateView looks up the views, wires listeners and calls myResresh. myResresh
 * rebuilds the adapter and lists through initViewAndData, then init checks the network and loads
 * the first page. Pulling down calls onRefresh, which replaces the rows; pulling up calls
 * onLoadMore, which appends rows using the stored min value as a cursor. Every successful load
 * passes local_max/local_min through handler into the max and min fields, while the progress bar,
 * list and offline views are toggled to match the request state.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.teacheractivity.adapter.PiGaiListAdapter;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntity;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 老师批改
 */
public class TeacherPiGai1 extends Fragment implements View.OnClickListener, PullListView.IXListViewListener {
    private static final String TAG = "TeacherPiGai";
    private View view;
    private PullListView list;
    private PiGaiListAdapter piGaiListAdapter;
    /**
     * Static, so one list is shared by every instance of this fragment; it holds the rows the
     * adapter should show and is replaced in initViewAndData and init.
     */
    private static List<StuAnswerEntity> dataList;
    /**
     * Holds the last page parsed by onLoadMore; xiaLaList below holds the last page parsed by
     * onRefresh.
     */
    private List<StuAnswerEntity> shangList;
    private List<StuAnswerEntity> xiaLaList;
    private AsyncHttpClient asyncHttpClient;
    private PopupWindow pop;
    private View popView;
    /**
     * Written only by handler from the latest successful response; min is sent as the local_min
     * query value in onLoadMore.
     */
    private String max, min;
    private ProgressBar pro;
    private ImageView net;
    private TextView netContent;
    private ImageView xm_pg_iv_add;
    private ImageView more;
    /**
     * Set in onCreateView and cleared in onDestroyView only when it still points to this object,
     * so a newer fragment's registration is not wiped by an older one's teardown.
     */
    public static TeacherPiGai1 instance;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.teacher_pigai, null);
        instance = this;
        // findView must run first because setListener and myResresh dereference the views it
        // assigns.
        findView();
        setListener();
        myResresh();
        return view;

    }

    public void onResume() {
        super.onResume();
    };

    /**
        * 刷新
        */
    public void myResresh(){
        // The spinner stays visible until a request's onFinish hides it, or until init finds no
        // network.
        pro.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        // Rebuilding before loading means each refresh starts from an empty adapter rather than
        // appending to old rows.
        initViewAndData();
        init();      
    }      

    public void onPause() {
        super.onPause();
        // The adapter exists only after initViewAndData, so the null check covers a pause before
        // the first load.
        if (piGaiListAdapter != null) {
            piGaiListAdapter.stopAudio();
        }

    }

    private void findView() {
        list = (PullListView) view.findViewById(R.id.pglist);
        pro = (ProgressBar) view.findViewById(R.id.pro);
        net = (ImageView) view.findViewById(R.id.net);
        xm_pg_iv_add = (ImageView) view.findViewById(R.id.xm_pg_iv_add);
        netContent = (TextView) view.findViewById(R.id.netcon);
        // This visibility is short-lived, because myResresh hides the list again right after.
        list.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化
     */
    public void initViewAndData() {
        list.setVisibility(View.GONE);
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop, null);
        pop = new PopupWindow(popView);
        dataList = new ArrayList<StuAnswerEntity>();
        shangList = new ArrayList<StuAnswerEntity>();
        xiaLaList = new ArrayList<StuAnswerEntity>();
        // A new adapter drops every row of the previous one, so the list must be rebound to it on
        // the next line.
        piGaiListAdapter = new PiGaiListAdapter(getActivity());
        list.setAdapter(piGaiListAdapter);
        // Without this the list would not offer pull-up, and onLoadMore would not be called.
        list.setPullLoadEnable(true);
        asyncHttpClient = new AsyncHttpClient();
    }

    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = sdf.format(new Date());
        return str;
    }

    /**
     * Ends both the pull-down and pull-up animations whichever was active, then stamps the header
     * with the current time; both request callbacks and the offline paths call it.
     */
    private void onLoad() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(getCurrentDate());
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // "more" is never looked up in the layout, so it may be null
        if (more != null) {
            more.setOnClickListener(this);
        }
        list.setXListViewListener(this);
        xm_pg_iv_add.setOnClickListener(this);

        // getActivity returns null once the fragment is detached, so the action is sent only while
        // it is attached.
        if (getActivity() != null) {
            SendActionUtil.message1(getActivity(), "老师端批改首页");
        }

    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked once, before the switch, for every clicked view.
        boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
        switch (v.getId()) {
            // The retry button puts the screen back into its loading state and hides the offline
            // views, then reloads just as myResresh does.
            case R.id.xm_pg_iv_add:
                if (!netIsAvailable) {
                    Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    pro.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    net.setVisibility(View.GONE);
                    xm_pg_iv_add.setVisibility(View.GONE);
                    netContent.setVisibility(View.GONE);
                    initViewAndData();
                    init();
                }
                break;

            default:
                break;
        }
    }

    public void init() {
        boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
        // When offline, the list stays hidden as the caller left it, and the offline image, text
        // and retry button take its place.
        if (!netIsAvailable) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            pro.setVisibility(View.GONE);
            net.setVisibility(View.VISIBLE);
            xm_pg_iv_add.setVisibility(View.VISIBLE);
            netContent.setVisibility(View.VISIBLE);
        } else {
            net.setVisibility(View.GONE);
            xm_pg_iv_add.setVisibility(View.GONE);
            netContent.setVisibility(View.GONE);

            asyncHttpClient.get("http://appbg.example/home_works/not_teacher.json", new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable arg0) {
                    super.onFailure(arg0);
                    // On failure the offline views come back so the user can retry; the spinner is
                    // hidden by onFinish, which follows either outcome.
                    list.setVisibility(View.GONE);
                    net.setVisibility(View.VISIBLE);
                    xm_pg_iv_add.setVisibility(View.VISIBLE);
                    netContent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    // The list is shown before the response code is checked, so a non-"200" reply
                    // leaves it visible but empty.
                    list.setVisibility(View.VISIBLE);
                    String respone = JsonUtil.getNodeJson(str, "response");
                    if ("200".equals(respone)) {
                        String max = JsonUtil.getNodeJson(str, "local_max");
                        String min = JsonUtil.getNodeJson(str, "local_min");
                        // max and min reach the fields only when handler processes this message,
                        // not at this line.
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("max", max);
                        bundle.putString("min", min);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        // The parsed page becomes dataList and is added to the freshly built
                        // adapter; changeData then redraws the list.
                        dataList = AndroidJsonUtil.getStuAnswerEntityList(str);
                        piGaiListAdapter.addData(dataList);
                        piGaiListAdapter.changeData();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    pro.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
        if (!netIsAvailable) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            // Calling onLoad stops the pull-down header, so the list does not stay stuck in its
            // refreshing state while offline.
            onLoad();
        } else {
            Logger.i(TAG, "onRefreshPath=http://appbg.example/home_works/not_teacher_pull.json");
            asyncHttpClient.get("http://appbg.example/home_works/not_teacher.json", new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable arg0) {
                    // The activity may be gone by the time the reply arrives, so each toast here
                    // checks for it first.
                    if (TeacherPiGai1.this.getActivity() != null) {
                        Toast.makeText(TeacherPiGai1.this.getActivity(), "网络环境较差,请重试", 500).show();
                    }
                    super.onFailure(arg0);
                }

                @Override
                public void onFinish() {
                    onLoad();
                    super.onFinish();
                }

                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    if (TeacherPiGai1.this.getActivity() != null) {
                        // This toast appears for any successful HTTP reply, before the response
                        // code or count is examined.
                        Toast.makeText(TeacherPiGai1.this.getActivity(), "刷新成功", 500).show();
                    }
                    String respone = JsonUtil.getNodeJson(str, "response");
                    if ("200".equals(respone)) {
                        // A count of "0" leaves dataList, the adapter and max/min unchanged and
                        // only shows a toast.
                        if (JsonUtil.getNodeJson(str, "count").equals("0")) {
                            if (TeacherPiGai1.this.getActivity() != null) {
                                Toast.makeText(TeacherPiGai1.this.getActivity(), "没有新数据", 500).show();
                            }
                        } else {
                            String max = JsonUtil.getNodeJson(str, "local_max");
                            String min = JsonUtil.getNodeJson(str, "local_min");
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("max", max);
                            bundle.putString("min", min);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            // After a pull-down refresh, dataList and the adapter hold only the
                            // newest page. Earlier pages are dropped from both before the adapter
                            // gets them at position 0.
                            xiaLaList = AndroidJsonUtil.getStuAnswerEntityList(str);
                            dataList.clear();
                            dataList.addAll(xiaLaList);
                            piGaiListAdapter.clearData();
                            piGaiListAdapter.addData(dataList, 0);
                            piGaiListAdapter.changeData();
                        }
                    }
                }
            });
        }

    }

    /**
     * 上拉记载
     */
    @Override
    public void onLoadMore() {
        boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
        if (!netIsAvailable) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            // As in onRefresh, this ends the pull-up footer animation when there is no network.
            onLoad();
        } else {
            Logger.i(TAG, "onLoadMorePath=http://appbg.example/home_works/not_teacher_push.json?local_min=" + min);
            // min is the cursor saved from the last successful response; for example, if that
            // response carried local_min "40", this request ends with "?local_min=40".
            asyncHttpClient.get("http://appbg.example/home_works/not_teacher_push.json?local_min=" + min, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable arg0) {
                    super.onFailure(arg0);
                    if (TeacherPiGai1.this.getActivity() != null) {
                        Toast.makeText(TeacherPiGai1.this.getActivity(), "网络环境较差,请重试", 500).show();
                    }
                }

                @Override
                public void onFinish() {
                    // onFinish runs after success or failure, so the footer animation always
                    // stops.
                    onLoad();
                    super.onFinish();
                }

                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    String respone = JsonUtil.getNodeJson(str, "response");
                    if ("200".equals(respone)) {
                        if (JsonUtil.getNodeJson(str, "count").equals("0")) {
                            if (TeacherPiGai1.this.getActivity() != null) {
                                Toast.makeText(TeacherPiGai1.this.getActivity(), "没有新数据", 500).show();
                            }
                        } else {
                            String max = JsonUtil.getNodeJson(str, "local_max");
                            String min = JsonUtil.getNodeJson(str, "local_min");
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("max", max);
                            bundle.putString("min", min);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            shangList = AndroidJsonUtil.getStuAnswerEntityList(str);
                            // The new page is appended to dataList, then the adapter is cleared
                            // and refilled with the whole list, so the adapter mirrors dataList;
                            // for example, 20 shown rows plus 10 new ones give 30 rows.
                            dataList.addAll(shangList);
                            piGaiListAdapter.clearData();
                            piGaiListAdapter.addData(dataList);
                            piGaiListAdapter.changeData();
                        }
                    }

                }
            });
        }
    }

    /**
     * Created when the fragment object is constructed and bound to that thread's looper; each
     * message simply overwrites max and min with the values carried in its bundle.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            max = bundle.getString("max");
            min = bundle.getString("min");
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Comparing with this guards against clearing a reference that a later instance has
        // already replaced.
        if (instance == this) {
            instance = null;
        }
    }
}
