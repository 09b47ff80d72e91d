/*
 * A profile screen: it shows the stored user details, VIP state, homework statistics and app cache
 * size, and offers taps for settings, feedback, cache clearing, logout, sharing and changing the
 * avatar. onCreateView fills it in a fixed order: it takes the activity, binds the views, attaches
 * listeners, then reads preferences and starts the cache-size query and the statistics request.
 * The avatar is changed in steps: the popup starts the camera (request 1) or the image picker
 * (request 2), each result goes to the system crop screen (request 0), and the cropped file at
 * protraitPath is uploaded on a worker thread. Background results come back to the screen as
 * numbered messages to the shared handler.
 */
package com.jalrodex.ad.pigai.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.DaiPiGaiActivity;
import com.jalrodex.ad.pigai.activities.DaiPingjiaActivity;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.LookIconActivity;
import com.jalrodex.ad.pigai.activities.SelectIdentityActivity;
import com.jalrodex.ad.pigai.activities.SetNickNameActivity;
import com.jalrodex.ad.pigai.activities.SettingActivity;
import com.jalrodex.ad.pigai.activities.SharedActivity;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileUtils;
import com.jalrodex.ad.pigai.util.ImageUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.activities.AppsActivity;
import com.evnevo.more.activities.FeedBackActivity;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.ClearCache;
import com.evnevo.more.util.GetUri;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick method can serve every fixed button bound in
 * setListener; the popup's buttons use their own anonymous listeners.
 */
public class FmWo extends Fragment implements OnClickListener {

    protected static final String TAG = "FmWo";
    /**
     * Crop output size in pixels, used for both outputX and outputY, so the cropped avatar is a
     * 200 by 200 square.
     */
    private static final int CROP = 200;
    private ImageView xm_pg_iv_zhuxiao, xm_pg_user_name_change;
    public ImageView tou_pic_vip;
    private RelativeLayout xm_rl_common_tel_friends, xm_rl_common_daipingjia,
            xm_rl_common_daipigai, xm_rl_common_feedback,
            xm_rl_common_score, xm_rl_common_remove, xm_rl_common_update,
            xm_rl_common_xlyy;
    public RelativeLayout xm_pg_rl_bianji;
    private ImageView xm_rl_common_set;
    private TextView xm_tv_common_cache, xm_pg_tv_chakantouxiang,
            xm_pg_tv_paizhao, xm_pg_tv_select_from_xiangce,
            xm_pg_tv_homework_number, xm_pg_tv_average;
    public TextView xm_pg_tv_vip_yanzheng;
    public ImageView xm_pg_user_icon;
    public EditText xm_pg_user_name;
    private RelativeLayout xm_pg_rl_mohu;
    private PopupWindow p;
    private LinearLayout xm_pg_tv_picture, xm_pg_tv_local_picture,
            xm_pg_tv_look;

    private File protraitFile;
    /**
     * Refers to the fragment whose view is live: init sets it, and onDestroyView clears it only if
     * it still refers to this object.
     */
    public static FmWo instance;

