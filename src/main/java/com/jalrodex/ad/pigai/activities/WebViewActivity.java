/*
 * Opens the address given in the "WEBURL" extra in an embedded WebView with zoom enabled. The
 * header text follows the title of the loaded page. Links the user follows load in the same view.
 * If the extra is missing or blank, the WebView is not set up and nothing loads.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "WebViewActivity";
	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_title;
	private WebView xm_pg_wb;
	private Intent intent;
	private String weburl;
	private WebSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findView();
		setListener();
		init();
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_title = (TextView) findViewById(R.id.xm_pg_title);
		xm_pg_wb = (WebView) findViewById(R.id.xm_pg_wb);
	}

	private void configWebView() {
		settings = xm_pg_wb.getSettings();
		settings.setSupportZoom(true);  
		settings.setBuiltInZoomControls(true);  
		settings.setUseWideViewPort(true);  
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		xm_pg_wb.setWebViewClient(new WebViewClient(){
			
			// Loads the new address in this same view and returns true, so links open here instead
			// of in another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.i(TAG, "weburl==" + weburl);
				view.loadUrl(url);
				return true;
			}
		});
		//webchrom是跟界面显示或者特征效果相关联的
		xm_pg_wb.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Called each time a page reports its title, so the header changes as the user
				// follows links.
				xm_pg_title.setText(title + "");
			}
		});
		// Loading starts only after both clients are set, so the first page already uses them.
		xm_pg_wb.loadUrl(weburl);
	}

	private void init() {
		initData();
		initWeb();
	}

	private void initWeb() {
		// When the address is null, empty or only whitespace, setup is skipped and the settings
		// and clients are never applied.
		if (StringUtils.isNotBlank(weburl)) {
			configWebView();
		}
	}

	private void initData() {
		intent = getIntent();
		weburl = intent.getStringExtra("WEBURL");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
