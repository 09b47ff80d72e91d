/*
 * Presents five category rows and a back icon. Each row sends two analytics events, starts
 * JingHuaQuestionActivity with a MY_ID of 1 to 5 naming the category, forwards the teacher marker
 * when this screen received it, and then finishes itself so going back from the question list
 * skips this menu.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.SendActionUtil;

public class JingHuaFirstActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout xm_pg_rl_people, xm_pg_rl_wupin, xm_pg_rl_didian,
            xm_pg_rl_shijian, xm_pg_rl_qita;

    private ImageView xm_pg_rl_iv_back;
    private Intent intent;

    /**
     * Extra key shared with JingHuaQuestionActivity, which reads it with a default of -1.
     */
    public static final String MY_ID = "myid";
    /**
     * Holds the incoming TEACHERJINGHUA extra; it is forwarded only when it equals that exact
     * literal.
     */
    private String TEACHERJINGHUA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinghuafirst);
        findView();
        setListener();
        init();
    }

    private void init() {
        initData();
    }

    private void initData() {
        intent = getIntent();
        TEACHERJINGHUA = intent.getStringExtra("TEACHERJINGHUA");
    }

    private void findView() {
        xm_pg_rl_people = (RelativeLayout) findViewById(R.id.xm_pg_rl_people);
        xm_pg_rl_wupin = (RelativeLayout) findViewById(R.id.xm_pg_rl_wupin);
        xm_pg_rl_didian = (RelativeLayout) findViewById(R.id.xm_pg_rl_didian);
        xm_pg_rl_shijian = (RelativeLayout) findViewById(R.id.xm_pg_rl_shijian);
        xm_pg_rl_qita = (RelativeLayout) findViewById(R.id.xm_pg_rl_qita);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
    }

    private void setListener() {
        xm_pg_rl_people.setOnClickListener(this);
        xm_pg_rl_wupin.setOnClickListener(this);
        xm_pg_rl_didian.setOnClickListener(this);
        xm_pg_rl_shijian.setOnClickListener(this);
        xm_pg_rl_qita.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_rl_people:
                // The click label takes the form A_003_ plus the category name;
                // JingHuaQuestionActivity builds its labels with the same prefix and adds the item
                // id.
                SendActionUtil.message(this, "do", "do", "click", "A_003_人物类");
                SendActionUtil.message1(getApplicationContext(), "进入_S_精华_人物类界面");
                intent = new Intent(this, JingHuaQuestionActivity.class);
                // Each MY_ID value sent here must match a case in
                // JingHuaQuestionActivity.setTitle; any other value leaves the next screen without
                // a title or file name.
                intent.putExtra(MY_ID, 1);
                if ("TEACHERJINGHUA".equals(TEACHERJINGHUA)) {
                    intent.putExtra("TEACHERJINGHUA",
                            "TEACHERJINGHUA");
                }
                startActivity(intent);
                // Finishing right after the start removes this menu from the back stack.
                finish();
                break;

            case R.id.xm_pg_rl_wupin:
                SendActionUtil.message(this, "do", "do", "click", "A_003_物品类");
                SendActionUtil.message1(getApplicationContext(), "进入_S_精华_物品类界面");
                intent = new Intent(this, JingHuaQuestionActivity.class);
                intent.putExtra(MY_ID, 2);
                if ("TEACHERJINGHUA".equals(TEACHERJINGHUA)) {
                    intent.putExtra("TEACHERJINGHUA",
                            "TEACHERJINGHUA");
                }
                startActivity(intent);
                finish();
                break;

            case R.id.xm_pg_rl_didian:
                SendActionUtil.message(this, "do", "do", "click", "A_003_地点类");
                SendActionUtil.message1(getApplicationContext(), "进入_S_精华_地点类界面");
                intent = new Intent(this, JingHuaQuestionActivity.class);
                intent.putExtra(MY_ID, 3);
                if ("TEACHERJINGHUA".equals(TEACHERJINGHUA)) {
                    intent.putExtra("TEACHERJINGHUA",
                            "TEACHERJINGHUA");
                }
                startActivity(intent);
                finish();
                break;
            case R.id.xm_pg_rl_shijian:
                SendActionUtil.message(this, "do", "do", "click", "A_003_事件类");
                SendActionUtil.message1(getApplicationContext(), "进入_S_精华_事件类界面");
                intent = new Intent(this, JingHuaQuestionActivity.class);
                intent.putExtra(MY_ID, 4);
                if ("TEACHERJINGHUA".equals(TEACHERJINGHUA)) {
                    intent.putExtra("TEACHERJINGHUA",
                            "TEACHERJINGHUA");
                }
                startActivity(intent);
                finish();

                break;
            case R.id.xm_pg_rl_qita:
                SendActionUtil.message(this, "do", "do", "click", "A_003_其它类");
                SendActionUtil.message1(getApplicationContext(), "进入_S_精华_其它类界面");
                intent = new Intent(this, JingHuaQuestionActivity.class);
                intent.putExtra(MY_ID, 5);
                if ("TEACHERJINGHUA".equals(TEACHERJINGHUA)) {
                    intent.putExtra("TEACHERJINGHUA",
                            "TEACHERJINGHUA");
                }
                startActivity(intent);
                finish();
                break;
        }
    }

}
