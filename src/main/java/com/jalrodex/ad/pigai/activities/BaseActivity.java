package com.jalrodex.ad.pigai.activities;

import android.app.Activity;

/**
 * 各界面的共同父类。
 */
public class BaseActivity extends Activity {
}
