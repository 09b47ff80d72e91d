/*
 * Shows one image full screen from a path passed in the "icon" extra; tapping the layout closes
 * the screen. A path containing "http" is downloaded on a worker thread behind a progress dialog,
 * and the handler receives a bitmap or an error code. Any other path is decoded from a file on the
 * main thread. Both paths scale the bitmap to the screen width in the same way.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LookIconActivity extends BaseActivity {

	/**
	 * Message codes sent from the download thread to the handler.
	 */
	protected static final int GET_IMAGE_SUCCESS = 0;
	protected static final int SERVER_ERROR = 1;
	protected static final int LOAD_IMAGE_ERROR = 2;
	ImageView image;
	private int windowHeight;
	private int windowWidth;
	private ProgressDialog progressDialog;
	private LinearLayout xm_pg_ll;
	private static final String TAG = "LookIconActuvity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookicon);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍候");
		xm_pg_ll = (LinearLayout) findViewById(R.id.xm_pg_ll);

		xm_pg_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LookIconActivity.this.finish();

			}
		});
		// Must be a non-null String; a missing extra fails on the contains() call below.
		final String path = (String) getIntent().getSerializableExtra("icon");
		image = (ImageView) findViewById(R.id.im);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Logger.i(TAG, path);
		// Matches "http" anywhere in the path, not only as a prefix; matching paths are
		// downloaded, all others are read as local files.
		if (path.contains("http")) {
			progressDialog.show();
			new Thread() {
				public void run() {

					try {
						URL url = new URL(path);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();

						conn.setRequestMethod("GET");
						// Only limits connecting; reading the body has no timeout set here.
						conn.setConnectTimeout(30000);
						conn.setRequestProperty(
								"User-Agent",
								"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; Tablet PC 2.0)");
						// Any status other than 200 is reported as SERVER_ERROR without reading
						// the body.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream inputStream = conn.getInputStream();
							Bitmap bitmap = BitmapFactory
									.decodeStream(inputStream);
							inputStream.close();
							conn.disconnect();
							Message msg = new Message();
							// decodeStream returns null for data it cannot decode, which is
							// reported as a load error rather than a success with no bitmap.
							msg.what = bitmap != null ? GET_IMAGE_SUCCESS
									: LOAD_IMAGE_ERROR;
							msg.obj = bitmap;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = SERVER_ERROR;
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						Message msg = new Message();
						msg.what = LOAD_IMAGE_ERROR;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				};
			}.start();
		} else {
			// A file that is missing or cannot be decoded gives null; the screen then only shows a
			// toast and stays empty.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				Toast.makeText(getApplicationContext(), "获取图片失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 获取这个图片的宽和高
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();

			// 获取屏的宽和高
			Display display = getWindowManager().getDefaultDisplay();
			windowHeight = display.getHeight();
			windowWidth = display.getWidth();
			// 缩放的比例
			int scale = width / windowWidth;
			int scaleHeight = height / windowHeight;

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			// Width ratio, for example screen 1080 / image 540 = 2.0.
			float scaleWidht = ((float) windowWidth) / w;
			float scaleHeight1 = ((float) windowHeight) / h;
			Matrix matrix = new Matrix();
			// Both axes use the width ratio, so aspect is kept: a 540x400 image becomes 1080x800
			// and may be taller or shorter than the screen.
			matrix.postScale(scaleWidht, scaleWidht);
			Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
					true);
			image.setImageBitmap(newbm);

			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so the dialog closes whether or not the download succeeded.
			progressDialog.dismiss();
			switch (msg.what) {
			// obj is non-null here, because the thread sends this code only when the bitmap is
			// non-null.
			case GET_IMAGE_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;

				int bh = bitmap.getHeight();
				int bg = bitmap.getWidth();

				// 获取屏的宽和高
				Display display = getWindowManager().getDefaultDisplay();
				windowHeight = display.getHeight();
				windowWidth = display.getWidth();
				// 缩放的比例
				int scale = bg / windowWidth;
				int scaleHeight = bh / windowHeight;

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				float scaleWidht = ((float) windowWidth) / width;
				float scaleHeight1 = ((float) windowHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidht, scaleWidht);
				Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, true);
				image.setImageBitmap(newbm);

				break;
			case SERVER_ERROR:
				Toast.makeText(getApplicationContext(), "链接服务器失败",
						Toast.LENGTH_LONG).show();
				break;
			case LOAD_IMAGE_ERROR:
				Toast.makeText(getApplicationContext(), "获取图片失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

}