    protected Bitmap protraitBitmap;
    /**
     * Taken from the activity in init; camera photos and crop targets are created in this
     * directory.
     */
    private File externalCacheDir;
    /**
     * Path of the newest photo or crop target; getCameraTempFile sets it first, then
     * getUploadTempFile overwrites it with the crop output, which is the file that gets uploaded.
     */
    private String protraitPath;
    /**
     * Set by both temp-file helpers; after a camera result it is the captured photo's URI and
     * becomes the crop input.
     */
    private Uri cropUri;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Set in findViewId, so getPackageSize, which runs later in init, finds it set.
     */
    private PackageManager pm;
    private FragmentActivity activity;
    private View view;
    private ProgressDialog pd_icon, pd;
    private String versionNum;
    private Intent intent;
    private String url;
    private File file;
    private FinalBitmap fb;
    private Uri uri;
    private String userPhone, userNick, userID;
    private boolean isVipStudent;
    protected String username;
    /**
     * 判断是从相册选取的(1)还是拍照(0)
     */
    private int isPaizhao;
    private String description;
    private int isSuccess;
    private boolean isValid;
    /**
     * Numeric SDK level parsed in onCreateView; MyObserver uses it to decide whether the external
     * cache size is counted.
     */
    private int vnum;
    /**
     * Random name of the latest crop target, chosen in getUploadTempFile and passed with the
     * upload so the server side receives the same identifier.
     */
    private UUID uuid;
    private String userPwd;
    private Bundle bundle;
    /**
     * Built with no looper argument, so it uses the looper of the thread that creates the
     * fragment; the upload thread and MyObserver post here and the view changes run on that
     * thread. Each case does nothing once activity is null.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (activity != null) {
                switch (msg.what) {
                    // Shows the size string that MyObserver stored in fileSize before it sent this
                    // message.
                    case 0:
                        xm_tv_common_cache.setText(fileSize);
                        break;
                    case 1:
                        xm_tv_common_cache.setText("0KB");
                        break;
                    case 2:
                        Toast.makeText(activity, "网络环境较差,请重试",
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Stores the new nickname from the username field and reports the change;
                    // username has to be set before this message is sent.
                    case 3:
                        sharePreferenceUtil.setName(username);
                        SendActionUtil.message(activity, "学生端我首页", "学生端我首页",
                                "修改昵称", "修改昵称成功：" + username);
                        Toast.makeText(activity, "昵称修改成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
                        break;
                    // The message carries the URL of the uploaded picture; it is saved as the
                    // user's image, the avatar view loads it, and isPaizhao selects which
                    // analytics label is sent.
                    case 5:
                        String obj = (String) msg.obj;
                        Logger.i(TAG, "上传成功之后的头像地址" + obj);
                        sharePreferenceUtil.setImg(obj);
                        if (isPaizhao == 0) {//拍照
                            SendActionUtil.message(activity, "学生端我首页", "学生端我首页", "拍照修改头像", "修改头像成功");
                        } else if (isPaizhao == 1) {//本地
                            SendActionUtil.message(activity, "学生端我首页", "学生端我首页", "选择本地照片，修改头像", "修改头像成功");
                        }
                        Toast.makeText(activity, "修改头像成功", Toast.LENGTH_SHORT).show();
                        fb.display(xm_pg_user_icon, obj);
                        pd_icon.cancel();
                        pd_icon.dismiss();
                        break;
                    // Sent by the upload thread for every failure path; it closes the progress
                    // dialog that upPicture opened.
                    case 6:
                        Toast.makeText(activity, "修改头像失败", Toast.LENGTH_SHORT).show();
                        pd_icon.cancel();
                        pd_icon.dismiss();
                        break;
                }
            }

        }
    };
    /**
     * Byte counts and the formatted size that MyObserver writes and handler case 0 reads.
     */
    long cache = 0;
    String fileSize = "0KB";

    long dataCache = 0;


