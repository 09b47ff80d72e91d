/*
 * Shows a list of question titles fetched as JSON from a remote URL, with the raw response and the
 * parsed list kept in static fields of GloableParameters so a later visit in the same process
 * skips the network. The first load and the retry icon fetch with code 2, and pull-to-refresh
 * fetches with code 1. The header text comes from the "title" node of the cached JSON and is
 * reused when a row is tapped. A tap splits a date out of that header, builds analytics labels and
 * extras, and starts SelectTeacherAndQuestionActivity, adding teacher extras only when the
 * launching intent carried TEACHERJJ.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.TpoTitleData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JiJingFirstActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullListView.IXListViewListener, View.OnClickListener {

    protected static final String TAG = "TPOFirstActivity";
    private PullListView xm_pg_lv;
    private ImageView xm_pg_rl_iv_back;
    private ImageView xm_pg_iv_fail;
    private ProgressBar xm_pg_pb;
    private TextView xm_pg_tv_title;
    private Intent intent;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Holds the TEACHERJJ extra; only the exact value "TEACHERJJ" switches row clicks into teacher
     * mode.
     */
    private String teacherJJ;
    private TextView xm_pg_tv_yuce;
    /**
     * Header text taken from the "title" node; set by setJiJingTitle and read by getGADate and
     * every analytics label built on click.
     */
    private String nodeJson;
    private String myJJDate, myJJPos;
    /**
     * Date parts that getGADate cuts out of nodeJson; they keep their last values if a later parse
     * fails partway.
     */
    private String nian, yue, ri;
    String myJIJINGGA;
    /**
     * Points at the most recently created instance. It is set in onCreate and cleared in onDestroy.
     */
    public static JiJingFirstActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jijing_first);
        instance = this;
        // findView must run first, because setListener and init both dereference the view fields
        // it fills.
        findView();
        setListener();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, so it is cleared only
        // while it still points at this one.
        if (instance == this) {
            instance = null;
        }
    }

    private void init() {
        initSp();
        initIntent();
        // A null jjTitle means no fetch has succeeded yet; otherwise the cached list and cached
        // content are shown at once and the progress bar is hidden without a request.
        if (GloableParameters.jjTitle == null) {
            initData();
        } else {
            xm_pg_pb.setVisibility(View.GONE);
            xm_pg_lv.setAdapter(new Myadapter());
            setJiJingTitle();
        }
        initTitle();
    }

    private void initSp() {
        sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
                "user");
    }

    private void initIntent() {
        intent = getIntent();
        teacherJJ = intent.getStringExtra("TEACHERJJ");
    }

    private void initTitle() {
        xm_pg_tv_title.setText("机经预测");
    }

    private void initData() {
        getContentFromNet(2);
    }

    // code 2: initial load (shows the retry icon on failure), code 1: pull-to-refresh
    private void getContentFromNet(final int code) {

        // Each request hides the retry icon first, so an icon left by an earlier failure goes away
        // while loading.
        xm_pg_iv_fail.setVisibility(View.GONE);
        ConstantValue.client.get("http://appbg.example/gmat_banks.json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Only the initial load (code 2) shows the retry icon; a failed refresh
                        // leaves the current list in place.
                        if (code == 2) {
                            xm_pg_iv_fail.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish follows both success and failure, so the progress bar and the
                        // list's refresh indicators are reset either way.
                        xm_pg_pb.setVisibility(View.GONE);
                        stopLoad();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Logger.i(TAG, "content=" + content);
                        // The raw content must be stored before setJiJingTitle, which reads
                        // jjContent rather than the local response.
                        GloableParameters.jjContent = content;
                        setJiJingTitle();
                        GloableParameters.jjTitle = AndroidJsonUtil.getJJTitleDataList(content);
                        // A new adapter is attached after jjTitle is replaced, because the adapter
                        // reads the static list directly.
                        xm_pg_lv.setAdapter(new Myadapter());
                    }
                });
    }

    public void setJiJingTitle() {
        nodeJson = JsonUtil.getNodeJson(GloableParameters.jjContent, "title");
        xm_pg_tv_yuce.setVisibility(View.VISIBLE);
        xm_pg_tv_yuce.setText(nodeJson);
    }

    /**
     * Splits nodeJson at 年, 月 and 日: the year is the text before 年, the month is zero-padded to
     * two digits (3 becomes 03), and a day longer than two characters is split on 、 into two
     * padded days, so 5、12 becomes 05/12. If any step throws, ri is reset to the raw text between
     * 月 and 日, and nian and yue keep whatever they last held.
     */
    private void getGADate() {
        try {
            nian = nodeJson.substring(0, nodeJson.indexOf("年"));
            yue = nodeJson.substring(nodeJson.indexOf("年") + 1,
                    nodeJson.indexOf("月"));
            yue = String.format("%02d", Integer.parseInt(yue));
            ri = nodeJson.substring(nodeJson.indexOf("月") + 1,
                    nodeJson.indexOf("日"));
            // A day text of three or more characters with no 、 leaves split with one element;
            // split[1] then throws and the outer catch falls back to the raw day.
            if (ri.length() > 2) {
                String[] split = ri.split("、");
                ri = String.format("%02d", Integer.parseInt(split[0])) + "/"
                        + String.format("%02d", Integer.parseInt(split[1]));
            } else {
                ri = String.format("%02d", Integer.parseInt(ri));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ri = nodeJson.substring(nodeJson.indexOf("月") + 1,
                        nodeJson.indexOf("日"));
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger.i(TAG, "异常处理ga");
            }

        }

    }

    /**
     * Ends both the refresh and load-more indicators and stamps the list with the current local
     * time.
     */
    public void stopLoad() {
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
        xm_pg_lv.setRefreshTime(getCurrentDate());
    }

    /**
     * 获取当前时间
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(new Date());
        return currentDate;
    }

    private void setListener() {

        xm_pg_lv.setPullLoadEnable(true);
        // 设置下拉刷新监听
        xm_pg_lv.setXListViewListener(this);
        xm_pg_lv.setOnItemClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_iv_fail.setOnClickListener(this);
    }

    private void findView() {
        xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
        xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
        xm_pg_tv_title = (TextView) findViewById(R.id.xm_pg_tv_title);
        xm_pg_tv_yuce = (TextView) findViewById(R.id.xm_pg_tv_yuce);

    }

    @Override
    public void onRefresh() {
        // Refresh uses code 1, so a failure here shows no retry icon.
        getContentFromNet(1);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item comes from the list's own getItemAtPosition with the raw position; tpoNum sends
        // position - 1, so the row at list position 1 gives tpoNum 0.
        TpoTitleData myData = (TpoTitleData) xm_pg_lv.getItemAtPosition(position);
        if (myData != null) {
            Logger.i(TAG, "position=" + position);
            intent = new Intent(this, SelectTeacherAndQuestionActivity.class);
            getGADate();
            // The date parts are run together and followed by the raw position and an underscore;
            // with yue 03, ri 05 and position 2 the extra ends in 03052_.
            myJJDate = nian + yue + ri;
            myJJPos = position + "";
            intent.putExtra("myJJPos", myJJDate + myJJPos + "_");
            intent.putExtra("tpoTitle", myData.getTpoTitle());
            intent.putExtra("tpoNum", position - 1);
            intent.putExtra("HOMEWORKTYPE", HomeWorkType.JIJING + "");

            // Teacher extras are added only for the exact marker; the JIJINGGA extra below is sent
            // in both modes.
            if ("TEACHERJJ".equals(teacherJJ)) {
                intent.putExtra("TEACHERJJ", teacherJJ);
                intent.putExtra("jjTeacherGA", "进入_T_布置作业_机经预测_" + nodeJson + "_" + myData.getTpoTitle() + "我的学生界面");
                intent.putExtra("JIJINGGACLICK", "T_布置作业_机经题库_" + nodeJson + "_" + myData.getTpoTitle());
            }
            myJIJINGGA ="A_002_" + nodeJson + "_" + myData.getTpoTitle();
            // Students send two analytics events with the A_002 label; teachers send one with the
            // T_ label.
            if (sharePreferenceUtil.getIsStudent()) {
                SendActionUtil.message1(getApplicationContext(), "进入_S_" + nodeJson + "_" + myData.getTpoTitle() + "界面");
                SendActionUtil.message(getApplicationContext(), "do","do", "click", myJIJINGGA);
            } else {
                SendActionUtil.message(getApplicationContext(), "for teacher","for teacher", "click", "T_布置作业_机经题库_" + nodeJson + "_" + myData.getTpoTitle());
            }
            intent.putExtra("JIJINGGA", myJIJINGGA);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;

            case R.id.xm_pg_iv_fail:
                // Shows the progress bar again before reloading with code 2, so a second failure
                // brings the retry icon back.
                xm_pg_pb.setVisibility(View.VISIBLE);
                initData();
                break;
            default:
                break;
        }

    }

    private class Myadapter extends BaseAdapter {
        /**
         * One holder field is shared by all getView calls and is reassigned on every call.
         */
        ViewHolder holder;

        @Override
        public int getCount() {
            // Returns 0 while jjTitle is null, so getItem and getView, which index jjTitle without
            // a null check, are only reached once it is set.
            return GloableParameters.jjTitle != null ? GloableParameters.jjTitle.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return GloableParameters.jjTitle.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.jj_first_list_item, null);
                holder.xm_pg_tv_title = (TextView) convertView.findViewById(R.id.xm_pg_tv_title);
                holder.xm_pg_star = (RatingBar) convertView.findViewById(R.id.xm_pg_star);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.xm_pg_tv_title.setText(GloableParameters.jjTitle.get(position).getTpoTitle());
            // getNum must hold text that Float.parseFloat accepts, or getView throws
            // NumberFormatException for that row.
            holder.xm_pg_star.setRating(Float.parseFloat(GloableParameters.jjTitle.get(position).getNum()));
            return convertView;
        }

    }

    class ViewHolder {

        TextView xm_pg_tv_title;
        RatingBar xm_pg_star;
    }

}
