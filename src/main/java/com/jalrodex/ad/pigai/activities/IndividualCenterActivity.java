/*
 * Shows the signed-in user's profile screen and lets the user edit the nickname and avatar.
 * Initial values come from the "user" preferences. A nickname edit toggles the EditText between
 * locked and editable; the second tap validates the text and sends it to the server on a worker
 * thread. An avatar change runs camera (request 1) or gallery (request 2), then the system crop
 * (request 0), then an upload thread. Worker threads report back through the handler by message
 * code, and the handler updates the preferences, this screen and the FmWo fragment. protraitPath,
 * cropUri and uuid carry state between these steps.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmWo;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileUtils;
import com.jalrodex.ad.pigai.util.ImageUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.NickNameUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;

public class IndividualCenterActivity extends Activity implements View.OnClickListener {
    protected static final String TAG = "TeacherWo";
    /**
     * Width and height in pixels asked of the crop activity; with the 1:1 aspect this gives a
     * 200x200 avatar.
     */
    private static final int CROP = 200;
    /**
     * Regenerated by getUploadTempFile for each crop; it names the crop output file and is passed
     * to uploadFile.
     */
    private UUID uuid;
    private File protraitFile;
    /**
     * First set to the camera capture path, then overwritten with the crop output path; the upload
     * thread reads this field, and the "look" action prefers it over the stored URL.
     */
    private String protraitPath;
    protected Bitmap protraitBitmap;
    private String externalCacheDir;
    /**
     * Output URI of the last temp file built; request 1 hands it to the crop as its input.
     */
    private Uri cropUri;
    private Intent intent;

    private FinalBitmap fb;
    private String img;

    /**
     * 0 after a camera capture, 1 after a gallery pick; message 5 reads it to choose the analytics
     * label.
     */
    private int isPaizhao;
    private ProgressDialog pd_icon;
    private boolean isValid; //为true时点击进入昵称编辑状态
    private ImageView xm_pg_iv_vip;
    private ImageView xm_pg_stu_pic;
    private TextView xm_pg_change_pic;
    private TextView xm_pg_user_name_change;
    private TextView xm_pg_tv_vip;
    private EditText xm_pg_user_name;
    private TextView xm_pg_tv_phone;
    private LinearLayout xm_pg_tv_look;
    private ImageView xm_pg_rl_iv_back;
    private ImageView xm_pg_rl_iv_save;
    private LinearLayout xm_pg_tv_picture;
    private LinearLayout xm_pg_tv_local_picture;
    private PopupWindow popupWindow;

    protected String description;
    private String username;
    private String userID;
    private ProgressDialog pd;
    private SharePreferenceUtil sharePreferenceUtil;

    /**
     * Runs on the main thread and turns worker-thread result codes into UI work: 2 network error,
     * 3 and 4 nickname success or failure, 5 and 6 avatar success or failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (IndividualCenterActivity.this == null) {
                return;
            }
            switch (msg.what) {
                // Sent when the nickname request returns code 2.
                case 2:
                    Toast.makeText(IndividualCenterActivity.this, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3: // 修改名字成功
                    // Pushes the new name into the fragment's view through its static instance,
                    // which must be non-null at this point.
                    FmWo.instance.xm_pg_user_name.setText(username);
                    sharePreferenceUtil.setName(username);
                    sharePreferenceUtil.setIsSetNickName(true);
                    initLocalNick();
                    SendActionUtil.message(IndividualCenterActivity.this, "学生端我首页", "学生端我首页", "修改昵称", "修改昵称成功：" + username);
                    Toast.makeText(IndividualCenterActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4: //修改名字失败，提示服务器返回的描述
                    // description was written by the worker thread before it sent this message, so
                    // it holds the server's text for this request.
                    Toast.makeText(IndividualCenterActivity.this, description, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // msg.obj is the uploaded avatar URL from the upload thread.
                    String avatar = (String) msg.obj;
                    Logger.i("TeacherWo", "上传成功之后的头像地址" + avatar);
                    //修改SharePreference中的img
                    sharePreferenceUtil.setImg(avatar);
                    if (IndividualCenterActivity.this != null) {
                        if (isPaizhao == 0) {
                            SendActionUtil.message(IndividualCenterActivity.this, "学生端我首页", "学生端我首页", "拍照修改头像", "修改头像成功");
                        } else if (isPaizhao == 1) {
                            SendActionUtil.message(IndividualCenterActivity.this, "学生端我首页", "学生端我首页", "选择本地照片，修改头像", "修改头像成功");
                        }
                        Toast.makeText(IndividualCenterActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                    }
                    // Refreshes both this screen and the fragment's icon, so both show the new
                    // avatar without reloading.
                    fb.display(xm_pg_stu_pic, avatar);
                    fb.display(FmWo.instance.xm_pg_user_icon, avatar);

                    // pd_icon is the dialog created in showPopu and shown by upPicture.
                    pd_icon.cancel();
                    pd_icon.dismiss();
                    break;
                // Sent by the upload thread when the upload returns null, the server answers code
                // 1 or 2, or any exception is thrown.
                case 6:
                    if (IndividualCenterActivity.this != null) {
                        Toast.makeText(IndividualCenterActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                    }
                    pd_icon.cancel();
                    pd_icon.dismiss();
                    break;
            }
        }
    };

    /**
     * The order matters: views are looked up before listeners are attached, and both happen before
     * init fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individua_center);
        findViewId();
        setLIstener();
        init();
    }

    private void findViewId() {
        xm_pg_iv_vip = (ImageView) findViewById(R.id.xm_pg_iv_vip);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_rl_iv_save = (ImageView) findViewById(R.id.xm_pg_rl_iv_save);
        xm_pg_stu_pic = (ImageView) findViewById(R.id.xm_pg_stu_pic);
        xm_pg_change_pic = (TextView) findViewById(R.id.xm_pg_change_pic);
        xm_pg_tv_phone = (TextView) findViewById(R.id.xm_pg_tv_phone);
        xm_pg_tv_vip = (TextView) findViewById(R.id.xm_pg_tv_vip);
        xm_pg_user_name_change = (TextView) findViewById(R.id.xm_pg_tv_is_valid);
        xm_pg_user_name = (EditText) findViewById(R.id.xm_pg_tv_nick_name);
    }

    /**
     * Only the four fixed views get this listener here; the popup rows get their own listeners in
     * showPopu.
     */
    private void setLIstener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_rl_iv_save.setOnClickListener(this);
        xm_pg_stu_pic.setOnClickListener(this);
        xm_pg_user_name_change.setOnClickListener(this);
    }

    /**
     * initSp must run first because every later step reads sharePreferenceUtil; initFianlBitmap
     * and initUserInfo must both run before initPic, which uses fb and img.
     */
    private void init() {
        //初始化sp
        initSp();
        initCacheDir();
        initFianlBitmap();
        initUserInfo();
        initPic();
        initIsVip();
        showPhone();
        initNickName();

        initProgressDg();

        initLocalNick();
    }

    /**
     * Also called after a successful nickname change, so the label matches the saved name.
     */
    private void initLocalNick() {
        xm_pg_change_pic.setText(sharePreferenceUtil.getName());
    }

    /**
     * A single dialog is reused for every nickname request and configured each time by
     * MyDialog.showPd.
     */
    private void initProgressDg() {
        pd = new ProgressDialog(this);
    }

    /**
     * Starts locked, so the first tap on the edit button enters edit mode.
     */
    private void initNickName() {
        isValid = true;
        xm_pg_user_name.setText(sharePreferenceUtil.getName());
    }

    private void showPhone() {
        xm_pg_tv_phone.setText(sharePreferenceUtil.getPhone());
    }

    /**
     * 判断是否是VIP
     */
    private void initIsVip() {
        // The stored VIP flag selects both the label text and whether the badge image is shown.
        if (sharePreferenceUtil.getIsVipStudent()) {
            xm_pg_tv_vip.setText("蓝鲸学员");
            xm_pg_iv_vip.setVisibility(View.VISIBLE);
        } else {
            xm_pg_iv_vip.setVisibility(View.GONE);
            xm_pg_tv_vip.setText("非蓝鲸学员");
        }
    }

    /**
     * 加载图片
     */
    private void initPic() {
        // If img cannot be loaded, FinalBitmap shows the load-fail image set in initFianlBitmap.
        fb.display(xm_pg_stu_pic, img);
    }

    private void initUserInfo() {
        userID = sharePreferenceUtil.getId();
        img = sharePreferenceUtil.getImg();
    }

    private void initFianlBitmap() {
        fb = FinalBitmap.create(this);
        fb.configLoadfailImage(R.drawable.ic_launcher);
    }

    /**
     * 初始化SD卡缓存地址
     */
    private void initCacheDir() {
        // Concatenating with an empty string turns the File into its path string; temp photo and
        // crop files are built under this path.
        externalCacheDir = getExternalCacheDir() + "";
    }

    /**
     * 初始化SP
     */
    private void initSp() {
        // All profile reads and writes in this class go through this one instance, bound to the
        // preferences file named "user".
        sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
                "user");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and save both just close the screen; the nickname is saved separately through
            // the edit toggle.
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_rl_iv_save:
                finish();
                break;
            case R.id.xm_pg_stu_pic:
                showPopu();
                break;
            case R.id.xm_pg_tv_is_valid:
                // First tap unlocks the field, shows the keyboard and puts the cursor after the
                // last character.
                if (isValid) {
                    xm_pg_user_name_change.setBackgroundResource(R.drawable.personal_save_2x);
                    xm_pg_user_name.setEnabled(true);
                    xm_pg_user_name.setFocusable(true);
                    xm_pg_user_name.setFocusableInTouchMode(true);
                    xm_pg_user_name.setCursorVisible(true);
                    xm_pg_user_name.requestFocus();
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showSoftInput(xm_pg_user_name, 0);
                    xm_pg_user_name.setSelection(xm_pg_user_name.length());

                    isValid = false;
                } else {
                    xm_pg_user_name_change.setBackgroundResource(R.drawable.personal_edit_2x);
                    xm_pg_user_name.setEnabled(false);
                    xm_pg_user_name.setCursorVisible(false);
                    isValid = true;
                    username = xm_pg_user_name.getText().toString().trim();
                    /** 判断昵称的合法性*/
                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Length is counted in GBK bytes, where a Chinese character takes 2 bytes and
                    // an ASCII character 1. For example, "ab" has 2 bytes and is rejected, while
                    // "abcd" and a two-character Chinese name both have 4 bytes and pass.
                    if (!(username.getBytes(Charset.forName("gbk")).length >= 4)) {
                        Toast.makeText(this, "昵称不能小于四个字符", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!NickNameUtil.checkNickName(username)) {
                        Toast.makeText(this, "请输入中文或英文或数字或-或_", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //设置昵称
                    new MyDialog(this).showPd("正在修改昵称，请稍后", pd);
                    pd.show();
                    new Thread() {
                        private int isSuccess = -1;

                        public void run() {
                            // Result code 0 means success, 1 means the server rejected the name
                            // with a description, and 2 means a network problem.
                            isSuccess = BeanFactory.getImpl(UserEngine.class).changeUserName(userID, username, "http://api.example/mobile_users/modify_username").getCode();
                            description = BeanFactory.getImpl(UserEngine.class).changeUserName(userID, username, "http://api.example/mobile_users/modify_username").getDescription();

                            pd.dismiss();

                            // Each known code maps to one handler message; the handler then does
                            // the UI work on the main thread.
                            if (isSuccess == 0) {
                                handler.sendEmptyMessage(3);
                            } else if (isSuccess == 1) {
                                handler.sendEmptyMessage(4);
                            } else if (isSuccess == 2) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }.start();
                }
                break;
        }
    }

    /**
     * 显示选择头像的popupwindow
     */
    void showPopu() {
        // A new progress dialog is created each time the popup opens; upPicture and the handler
        // use this instance, so an upload can only follow a popup.
        pd_icon = new ProgressDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.local_window, null);
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that the focusable popup closes when the user touches
        // outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(xm_pg_stu_pic, Gravity.BOTTOM, 0, 0);

        // The rows are looked up in the inflated popup view, not in the activity layout.
        xm_pg_tv_look = (LinearLayout) v.findViewById(R.id.xm_pg_tv_look);
        xm_pg_tv_local_picture = (LinearLayout) v
                .findViewById(R.id.xm_pg_tv_local_picture);
        xm_pg_tv_picture = (LinearLayout) v.findViewById(R.id.xm_pg_tv_picture);
        xm_pg_tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean netIsAvailable = NetWork
                        .netIsAvailable(IndividualCenterActivity.this);
                if (netIsAvailable) {
                    SendActionUtil.message(IndividualCenterActivity.this, "学生端我首页", "学生端我首页", "查看头像", "查看成功");
                    popupWindow.dismiss();
                    // The stored value "img" acts as the marker for "no avatar yet"; the same
                    // marker is checked in the upload thread.
                    if ("img".equals(sharePreferenceUtil.getImg())) {//即没有上传过头像且没有上传本地头像
                        if (IndividualCenterActivity.this != null) {
                            Toast.makeText(IndividualCenterActivity.this, "请上传头像", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent i = new Intent(IndividualCenterActivity.this,
                                LookIconActivity.class);
                        // A path from this session takes precedence over the stored URL, so the
                        // viewer can show the newest picture.
                        if (protraitPath != null) {
                            i.putExtra("icon",
                                    protraitPath);
                            Logger.i("TeacherWo", "protraitPath=" + protraitPath);
                            startActivity(i);
                        } else {
                            i.putExtra("icon",
                                    sharePreferenceUtil.getImg());
                            Logger.i("TeacherWo", "sharePreferenceUtil.getImg()=" + sharePreferenceUtil.getImg());
                            startActivity(i);
                        }
                    }
                } else {
                    Toast.makeText(IndividualCenterActivity.this, "请连接网络",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This row starts camera capture, and its result returns as request code 1.
        xm_pg_tv_local_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                boolean netIsAvailable = NetWork
                        .netIsAvailable(IndividualCenterActivity.this);
                if (netIsAvailable) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the photo to the URI returned here; it is null when
                    // external storage is not mounted.
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            getCameraTempFile());
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(IndividualCenterActivity.this, "请连接网络",
                            Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * 保存拍照的照片
             */
            private Uri getCameraTempFile() {
                // Builds the path externalCacheDir/yyyyMMddHHmmss.jpg (a 14-digit timestamp), so
                // two captures in the same second share a name. It sets protraitPath and cropUri,
                // which request 1 later reads, but it does not create the file; the camera does
                // that.
                Uri uri = null;
                // 先验证手机是否有sdcard
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    File savedir = new File(
                            new StringBuilder().append(externalCacheDir)
                                    .append("/").toString());
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                    // 设置图片名字，后期避免重名，使用当前时间
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyyMMddHHmmss");
                    String timestamp = format.format(new Date());
                    Logger.i("fwr", "zhaoxiang6");
                    String filename = new StringBuilder()
                            .append(timestamp).append(".jpg").toString();
                    Logger.i("fwr", "zhaoxiang1");
                    // 新建文件
                    protraitPath = new StringBuilder()
                            .append(externalCacheDir).append("/")
                            .append(filename).toString();
                    Logger.i("fwr", "zhaoxiang2");
                    protraitFile = new File(protraitPath);
                    Logger.i("fwr", "zhaoxiang3");
                    cropUri = Uri.fromFile(protraitFile);
                    Logger.i("fwr", "zhaoxiang4");
                    return cropUri;
                } else {
                    if (IndividualCenterActivity.this != null) {
                        Toast.makeText(IndividualCenterActivity.this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            }
        });
        // This row opens a chooser for any openable image, and the picked item returns as request
        // code 2.
        xm_pg_tv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                boolean netIsAvailable = NetWork
                        .netIsAvailable(IndividualCenterActivity.this);
                if (netIsAvailable) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "选择图片"), 2);

                } else {
                    Toast.makeText(IndividualCenterActivity.this, "请连接网络",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("fwr", "shenme57659870");
        // A cancelled or failed step ends the flow here, leaving every field as it was.
        if (resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量
            return;
        }
        switch (requestCode) {
            // The crop has finished writing to protraitPath, the path set by getUploadTempFile.
            case 0:
                Logger.i("fwr", "shenme");
                upPicture(protraitPath);// 上传系统头像至服务器特定的地址
                break;
            case 1:
                isPaizhao = 0;
                // cropUri still points at the camera file built by getCameraTempFile.
                startActionCrop(cropUri);// 裁剪，
                break;
            case 2:
                isPaizhao = 1;
                // The gallery returns the chosen image's URI in the result intent.
                startActionCrop(data.getData());// 裁剪，选择一张本地照片
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像文件至服务器
     */
    public void upPicture(final String filePath) {
        // The progress dialog is shown before the network check, so the no-network branch has to
        // cancel and dismiss it.
        if (IndividualCenterActivity.this != null) {
            new MyDialog(IndividualCenterActivity.this).showPd("正在上传头像，请稍后", pd_icon);
            pd_icon.show();

            boolean netIsAvailable = NetWork.netIsAvailable(IndividualCenterActivity.this);
            if (!netIsAvailable) {
                Toast.makeText(IndividualCenterActivity.this, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
                pd_icon.cancel();
                pd_icon.dismiss();
                return;
            }
        }

        new Thread() {

            private int code;
            private UserData userData;

            public void run() {
                // Uploads the file at protraitPath under the uuid made for this crop; a null
                // result means the upload failed.
                String avatar = BeanFactory.getImpl(UserEngine.class).uploadFile(protraitPath, "Picture", uuid);
                if (avatar == null) {
                    handler.sendEmptyMessage(6);
                    return;
                } else {
                    Logger.i("TeacherWo", "avatar=" + avatar);
                    try {
                        // Registers the uploaded URL as the user's avatar on the server.
                        userData = BeanFactory.getImpl(UserEngine.class).changeUserPicture(userID, avatar, "http://api.example/mobile_users/update_avatar");
                        code = userData.getCode();
                        description = userData.getDescription();
                        if (code == 0) {
                            //修改SharePreference中的localimg
                            sharePreferenceUtil.setLocalImg(protraitPath);
                            //修改成功之后，就要删除之前的图片
                            String beforeImg = sharePreferenceUtil.getImg();
                            if (!"img".equals(beforeImg)) {//如果有已经上传的系统头像的时候才执行删除操作
                                Logger.i("TeacherWo", "上传成功之前的头像地址" + beforeImg);
                                // Only a previous URL containing that substring is deleted from
                                // storage.
                                if (!beforeImg.contains("pigai.oss")) {
                                    //不是存放在OSS上的头像就不删除了。
                                } else {
                                    int index = 0;
                                    for (int i = 0; i < beforeImg.length(); i++) {
                                        String empty = "/";
                                        if (empty.equals(beforeImg.charAt(i) + "")) {
                                            index += 1;
                                            if (index == 3) {
                                                String newStr = beforeImg.substring(i + 1);
                                                Logger.i("TeacherWo", "截取的字符串：" + newStr);
                                                boolean isDelete = BeanFactory.getImpl(UserEngine.class).deleteOssFile(newStr);
                                                Logger.i("TeacherWo", "是否删除成功：" + isDelete);
                                            }
                                        }
                                    }
                                }
                            }
                            // Hands the new URL to the main thread, which updates the preferences
                            // and both image views.
                            Message msg = Message.obtain();
                            msg.what = 5;
                            msg.obj = avatar;
                            handler.sendMessage(msg);
                        } else if (code == 1 || code == 2) {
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

    /**
     * 创建文件
     */
    private Uri getUploadTempFile(Uri uri) {
        // 先验证手机是否有sdcard
        String status = Environment.getExternalStorageState();
        // Makes a fresh uuid per crop and names the output "<uuid>.<ext>", taking the extension
        // from the source image. For example, a source ending in .png gives "<uuid>.png", and an
        // unknown extension falls back to "jpg". It sets protraitPath and cropUri for the upload
        // and returns null when storage is not mounted.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(
                    new StringBuilder().append(externalCacheDir).toString());
            if (!savedir.exists()) {
                savedir.mkdirs();
            }

            // 获取文件扩展名称
            uuid = UUID.randomUUID();

            // Tries to resolve the URI to a file path directly, then falls back to another lookup
            // if that yields nothing.
            String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

            //取不到路径时换一种方式获取图片的绝对路径
            if (StringUtils.isEmpty(thePath)) {
                thePath = ImageUtils.getAbsoluteImagePath(IndividualCenterActivity.this, uri);
            }
            String ext = FileUtils.getFileFormat(thePath);
            if (StringUtils.isEmpty(ext)) {
                ext = "jpg";
            }
            String filename = new StringBuilder().append(uuid).append(".").append(ext).toString();

            protraitPath = new StringBuilder().append(externalCacheDir).append("/").append(filename).toString();
            protraitFile = new File(protraitPath);


            cropUri = Uri.fromFile(protraitFile);
            return this.cropUri;
        } else {
            if (IndividualCenterActivity.this != null) {
                Toast.makeText(IndividualCenterActivity.this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }

    /**
     * 裁剪图片
     */
    private void startActionCrop(Uri uri) {
        // Sends the image to the crop activity with a 1:1 box and a CROP-by-CROP output written to
        // a new temp file. The result comes back as request 0, which starts the upload.
        Intent intent = new Intent("com.android.camera.action.CROP");//打开系统自带的裁剪图片的intent
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", this.getUploadTempFile(uri));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);// 输出图片大小
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        startActivityForResult(intent, 0);
    }
}