    /**
     * The order matters: initContext must run first because every later step uses activity, and
     * findViewId must run before setListener and init because both use the bound views and pm.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fm_wo, null);
        // Build.VERSION.SDK is the API level as a string, for example "10", which parses to 10.
        versionNum = Build.VERSION.SDK;
        vnum = Integer.parseInt(versionNum);
        initContext();
        findViewId();
        setListener();
        init();
        return view;
    }

    private void setListener() {
        xm_rl_common_tel_friends.setOnClickListener(this);
        xm_rl_common_daipingjia.setOnClickListener(this);
        xm_rl_common_daipigai.setOnClickListener(this);
        xm_rl_common_feedback.setOnClickListener(this);
        xm_rl_common_score.setOnClickListener(this);
        xm_rl_common_remove.setOnClickListener(this);
        xm_rl_common_update.setOnClickListener(this);
        xm_rl_common_xlyy.setOnClickListener(this);
        xm_pg_user_icon.setOnClickListener(this);
        xm_pg_user_name_change.setOnClickListener(this);
        xm_pg_iv_zhuxiao.setOnClickListener(this);
        xm_rl_common_set.setOnClickListener(this);
        xm_pg_tv_vip_yanzheng.setOnClickListener(this);
    }

    /**
     * Creates the "user" preferences first, since initIsVip and every later read in this method
     * depend on them.
     */
    private void init() {
        sharePreferenceUtil = new SharePreferenceUtil(activity, "user");
        initIsVip();
        instance = this;
        SendActionUtil.message1(activity, "学生端我首页");
        pd_icon = new ProgressDialog(activity);
        externalCacheDir = activity.getExternalCacheDir();
        // Starts the asynchronous cache-size query; the label is updated later through handler
        // messages 0 or 1.
        getPackageSize(activity.getPackageName());
        pd = new ProgressDialog(activity);
        isValid = true;
        userPhone = sharePreferenceUtil.getPhone();
        userNick = sharePreferenceUtil.getName();
        userID = sharePreferenceUtil.getId();
        url = sharePreferenceUtil.getImg();
        if (sharePreferenceUtil.getIsSetNickName()) {
            xm_pg_rl_bianji.setVisibility(View.GONE);
        }
        xm_pg_user_name_phone.setText("账户:" + userPhone);
        if (userNick != null) {
            xm_pg_user_name.setText(userNick);
        }
        // Images that fail to load are replaced by the launcher icon.
        fb = FinalBitmap.create(activity);
        fb.configLoadfailImage(R.drawable.ic_launcher);
        file = new File(url);
        // The stored image value is first treated as a local path; only when no such file exists
        // is it loaded through FinalBitmap as a remote address, so an existing local file leaves
        // the avatar view as it is here.
        if (!file.exists()) {//本地头像不存在
            Logger.i(TAG, "本地头像不存在，获取网络的头像" + url);
            fb.display(xm_pg_user_icon, url);
        }
        getStudentInfo();
    }

    private void initContext() {
        activity = getActivity();
    }

