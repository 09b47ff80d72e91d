/*
 * Lets the user verify a trainee number against a server and, on success, marks them as a VIP
 * student. Confirming reads the input field, shows a progress dialog and runs the verification
 * request on a new thread. The worker stores the returned UserData in a field and sends message 0
 * or 1 to the handler, which reads that field to show its description. On success the handler also
 * updates the shared FmWo views, saves the VIP flag and closes the screen. onCreate has to run
 * findViewId before setListener, and init creates the preferences and dialog that confirm later
 * uses.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmWo;
import com.jalrodex.ad.pigai.fragment.FmZuoTi;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.NetWork;

public class SelectIdentityActivity extends BaseActivity implements View.OnClickListener {

    private EditText xm_pg_et_vip;
    private TextView xm_pg_tv_confirm;
    private ImageView xm_pg_rl_iv_back;
    private Intent intent;
    private String jalrodexNum;
    private ProgressDialog progressDialog;
    private SharePreferenceUtil sharePreferenceUtil;
    protected static final String TAG = "SelectIdentityActivity";
    UserData userData;
    /**
     * The handler is created while the activity is built, so messages from the worker thread are
     * handled on the thread that built it. Message 0 means success and 1 means failure, and
     * userData is assigned before either is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.i(TAG, "成功");
                    // The fragment's views change only when FmWo.instance is not null; otherwise
                    // only the preference flag records the VIP state.
                    if (FmWo.instance != null) {
                        FmWo.instance.xm_pg_tv_vip_yanzheng.setVisibility(View.GONE);
                        FmWo.instance.tou_pic_vip.setVisibility(View.VISIBLE);
                    }
                    FmZuoTi instance = FmZuoTi.instance;
                    // Stores the flag in the "user" preferences opened in init.
                    sharePreferenceUtil.setIsVipStudent(true);
                    Toast.makeText(getApplicationContext(), userData.getDescription(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1:
                    Logger.i(TAG, "失败");
                    Toast.makeText(getApplicationContext(), userData.getDescription(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_identity);
        // The widget fields must be assigned before setListener registers clicks on them.
        findViewId();
        setListener();
        init();

    }

    private void findViewId() {
        xm_pg_et_vip = (EditText) findViewById(R.id.xm_pg_et_vip);
        xm_pg_tv_confirm = (TextView) findViewById(R.id.xm_pg_tv_yanzheng);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
    }

    private void setListener() {
        xm_pg_tv_confirm.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
    }

    private void init() {
        sharePreferenceUtil = new SharePreferenceUtil(this, "user");
        initProgress();
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在验证,请稍候");
    }

    @Override
    public void onClick(View v) {
        // The back image closes the screen, and the verify text view starts confirm.
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_tv_yanzheng:
                confirm();
                break;
        }
    }

    private void confirm() {
        NetWork.showToast(getApplicationContext());
        // The input is trimmed, so something like "   " counts as empty and no request is sent.
        jalrodexNum = xm_pg_et_vip.getText().toString().trim();
        if (TextUtils.isEmpty(jalrodexNum)) {
            Toast.makeText(getApplicationContext(), "青禾学员号不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            progressDialog.show();
            // The request runs off the UI thread, and its result goes back through the handler
            // instead of touching the views here.
            new Thread() {
                @Override
                public void run() {
                    String url = "https://appbg.example/mobile_users/trainee_verify";
                        userData = BeanFactory.getImpl(UserEngine.class).selectIdentity(sharePreferenceUtil.getId(), jalrodexNum, url);
                        progressDialog.dismiss();
                        // Adding "" turns the code into a string, so a code of 0 becomes "0" and
                        // sends message 0, while any other value, such as 3 becoming "3", sends
                        // message 1.
                        if ("0".equals(userData.getCode() + "")) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    super.run();
                }
            }.start();
        }
    }

}
