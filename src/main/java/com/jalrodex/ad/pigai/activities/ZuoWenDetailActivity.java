/*
 * Shows a cropped essay image, passed in through the launching intent as a URI, next to the
 * logged-in student's avatar and name, with the score circle set to a pending label. onCreate
 * binds the views, attaches click handlers and then runs init. init reads the "user" preferences,
 * sets the score text, pulls the URI from the "crop_image_uri" extra, decodes it into the image
 * view and loads the avatar. Tapping the essay forwards the same URI to MyImageScaleActivity, and
 * the back icon finishes.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.FinalBitmap;

public class ZuoWenDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_zuowen;
	private Intent intent;
	private Uri parcelableUri;
	private CircleProgressBar xm_pg_cpb_teacher_score;
	private SharePreferenceUtil sharePreferenceUtil;
	private FinalBitmap finalBitmap;
	private ImageView xm_pg_iv_spic;
	private TextView xm_pg_tv_sname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuowen_detail);
		findView();
		setListener();
		init();

	}

	/**
	 * Order matters here. initIntent must run before initImage, because initImage decodes
	 * parcelableUri. initSP must run before initFinalBmp, because initStudentInfo reads the avatar
	 * URL and name from sharePreferenceUtil.
	 */
	private void init() {
		initSP();
		initPingFen();
		initIntent();
		initImage();
		initFinalBmp();
	}

	private void initSP() {
		sharePreferenceUtil = new SharePreferenceUtil(ZuoWenDetailActivity.this, "user");
	}

	/**
	 * The load-failure image is set before initStudentInfo issues the display call, so an avatar
	 * that fails to load shows the launcher icon.
	 */
	private void initFinalBmp() {
		finalBitmap = FinalBitmap.create(ZuoWenDetailActivity.this);
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
		initStudentInfo();

	}

	private void initStudentInfo() {
		finalBitmap.display(xm_pg_iv_spic, sharePreferenceUtil.getImg());
		xm_pg_tv_sname.setText(sharePreferenceUtil.getName());
	}

	private void initPingFen() {
		xm_pg_cpb_teacher_score.setProgressText("待批");
	}

	/**
	 * The decode runs on the UI thread. When getBitmap returns null, after a read error or data
	 * BitmapFactory cannot decode, the essay view is left empty.
	 */
	private void initImage() {
		xm_pg_iv_zuowen.setImageBitmap(getBitmap(parcelableUri));
	}

	private void initIntent() {
		intent = getIntent();
		parcelableUri = intent.getParcelableExtra("crop_image_uri"); 
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_zuowen.setOnClickListener(this);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_zuowen = (ImageView) findViewById(R.id.xm_pg_iv_zuowen);
		xm_pg_iv_spic = (ImageView) findViewById(R.id.xm_pg_iv_spic);
		xm_pg_tv_sname = (TextView) findViewById(R.id.xm_pg_tv_sname);
		xm_pg_cpb_teacher_score = (CircleProgressBar) findViewById(R.id.xm_pg_cpb_teacher_score);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_zuowen:
			// This replaces the launching intent held in the field. The URI was already copied
			// into parcelableUri, so nothing is lost.
			intent = new Intent(ZuoWenDetailActivity.this, MyImageScaleActivity.class);
			intent.putExtra("crop_image_uri", parcelableUri); 
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the URI and decodes it in one pass. The finally block closes the stream on every path.
	 * An IOException gives a toast and a null result, and an error on close is ignored because
	 * decoding has already finished.
	 */
	private Bitmap getBitmap(Uri mUri) {
		InputStream is = null;
		Bitmap b = null;
		try {
			is = getInputStream(mUri);
			b = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(ZuoWenDetailActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return b;
	}

	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream is = null;
		try {
			// "file" URIs are read straight from their path, and any other scheme goes through the
			// ContentResolver. A FileNotFoundException is rethrown, so getBitmap's IOException
			// handler reports it.
			if (mUri.getScheme().equals("file")) {
				is = new FileInputStream(mUri.getPath());
			} else {
				is = getContentResolver().openInputStream(mUri);
			}
		} catch (FileNotFoundException e) {
			throw e;
		}
		return is;
	}

}