    /**
     * Asks the server for the current student's homework count and average score, keyed by the
     * stored user id, and writes both into the two statistics labels when the response arrives.
     */
    public void getStudentInfo() {
        ConstantValue.client.get("http://api.example/mobile_users/my_count.json?student_id=" + sharePreferenceUtil.getId(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                Logger.i(TAG, "Throwable=" + arg0);
                Logger.i(TAG, "content=" + arg1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
                Logger.i(TAG, "status=" + arg0);
                Logger.i(TAG, "content=" + arg1);
                // A body that is not JSON or lacks either key is only logged, and the labels keep
                // their previous text.
                if (arg1 != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg1);
                        String stuCount = jsonObject.getString("student_count");
                        String stuAverage = jsonObject.getString("student_average");
                        xm_pg_tv_homework_number.setText("作业数：" + stuCount);
                        xm_pg_tv_average.setText("平均分：" + stuAverage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.i(TAG, "不处理");
                    }
                }
            }
        });
    }

    /**
     * Shows the VIP badge or the verify button, never both, based on the flag stored in
     * preferences.
     */
    private void initIsVip() {
        isVipStudent = sharePreferenceUtil.getIsVipStudent();
        if (isVipStudent) {
            tou_pic_vip.setVisibility(View.VISIBLE);
            xm_pg_tv_vip_yanzheng.setVisibility(View.GONE);
        } else {
            tou_pic_vip.setVisibility(View.GONE);
            xm_pg_tv_vip_yanzheng.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also stores the PackageManager, which the cache-size query needs later.
     */
    private void findViewId() {
        pm = activity.getPackageManager();
        xm_rl_common_set = (ImageView) view.findViewById(R.id.xm_rl_common_set);
        xm_rl_common_tel_friends = (RelativeLayout) view
                .findViewById(R.id.xm_rl_common_tel_friends);
        xm_rl_common_daipingjia = (RelativeLayout) view
                .findViewById(R.id.xm_rl_common_daipingjia);
        xm_rl_common_daipigai = (RelativeLayout) view
                .findViewById(R.id.xm_rl_common_daipigai);
        xm_rl_common_feedback = (RelativeLayout) view
                .findViewById(R.id.xm_rl_common_feedback);
        xm_rl_common_score = (RelativeLayout) view
                .findViewById(R.id.xm_rl_common_score);
        xm_rl_common_remove = (RelativeLayout) view
                .findViewById(R.id.xm_rl_common_remove);
        xm_rl_common_update = (RelativeLayout) view
                .findViewById(R.id.xm_rl_common_update);
        xm_rl_common_xlyy = (RelativeLayout) view
                .findViewById(R.id.xm_rl_common_xlyy);
        xm_tv_common_cache = (TextView) view
                .findViewById(R.id.xm_tv_common_cache);
        xm_pg_iv_zhuxiao = (ImageView) view
                .findViewById(R.id.xm_pg_iv_zhuxiao);
        xm_pg_user_icon = (ImageView) view
                .findViewById(R.id.xm_pg_user_icon);
        xm_pg_user_name_change = (ImageView) view
                .findViewById(R.id.xm_pg_user_name_change);
        xm_pg_user_name_phone = (TextView) view
                .findViewById(R.id.xm_pg_user_name_phone);
        xm_pg_tv_vip_yanzheng = (TextView) view.findViewById(R.id.xm_pg_tv_vip_yanzheng);
        xm_pg_tv_homework_number = (TextView) view.findViewById(R.id.xm_pg_tv_homework_number);
        xm_pg_tv_average = (TextView) view.findViewById(R.id.xm_pg_tv_average);
        tou_pic_vip = (ImageView) view.findViewById(R.id.tou_pic_vip);
        xm_pg_user_name = (EditText) view.findViewById(R.id.xm_pg_user_name);
        xm_pg_rl_bianji = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_bianji);
    }

    private TextView xm_pg_user_name_phone;


    /**
     * Dispatches on the view id of the buttons registered in setListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_rl_common_xlyy:
                startActivity(new Intent(activity, AppsActivity.class));
                break;
            case R.id.xm_rl_common_update:
                new CheckVersion(activity).updateVersion(2);
                break;
            case R.id.xm_rl_common_remove:
                // The external cache, the files directory and the cache are all passed to
                // ClearCache.deleteDir.
                ClearCache.deleteDir(activity.getExternalCacheDir());
                ClearCache.deleteDir(activity.getFilesDir());
                ClearCache.deleteDir(activity.getCacheDir());
                // The label is reset right away rather than waiting for a new size query.
                xm_tv_common_cache.setText("0KB");
                break;
            case R.id.xm_rl_common_set:
                SendActionUtil.message1(activity, "进入_S_我_设置界面");
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.xm_pg_user_name_change:
                startActivity(new Intent(activity, SetNickNameActivity.class));
                break;
            case R.id.xm_pg_user_icon:
                //点击用户头像的时候触发，会弹出popwindow窗口让你修改头像
                SendActionUtil.message(activity, "进入我的界面", "我的界面", "点击头像", "弹出popwindow");
                showPopu();
                break;
            case R.id.xm_pg_tv_vip_yanzheng:
                //去验证界面
                intent = new Intent(activity, SelectIdentityActivity.class);
                startActivity(intent);
                break;
            // Logging out sets the first-run flag, opens the login screen and finishes the host
            // activity so it is not left on the back stack.
            case R.id.xm_pg_iv_zhuxiao:
                sharePreferenceUtil.setIsFirst(true);
                startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                break;
            case R.id.xm_rl_common_feedback:
                startActivity(new Intent(activity, FeedBackActivity.class));
                break;
            case R.id.xm_rl_common_daipigai:
                SendActionUtil.message(activity, "me", "me", "click", "D_待批改");
                SendActionUtil.message1(activity, "进入_S_我_待批改界面");
                startActivity(new Intent(activity, DaiPiGaiActivity.class));
                break;
            case R.id.xm_rl_common_score:
                if (GetUri.isAvilible(activity, "com.qihoo.appstore")) {
                    uri = Uri.parse("market://details?id="
                            + activity.getPackageName());
                    intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                } else {
                    // 360手机助手市场不存在
                    Toast.makeText(activity.getApplicationContext(), "请下载360手机助手",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.xm_rl_common_daipingjia:
                SendActionUtil.message(activity, "me", "me", "click", "D_待评价");
                SendActionUtil.message1(activity, "进入_S_我_待评价界面");
                startActivity(new Intent(activity, DaiPingjiaActivity.class));
                break;
            case R.id.xm_rl_common_tel_friends:
                SendActionUtil.message(activity, "me", "me", "click", "D_告诉朋友");
                SendActionUtil.message1(activity, "进入_S_我_告诉朋友界面");
                startActivity(new Intent(activity, SharedActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Reads this app's display label through PackageManager; the NameNotFoundException from the
     * lookup is caught and ignored.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 内部类，接收获取缓存大小的结果
     */
    private class MyObserver extends IPackageStatsObserver.Stub {

        /**
         * Receives the package size result; cacheSize alone is used below API 12, and from API 12
         * on the external cache is added, for example 1,048,576 + 524,288 = 1,572,864 bytes.
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            if (vnum < 12) {
                cache = pStats.cacheSize;
            } else {
                long externalCacheSize = pStats.externalCacheSize;
                cache = pStats.cacheSize + externalCacheSize;
            }
            dataCache = pStats.dataSize;
            // Any positive total is formatted into fileSize and sent as message 0; a total of zero
            // or less sends message 1, which shows "0KB".
            if (cache > 0) {
                try {
                    pStats.packageName = pm.getApplicationInfo(
                            pStats.packageName, 0).loadLabel(pm).toString();
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                fileSize = Formatter.formatFileSize(
                        activity.getApplicationContext(), cache);
                String size3 = Formatter.formatFileSize(
                        activity.getApplicationContext(), dataCache);
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Looks the size query up by name among PackageManager's declared methods and invokes it on pm
     * with the package name and a new MyObserver, which receives the result through the stats
     * callback.
     */
    protected void getPackageSize(String packname) {
        // 1.反射拿到所有的方法
        // 2.在反射所有的方法找到getPackageSizeInfo方法
        // 3.执行这个方法
        // 反射拿到所有的方法
        Method[] methods = PackageManager.class.getDeclaredMethods();
        for (Method method : methods) {
            // Every declared method with this name is tried; an overload whose parameters do not
            // match throws IllegalArgumentException, which is caught, so the loop continues.
            if ("getPackageSizeInfo".equals(method.getName())) {
                try {
                    method.invoke(pm, packname, new MyObserver());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a full-screen focusable popup at the bottom of the screen offering to view the avatar,
     * take a photo or pick an image, and binds that popup's views on every call.
     */
    void showPopu() {
        View v = LayoutInflater.from(activity).inflate(
                R.layout.local_window, null);
        p = new PopupWindow(v, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        // A background drawable is set so the popup can react to outside touches and the back key
        // on older platform versions.
        p.setBackgroundDrawable(new BitmapDrawable());
        p.showAtLocation(xm_pg_user_name_change, Gravity.BOTTOM, 0, 0);
        xm_pg_tv_chakantouxiang = (TextView) v
                .findViewById(R.id.xm_pg_tv_chakantouxiang);
        xm_pg_tv_paizhao = (TextView) v
                .findViewById(R.id.xm_pg_tv_paizhao);
        xm_pg_tv_select_from_xiangce = (TextView) v
                .findViewById(R.id.xm_pg_tv_select_from_xiangce);
        xm_pg_rl_mohu = (RelativeLayout) v.findViewById(R.id.xm_pg_rl_mohu);
        xm_pg_tv_look = (LinearLayout) v.findViewById(R.id.xm_pg_tv_look);
        xm_pg_tv_local_picture = (LinearLayout) v
                .findViewById(R.id.xm_pg_tv_local_picture);
        xm_pg_tv_picture = (LinearLayout) v.findViewById(R.id.xm_pg_tv_picture);

        // Tapping the backdrop area closes the popup without doing anything else.
        xm_pg_rl_mohu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                p.dismiss();
            }
        });
        xm_pg_tv_look.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SendActionUtil.message(activity, "学生端我首页", "学生端我首页", "查看头像", "查看成功");
                p.dismiss();
                // The stored value "img" marks a user with no avatar yet, so there is nothing to
                // show.
                if ("img".equals(sharePreferenceUtil.getImg())) {
                    Toast.makeText(activity, "请上传头像", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(activity, LookIconActivity.class);
                    // A photo taken or cropped during this session is shown from its local file
                    // when it still exists; otherwise the stored image value is passed on.
                    if (null != protraitPath && FileUtils.checkFilePathExists(protraitPath)) {
                        i.putExtra("icon", protraitPath);
                        Logger.i(TAG, "protraitPath=" + protraitPath);
                        startActivity(i);
                    } else {
                        i.putExtra("icon", sharePreferenceUtil.getImg());
                        Logger.i(TAG, "sharePreferenceUtil.getImg()=" + sharePreferenceUtil.getImg());
                        startActivity(i);
                    }
                }
            }
        });
        // This button starts the camera, writing the photo to a file named by getCameraTempFile;
        // its result comes back as request 1.
        xm_pg_tv_local_picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                p.dismiss();
                // 激活相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可用，存储照片文件
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
                // 跳转到相机Activity
                startActivityForResult(intent, 1);
            }

            // Builds a name from the current time, 14 digits plus ".jpg", in the external cache
            // directory, and records it in protraitPath, protraitFile and cropUri; when external
            // storage is not mounted it shows a toast and returns null.
            private Uri getCameraTempFile() {
                Uri uri;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File savedir = new File(externalCacheDir + "/");
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                    // 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                            .format(new Date());
                    Logger.i("fwr", "zhaoxiang6");
                    String cropFileName = timeStamp + ".jpg";
                    Logger.i("fwr", "zhaoxiang1");
                    // 照片的绝对路径
                    protraitPath = externalCacheDir + "/" + cropFileName;
                    Logger.i("fwr", "zhaoxiang2");
                    protraitFile = new File(protraitPath);
                    Logger.i("fwr", "zhaoxiang3");
                    cropUri = Uri.fromFile(protraitFile);
                    Logger.i("fwr", "zhaoxiang4");
                    uri = cropUri;
                } else {
                    Toast.makeText(activity, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                    uri = null;
                }
                return uri;
            }


        });
        // This button opens a chooser for any openable image; its result comes back as request 2
        // with the chosen URI in the intent data.
        xm_pg_tv_picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片
                p.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择图片"),
                        2);
            }
        });

    }

    /**
     * Request codes: 0 is the finished crop, 1 the camera photo and 2 the picked image; both 1 and
     * 2 lead into the crop step, whose result then comes back here as 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("fwr", "shenme57659870");
        // -1 is Activity.RESULT_OK, so a cancelled camera, picker or crop ends the flow with no
        // upload.
        if (resultCode != -1)
            return;
        switch (requestCode) {
            // At this point protraitPath holds the crop output chosen by getUploadTempFile.
            case 0:
                Logger.i("fwr", "shenme");
                upPicture(protraitPath);
                break;
            case 1:
                // isPaizhao is recorded here and read by handler case 5 after a successful upload.
                isPaizhao = 0;
                // 相机数据
                startActionCrop(cropUri);// 用Uri裁切图片
                break;
            case 2:
                isPaizhao = 1;
                // 相册数据
                startActionCrop(data.getData());
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress dialog, checks the network, and then uploads on a new thread; each
     * outcome returns to the handler as message 5 or 6, which closes the dialog.
     */
    public void upPicture(String filePath) {
        new MyDialog(activity).showPd("正在上传头像，请稍后", pd_icon);
        pd_icon.show();
        if (!NetWork.netIsAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
            pd_icon.cancel();
            pd_icon.dismiss();
        } else {
            new Thread() {
                private UserData userData;
                private int code;

                public void run() {
                    // The upload reads protraitPath and uuid, both set by getUploadTempFile before
                    // the crop; a null result means the upload failed.
                    String picture = BeanFactory.getImpl(UserEngine.class).uploadFile(protraitPath, "Picture", uuid);
                    if (picture == null) {
                        handler.sendEmptyMessage(6);
                    } else {
                        Logger.i(TAG, "avatar=" + picture);
                        try {
                            userData = BeanFactory.getImpl(UserEngine.class).changeUserPicture(userID, picture, "http://api.example/mobile_users/update_avatar");
                            code = userData.getCode();
                            description = userData.getDescription();
                            if (code == 0) {//只有当上传成功的时候在换头像
                                // The new local file and, through message 5, the new URL are only
                                // stored after the server returns code 0.
                                sharePreferenceUtil.setLocalImg(protraitPath);
                                String beforeImg = sharePreferenceUtil.getImg();
                                if (!"img".equals(beforeImg)) {
                                    Logger.i(TAG, "上传成功之前的头像地址" + beforeImg);
                                    if (beforeImg.contains("files.oss.example")) {
                                        int count = 0;
                                        for (int i = 0; i < beforeImg.length(); i++) {
                                            String substring = String.valueOf(beforeImg.charAt(i));
                                            if ("/".equals(substring) && ++count == 3) {//第3个斜杠
                                                substring = beforeImg.substring(i + 1);
                                                Logger.i(TAG, "截取的字符串：" + substring);
                                                boolean oss = BeanFactory.getImpl(UserEngine.class).deleteOssFile(substring);
                                                Logger.i(TAG, "是否删除成功：" + oss);
                                            }
                                        }
                                    }
                                }
                                // The new picture URL travels in message.obj to handler case 5.
                                Message message1 = Message.obtain();
                                message1.what = 5;
                                message1.obj = picture;
                                handler.sendMessage(message1);
                            } else if (code == 1 || code == 2) {//其他返回码
                                handler.sendEmptyMessage(6);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(6);
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Chooses the file that the crop screen will write to and sets uuid, protraitPath,
     * protraitFile and the cropUri field to match it; returns null with a toast when external
     * storage is not mounted.
     */
    private Uri getUploadTempFile(Uri uri) {
        Uri cropUri;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File savedir = new File("" + externalCacheDir);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            // 照片的命名，目标文件夹下，以UUID为名称
            uuid = UUID.randomUUID();
            // The source path is looked up as a plain file URI first and through the media store
            // only when that gives an empty result; it is used only to find the file extension.
            String path = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
            // 如果是标准Uri
            if (StringUtils.isEmpty(path)) {
                path = ImageUtils.getAbsoluteImagePath(activity, uri);
            }
            // 获取文件后缀
            String pickFileName = FileUtils.getFileFormat(path);
            // A source with no readable extension still gets a name, for example "<uuid>.jpg".
            if (StringUtils.isEmpty(pickFileName)) {
                pickFileName = "jpg";
            }

            // For a picked PNG the result is "<uuid>.png" in the external cache directory.
            String cropFileName = uuid + "." + pickFileName;
            // 裁剪头像的绝对路径
            protraitPath = externalCacheDir + "/" + cropFileName;
            protraitFile = new File(protraitPath);
            cropUri = Uri.fromFile(protraitFile);
            this.cropUri = cropUri;
            return cropUri;
        } else {
            Toast.makeText(activity, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
            cropUri = null;
            return cropUri;
        }
    }

    /**
     * Starts the system crop screen on the given image with a fixed 1:1 aspect ratio and a CROP by
     * CROP output, writing to the file from getUploadTempFile; its result returns as request 0.
     */
    private void startActionCrop(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");// 调用Android系统自带的一个图片剪裁页面,
        intent.setDataAndType(data, "image/*");// 设置数据源
        // getUploadTempFile runs here, before the crop screen opens, so protraitPath already
        // points to the output file when request 0 comes back.
        intent.putExtra("output", this.getUploadTempFile(data));
        intent.putExtra("crop", "true");// 发送裁剪信号
        intent.putExtra("aspectX", 1);// X方向上的比例
        intent.putExtra("aspectY", 1);// Y方向上的比例
        intent.putExtra("outputX", CROP);// 裁剪区的宽
        intent.putExtra("outputY", CROP);// 裁剪区的高
        intent.putExtra("scale", true);// 是否保留比例
        intent.putExtra("scaleUpIfNeeded", true);

        startActivityForResult(intent, 0);
    }



    /**
     * Clears the shared instance only when it still refers to this fragment, so a newer fragment
     * that has already replaced it stays set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) {
            instance = null;
        }
    }
}
