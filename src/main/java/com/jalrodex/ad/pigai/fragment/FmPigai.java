/*
 * Shows a student's homework-correction home screen. It holds a pull-to-refresh list of homework
 * loaded through PiGaiAsyncHttp, and buttons that lead to the question bank, VIP verification and
 * nickname setup. onCreateView binds the views, builds the nickname popup and wires the listeners,
 * then runs init, which reads the stored user id and flags and sends the first homework_index
 * request. Responses come back through getUpDownDataCallBack, which stores the paging data in
 * GloableParameters and clears the isToRefresh flag, so onResume fetches again only after that
 * flag is set once more. Pull-down, load-more and item taps all go through the same http helper
 * and its static adapter.
 */
package com.jalrodex.ad.pigai.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.activities.QuestionBankActivity;
import com.jalrodex.ad.pigai.activities.SelectIdentityActivity;
import com.jalrodex.ad.pigai.activities.SetNickNameActivity;
import com.jalrodex.ad.pigai.adapter.PiGaiAsyncHttp;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.callback.GetUpDownDataCallBack;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

/**
 * One instance listens to clicks, list item taps, pull gestures and parsed responses, so every
 * event source on the screen ends up in this object.
 */
public class FmPigai extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IXListViewListener, GetUpDownDataCallBack {
    private FragmentActivity activity;
    private View view;
    private Intent intent;
    private static final String TAG = "FmPigai";
    private String student_role;
    public LinearLayout xm_pg_ll_tiku;
    public LinearLayout xm_pg_ll_vip;
    public TextView xm_pg_tv_vip_yenzheng;
    private ImageView xm_pg_rl_iv_add;
    /**
     * Set in init and cleared in onDestroyView only while it still points at this object, so
     * destroying an older fragment does not clear a newer one's registration.
     */
    public static FmPigai instance;
    public RelativeLayout xm_pg_rl_vip;
    public TextView xm_pg_tv_do_homework;
    public TextView xm_pg_tv_do_homework_tiku;
    public TextView xm_pg_tv_home_works;
    public TextView xm_pg_tv_diving_first;
    /**
     * Created in initHttp once lv exists, because the helper is bound to that list; every request
     * on this screen goes through it.
     */
    private PiGaiAsyncHttp http;
    public PullListView lv;
    public ProgressBar progressBar;
    /**
     * This field and the ones below it down to tittleId are filled from the tapped PiGaiData in
     * onItemClick and then copied into the details intent, so they only reflect the most recent
     * tap.
     */
    private String content;
    private String sAudioPath;
    private String tAudioPath;
    private String sAudioLength;
    private String tAudioLength;
    private String add_time;
    private String student_avatar;
    private String student_name;
    private String student_score;
    private String mark_time;
    private String teacher_avatar;
    private String teacher_name;
    private String teacher_score;
    private String teacher_id;
    private String teacher_count;
    private String teacher_des;
    private String teacher_average;
    private String title;
    private String myPos;
    private String tittleId;
    /**
     * Student id read from the "user" preferences in init and appended to every request URL; a
     * null id would be concatenated as the text "null".
     */
    private String id;
    private SharePreferenceUtil sharePreferenceUtil;
    private boolean isVipStudent;
    private PopupWindow popupWindow;
    private View myPopView;
    private TextView xm_pg_tv_set_latter;
    private TextView xm_pg_tv_set_now;
    private MyDialog myDialog;
    private ProgressDialog progressDialog;
    private String upPath;
    private String downPath;
    String homeWorkGA;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        view = inflater.inflate(R.layout.fm_pigai, null);
        findViewId();
        initPop();
        setListener();
        init();
        return view;
    }

    /**
     * Preferences are opened first because initIsVip and every request URL read from them, and
     * initHttp must come before initPush, which calls http.getJson.
     */
    private void init() {
        instance = this;
        sharePreferenceUtil = new SharePreferenceUtil(activity, "user");
        id = sharePreferenceUtil.getId();

        addGA();
        initDg();
        initProgress();
        initData();
        initIsVip();
        initHttp();
        initDataFromNet();
        initPush();
    }

    private void initPop() {
        myPopView = View.inflate(activity, R.layout.set_nick_name_pop_window, null);

        xm_pg_tv_set_latter = (TextView) myPopView.findViewById(R.id.xm_pg_tv_set_latter);
        xm_pg_tv_set_now = (TextView) myPopView.findViewById(R.id.xm_pg_tv_set_now);

        // The popup covers the whole screen and is created focusable, so it receives key events
        // while shown.
        popupWindow = new PopupWindow(myPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /** 显示有作业后的界面 **/
    private void showIsDoWork() {
        // Only when the stored do-homework flag is true are the hint blocks hidden and the list
        // shown; when it is false, no view is changed here.
        if (initIsDoHomeWork()) {
            xm_pg_tv_diving_first.setVisibility(View.GONE);
            xm_pg_ll_tiku.setVisibility(View.GONE);
            xm_pg_ll_vip.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Without a network the list stays visible and only a toast warns the user.
            boolean netIsAvailable = NetWork.netIsAvailable(activity);
            if (!netIsAvailable) {
                Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initDg() {
        myDialog = new MyDialog(activity);
    }

    private void initDataFromNet() {

    }

    private void initHttp() {
        //使用这个http来实现下拉刷新和上拉加载更多
        http = new PiGaiAsyncHttp(activity, lv);
        // Registers this fragment so getUpDownDataCallBack runs each time the helper hands back
        // parsed paging data.
        http.getUpDownDataCaller.setOnSuccessListener(this);
    }

    private void addGA() {
        /** **页面标识** **/
        SendActionUtil.message1(activity, "学生端批改首页");
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在加载，请稍后");
    }

    private void initData() {
        intent = activity.getIntent();
    }

    private boolean initIsDoHomeWork() {
        return sharePreferenceUtil.getIsDoHomeWork();
    }

    /** 非VIP学员时隐藏VIP验证区域 **/
    private void initIsVip() {
        // A false flag hides the whole VIP block; a true flag leaves the visibility the layout
        // gives it.
        isVipStudent = sharePreferenceUtil.getIsVipStudent();
        if (!isVipStudent) {
            xm_pg_rl_vip.setVisibility(View.GONE);
        }
    }

    public void initPush() {
        Logger.i(TAG, "初始化推送数据");
        // The spinner is shown and the list hidden until getUpDownDataCallBack reverses both.
        progressBar.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
        http.getJson("http://api.service.example/pg/v1/api/homework_index?student_id=" + id, 0);
    }

    /** 判断是否需要刷新数据 **/
    private void initPiGai() {
        // isToRefresh is a global flag that the data callback sets to false, so resuming after a
        // successful load does nothing until other code sets the flag to true again.
        if (GloableParameters.isToRefresh) {
            Logger.i(TAG, "刷新数据");
            if (GloableParameters.piGaiJson != null) {
                // The shared lists are emptied and the adapter notified before the request, so old
                // rows are not shown while the new data loads.
                GloableParameters.piGaiJson.clear();
            }
            if (GloableParameters.homeWorksPingLun != null) {
                GloableParameters.homeWorksPingLun.clear();
            }
            PiGaiAsyncHttp.adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);

            http.getJson("http://api.service.example/pg/v1/api/homework_index?student_id=" + id, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "执行了onresume");
        initPiGai();
    }

    private void setListener() {
        xm_pg_rl_iv_add.setOnClickListener(this);
        xm_pg_tv_do_homework.setOnClickListener(this);
        xm_pg_tv_do_homework_tiku.setOnClickListener(this);
        xm_pg_tv_vip_yenzheng.setOnClickListener(this);
        xm_pg_tv_home_works.setOnClickListener(this);
        xm_pg_tv_set_latter.setOnClickListener(this);
        xm_pg_tv_set_now.setOnClickListener(this);
    }

    private void findViewId() {
        xm_pg_ll_vip = (LinearLayout) view.findViewById(R.id.xm_pg_ll_vip);
        xm_pg_ll_tiku = (LinearLayout) view.findViewById(R.id.xm_pg_ll_tiku);
        lv = (PullListView) view.findViewById(R.id.xm_pg_lv);
        xm_pg_rl_iv_add = (ImageView) view.findViewById(R.id.xm_pg_rl_iv_add);
        progressBar = (ProgressBar) view.findViewById(R.id.xm_pg_pb);
        xm_pg_rl_vip = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_vip);
        xm_pg_tv_do_homework = (TextView) view.findViewById(R.id.xm_pg_tv_do_homework);
        xm_pg_tv_do_homework_tiku = (TextView) view.findViewById(R.id.xm_pg_tv_do_homework_tiku);
        xm_pg_tv_vip_yenzheng = (TextView) view.findViewById(R.id.xm_pg_tv_vip_yenzheng);
        xm_pg_tv_home_works = (TextView) view.findViewById(R.id.xm_pg_tv_home_works);
        xm_pg_tv_diving_first = (TextView) view.findViewById(R.id.xm_pg_tv_diving_first);
        lv = (PullListView) view.findViewById(R.id.xm_pg_lv);
        lv.setOnItemClickListener(this);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View v) {
        // Both homework buttons and the plus icon follow the same rule: with a nickname stored
        // they open the question bank, otherwise the nickname popup is shown at the bottom of the
        // plus icon's window.
        switch (v.getId()) {
            // 马上做作业
            case R.id.xm_pg_tv_do_homework:
            case R.id.xm_pg_tv_do_homework_tiku:
                if (sharePreferenceUtil.getIsSetNickName()) {
                    startActivity(new Intent(activity, QuestionBankActivity.class));
                } else {
                    popupWindow.showAtLocation(xm_pg_rl_iv_add, Gravity.BOTTOM, 0, 0);
                }
                break;
            // 点击加号
            case R.id.xm_pg_rl_iv_add:
                if (sharePreferenceUtil.getIsSetNickName()) {
                    startActivity(new Intent(activity, QuestionBankActivity.class));
                } else {
                    popupWindow.showAtLocation(xm_pg_rl_iv_add, Gravity.BOTTOM, 0, 0);
                }
                break;
            // 点击马上验证
            case R.id.xm_pg_tv_vip_yenzheng:
                startActivity(new Intent(activity, SelectIdentityActivity.class));
                break;
            // 稍后设置
            case R.id.xm_pg_tv_set_latter:
                //● 点击“稍后设置”关闭弹窗
                popupWindow.dismiss();
                break;
            // 马上设置
            case R.id.xm_pg_tv_set_now:
                // The popup is dismissed before navigating, so it is not still open when the user
                // comes back.
                popupWindow.dismiss();
                startActivity(new Intent(activity, SetNickNameActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // With no network, stopLoad is called so the pull gesture ends at once instead of waiting
        // for a response that will never arrive.
        boolean netIsAvailable = NetWork.netIsAvailable(activity);
        if (!netIsAvailable) {
            Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
            http.stopLoad();
        } else {
            // Unlike initPush, this call passes an extra trailing 0; PiGaiAsyncHttp interprets
            // these integer arguments.
            http.getJson("http://api.service.example/pg/v1/api/homework_index?student_id=" + id, 0, 0);
        }
    }

    @Override
    public void onLoadMore() {
        boolean netIsAvailable = NetWork.netIsAvailable(activity);
        if (!netIsAvailable) {
            Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
            http.stopLoad();
        } else {
            // Paging continues from the local_min value of the last response, so a local_min of
            // 120 requests homework_push with student_id and local_min=120; without that value it
            // falls back to reloading the first page from homework_index.
            if (GloableParameters.upDownData != null && GloableParameters.upDownData.getLocalMin() != null) {
                upPath = "http://api.service.example/pg/v1/api/homework_push?student_id=" + id + "&local_min=" + GloableParameters.upDownData.getLocalMin();
                Logger.i(TAG, "加载更多的地址：" + upPath);
                http.getJson(upPath, 2);
            } else {
                http.getJson("http://api.service.example/pg/v1/api/homework_index?student_id=" + id, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /** **跳转打点** **/
        SendActionUtil.message1(activity, "进入_S_作业_作业详情界面");

        // A null item leads to the "try again" toast in the else branch instead of opening the
        // details screen.
        PiGaiData pg = (PiGaiData) lv.getItemAtPosition(position);

        if (pg != null) {
            myPos = position + "";
            SendActionUtil.message(activity, "homework", "homework", "click", "B_作业" + pg.getId());

            homeWorkGA = "B_作业" + pg.getId() + "_";

            tittleId = pg.getId() + "";
            title = pg.getTitle();
            content = pg.getContent();
            sAudioPath = pg.getStudent_answer();
            tAudioPath = pg.getTeacher_mark();
            sAudioLength = pg.getAnswer_length();
            tAudioLength = pg.getMark_length();
            add_time = pg.getAdd_time();

            student_avatar = pg.getStudent_avatar();
            student_name = pg.getStudent_name();
            student_score = pg.getStudent_score();

            mark_time = pg.getMark_time();
            teacher_avatar = pg.getTeacher_avatar();
            teacher_name = pg.getTeacher_name();
            teacher_score = pg.getTeacher_score();
            teacher_id = pg.getTeacher_id();
            teacher_count = pg.getTeacher_count();
            teacher_des = pg.getTeacher_des();
            teacher_average = pg.getTeacher_average();

            student_role = pg.getStudent_role();
            Logger.i(TAG, "tittleId=" + pg.getId());
            Logger.i(TAG, "content=" + pg.getContent());
            Logger.i(TAG, "tAudioPath=" + tAudioPath);
            Logger.i(TAG, "sAudioPath=" + sAudioPath);
            Logger.i(TAG, "sAudioLength=" + sAudioLength);
            Logger.i(TAG, "tAudioLength=" + tAudioLength);

            // This replaces the intent field that initData had set to the host activity's intent.
            this.intent = new Intent(activity, PiGaiDetailsActivity.class);
            intent.putExtra("myPos", myPos);
            intent.putExtra("tittleId", tittleId);
            intent.putExtra("content", content);
            intent.putExtra("sAudioPath", sAudioPath);
            intent.putExtra("tAudioPath", tAudioPath);
            intent.putExtra("sAudioLength", sAudioLength);
            intent.putExtra("tAudioLength", tAudioLength);
            intent.putExtra("add_time", add_time);

            intent.putExtra("student_avatar", student_avatar);
            intent.putExtra("student_name", student_name);
            intent.putExtra("student_score", student_score);

            intent.putExtra("mark_time", mark_time);
            intent.putExtra("teacher_avatar", teacher_avatar);
            intent.putExtra("teacher_name", teacher_name);
            intent.putExtra("teacher_score", teacher_score);
            intent.putExtra("teacher_id", teacher_id);
            intent.putExtra("teacher_count", teacher_count);
            intent.putExtra("teacher_des", teacher_des);
            intent.putExtra("teacher_average", teacher_average);
            intent.putExtra("studentId", pg.getStudent_id());

            intent.putExtra("student_role", student_role);

            intent.putExtra("title", title);

            // HASDONE and HOMEWORKPIGAI are sent with their own names as values, so they work as
            // marker extras that the details screen can test for.
            intent.putExtra("HASDONE", "HASDONE");
            intent.putExtra("HOMEWORKTYPE", pg.getHomework_type());
            intent.putExtra("ARTICLE", pg.getArticle());
            intent.putExtra("AUDIO", pg.getAudio());
            intent.putExtra("POSITION", position + "");
            intent.putExtra("HOMEWORKPIGAI", "HOMEWORKPIGAI");

            intent.putExtra("large_image", pg.getLarge_image());
            intent.putExtra("thumbnails", pg.getThumbnails());

            intent.putExtra("homeWorkGA", homeWorkGA);
            startActivity(intent);

            // The selected index is one less than the list position, so tapping position 3 marks
            // adapter item 2; notifyDataSetInvalidated then redraws the rows with the new
            // selection.
            PiGaiAsyncHttp.adapter.setSelectItem(position - 1);
            PiGaiAsyncHttp.adapter.notifyDataSetInvalidated();
        } else {
            Toast.makeText(activity.getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 网络数据返回后保存分页数据，并根据用户状态更新界面显示
     */
    @Override
    public void getUpDownDataCallBack(UpDownData upDownData) {
        // Reverses the loading state set by initPush and initPiGai.
        progressBar.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        // Clearing the flag here is what stops the next onResume from reloading the list.
        GloableParameters.isToRefresh = false;
        if (GloableParameters.upDownData == null) {
            GloableParameters.upDownData = new UpDownData();
        }
        // The response replaces the global paging data, which onLoadMore reads for local_min.
        GloableParameters.upDownData = upDownData;

        if (GloableParameters.upDownData != null) {
            Logger.i(TAG, "执行了回调：" + upDownData.toString());
            Logger.i(TAG, "执行了回调：" + GloableParameters.upDownData.toString());
        }
        // When the stored success flag is false, the question-bank and VIP hint blocks are hidden;
        // when it is true, showIsDoWork decides using the do-homework flag.
        if (sharePreferenceUtil.getIsSuccess()) {
            showIsDoWork();
        } else {
            xm_pg_ll_tiku.setVisibility(View.GONE);
            xm_pg_ll_vip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) {
            instance = null;
        }
    }
}
