// Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize.view): WeChat's callback screen; it has nothing to hand on and closes.
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
