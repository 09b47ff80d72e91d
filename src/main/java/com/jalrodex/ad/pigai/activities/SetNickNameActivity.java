/*
 * Lets the user change their nickname: input is checked on the UI thread, the change request runs
 * on a background thread, and its result code is sent to a Handler on the main thread. onCreate
 * must bind the views before listeners are attached, and init then reads the stored user id from
 * the "user" preferences. The worker thread writes isSuccess and description, and the handler
 * reads them. Code 0 posts message 3 (success), 1 posts message 4 (the server's description is
 * shown), and 2 posts message 2 (network toast); any other code posts nothing.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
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
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.fragment.FmWo;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.NickNameUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.MyDialog;

import java.nio.charset.Charset;

public class SetNickNameActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView xm_pg_rl_iv_back;
    private EditText xm_pg_tv_nick_name;
    /**
     * Read once from preferences in initSp and sent with every change request.
     */
    private String userID;
    private String username;
    private TextView xm_pg_tv_yanzheng;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Starts at -1, which matches none of the codes handled after the request, so it only selects
     * a message once a response has been stored.
     */
    private int isSuccess = -1;
    /**
     * Written by the worker thread before message 4 is posted, so the handler shows the text from
     * the latest request.
     */
    protected String description;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_set_nickname);
        findViewId();
        setListener();
        init();
    }

    private void init() {
        initSp();
        initProgressDg();
    }

    private void initProgressDg() {
        pd = new ProgressDialog(this);
    }

    private void initSp() {
        sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
                "user");
        // The user id is cached here; if preferences change while this screen is open, the old id
        // is still used.
        userID = sharePreferenceUtil.getId();
    }

    private void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_tv_yanzheng.setOnClickListener(this);
    }

    private void findViewId() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_tv_nick_name = (EditText) findViewById(R.id.xm_pg_tv_nick_name);
        xm_pg_tv_yanzheng = (TextView) findViewById(R.id.xm_pg_tv_yanzheng);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.xm_pg_rl_iv_back:
            finish();
            break;
        case R.id.xm_pg_tv_yanzheng:
            // Trimmed so that input made only of spaces counts as empty.
            username = xm_pg_tv_nick_name.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            }else if(username.getBytes(Charset.forName("gbk")).length<4){
                Toast.makeText(this, "昵称不能小于四个字符", Toast.LENGTH_SHORT).show();
            }
            else {
                // Character rules are checked only after the length test passes, so each invalid
                // input gets a single toast.
                if(NickNameUtil.checkNickName(username)){
                    new MyDialog(this).showPd("正在修改昵称，请稍后", pd);
                    pd.show();
                    new Thread() {
                        public void run() {
                            // The code from this request chooses which message is posted below;
                            // description is taken from a separate request made with the same
                            // arguments.
                            isSuccess = BeanFactory
                                    .getImpl(UserEngine.class)
                                    .changeUserName(
                                            userID,
                                            username,
                                            "http://appbg.example/mobile_users/modify_username")
                                    .getCode();
                            description = BeanFactory
                                    .getImpl(UserEngine.class)
                                    .changeUserName(
                                            userID,
                                            username,
                                            "http://appbg.example/mobile_users/modify_username")
                                    .getDescription();
                            pd.dismiss();
                            // Result codes are mapped to handler message ids: 0 to 3, 1 to 4, and
                            // 2 to 2.
                            if (isSuccess == 0) {
                                handler.sendEmptyMessage(3);
                            } else if (isSuccess == 1) {
                                handler.sendEmptyMessage(4);
                            } else if (isSuccess == 2) {
                                handler.sendEmptyMessage(2);
                            }
                        };
                    }.start();
                }else{
                    Toast.makeText(this, "请输入中文或英文或数字或-或_", Toast.LENGTH_SHORT).show();
                }
               
            }
            break;

        default:
            break;
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * touch views posted from the worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 2:
                Toast.makeText(SetNickNameActivity.this, "网络环境较差,请重试",
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // FmWo.instance is null when that fragment is not live; the guard skips the UI
                // update, but preferences are still written so the new name is there later.
                if (FmWo.instance != null) {
                    FmWo.instance.xm_pg_user_name.setText(username);
                    FmWo.instance.xm_pg_rl_bianji.setVisibility(View.GONE);
                }
                sharePreferenceUtil.setName(username);
                // Saving the name and the flag keeps the stored profile in step with the server
                // once the request reports code 0.
                sharePreferenceUtil.setIsSetNickName(true);
                SendActionUtil.message(SetNickNameActivity.this, "学生端我首页",
                        "学生端我首页", "修改昵称", "修改昵称成功："+username);
                Toast.makeText(SetNickNameActivity.this, "昵称修改成功",
                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 4:
                Toast.makeText(SetNickNameActivity.this, description,
                        Toast.LENGTH_SHORT).show();
                break;
            }
        };
    };

}
