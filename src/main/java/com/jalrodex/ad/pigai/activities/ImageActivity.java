/*
 * Lets the user take a photo, pick one from the gallery, or view the saved avatar image on the
 * full screen, and uploads the chosen image as the user's new avatar. Both picking routes end in
 * onActivityResult, which resolves the image's file path from its content Uri, starts upPicture on
 * a background thread, and finishes with a bitmap placed in the result Intent. upPicture uploads
 * the file, updates the avatar, and posts the outcome to a Handler that shows a toast. init must
 * run before any click, since it supplies the screen size, the user id and the avatar path used
 * later.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.android.oss.OSSClient;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

public class ImageActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ImageActivity";

	private UUID uuid;
	private OSSClient ossClient;
	private Calendar cal;
	private String pzPath;
	private SharePreferenceUtil sharePreferenceUtil;
	private String description;
	private String userId;
	private FinalBitmap fb;
	private String url;

	private TextView xm_pg_tv_picture;
	private TextView xm_pg_tv_local_picture;
	private TextView xm_pg_tv_look;
	private ImageView xm_pg_iv_big_icron;
	private LinearLayout xm_pg_ll;
	private int windowWidth;
	private int width;
	private int height;
	private File file;
	private String path;
	private int windowHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		findViewId();
		setListener();
		init();

	}

	private void init() {
		// Target thumbnail size in pixels for gallery images; the gallery decode divides the
		// source size by these.
		width = 100;
		height = 100;
		Display display = this.getWindowManager().getDefaultDisplay();
		// Screen size in pixels, used to scale the full-screen preview.
		windowHeight = display.getHeight();
		windowWidth = display.getWidth();

		ossClient = new OSSClient();
		cal = Calendar.getInstance();
		sharePreferenceUtil = new SharePreferenceUtil(this, "user");
		userId = sharePreferenceUtil.getId();
		Logger.i(TAG, "userId=" + userId);
		// Path of the stored avatar image; the preview decodes it as a local file path.
		url = sharePreferenceUtil.getImg();
		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.ic_launcher);
	}

	private void setListener() {
		xm_pg_tv_picture.setOnClickListener(this);
		xm_pg_tv_local_picture.setOnClickListener(this);
		xm_pg_tv_look.setOnClickListener(this);
	}

	private void findViewId() {
		xm_pg_tv_picture = (TextView) findViewById(R.id.xm_pg_tv_picture);
		xm_pg_tv_local_picture = (TextView) findViewById(R.id.xm_pg_tv_local_picture);
		xm_pg_tv_look = (TextView) findViewById(R.id.xm_pg_tv_look);
		xm_pg_iv_big_icron = (ImageView) findViewById(R.id.xm_pg_iv_big_icron);
		xm_pg_ll = (LinearLayout) findViewById(R.id.xm_pg_ll);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.xm_pg_tv_picture:
			// 跳转到照相机
			Intent intent = new Intent();
			intent.setAction("android.media.action.IMAGE_CAPTURE");
			// 添加category,Defalt
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			// Request code 1 marks a camera result in onActivityResult, and 0 marks a gallery
			// pick.
			startActivityForResult(intent, 1);
			break;
		case R.id.xm_pg_tv_local_picture:
			Intent pickIntent = new Intent();
			pickIntent.setAction(Intent.ACTION_PICK);
			pickIntent.addCategory(Intent.CATEGORY_DEFAULT);
			pickIntent.setType("image/*");
			startActivityForResult(pickIntent, 0);
			break;
		case R.id.xm_pg_tv_look:
			// The preview hides the button row and shows the large image in its place.
			xm_pg_ll.setVisibility(View.GONE);
			xm_pg_iv_big_icron.setVisibility(View.VISIBLE);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image's size and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opts);
			int srcHeight = opts.outHeight;
			int srcWidth = opts.outWidth;
			// 获取缩放个数
			int secleSizeX = srcWidth / windowWidth;
			int secleSizeY = srcHeight / windowHeight;
			int secleSize = 1;
			if (secleSizeX >= secleSizeY && secleSizeX > 1) {
				secleSize = secleSizeX;
			}
			// 宽高的最大缩放系数
			if (secleSizeY > secleSizeX && secleSizeY > 1) {
				secleSize = secleSizeY;
			}
			// 真正加载图片
			opts.inJustDecodeBounds = false;
			// 设置缩放
			opts.inSampleSize = secleSize;

			// BitmapFactory rounds inSampleSize down to a power of two, so a factor of 3 decodes
			// the image at half size.
			Bitmap bitmap = BitmapFactory.decodeFile(url, opts);
			xm_pg_iv_big_icron.setImageBitmap(bitmap);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && data != null) {
			// The camera's small thumbnail comes from the data extra, while the Uri, when present,
			// is queried for the file path in its _data column.
			Bitmap bitmap = data.getParcelableExtra("data");
			Uri data2 = data.getData();
			ContentResolver contentResolver = this.getContentResolver();

			// A null Uri skips the query and leads to the failure toast.
			Cursor cursor = data2 == null ? null : contentResolver.query(data2, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				pzPath = cursor.getString(cursor.getColumnIndex("_data"));
				Logger.i(TAG, "pzPath=" + pzPath);
				upPicture(pzPath);
				Intent pIntent = new Intent();
				pIntent.putExtra("bitmap", bitmap);
				Logger.i(TAG, "bitmap" + bitmap);
				// The caller receives result code 0 with the thumbnail under bitmap; finishing
				// does not wait for the upload thread.
				setResult(0, pIntent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "图片获取失败",
						Toast.LENGTH_SHORT).show();
			}
			// The cursor is closed on both branches, after the path string has been read.
			if (cursor != null) {
				cursor.close();
			}
		}
		/******* 以下处理来自本地文件中的图片 *********/
		if (requestCode == 0 && data != null) {
			Uri uri = data.getData();// 获得的图片的uri;
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			path = actualimagecursor.getString(actual_image_column_index);
			// A null path skips the upload, but the thumbnail is still decoded and returned below.
			if (path != null) {
				upPicture(path);
			} else {
				Toast.makeText(getApplicationContext(), "文件路径错误",
						Toast.LENGTH_SHORT).show();
			}
			try {
				Logger.i(TAG, "path=" + path);
				// 将uri缩略化读入内存中
				InputStream is = this.getContentResolver().openInputStream(uri);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// 得到宽和高
				BitmapFactory.decodeStream(is, new Rect(), opts);
				closeStream(is);
				int srcHeight = opts.outHeight;
				int srcWidth = opts.outWidth;
				// 获取缩放个数
				int secleSizeX = srcWidth / width;
				int secleSizeY = srcHeight / height;
				int secleSize = 1;
				if (secleSizeX >= secleSizeY && secleSizeX > 1) {
					secleSize = secleSizeX;
				}
				// 宽高的最大缩放系数
				if (secleSizeY > secleSizeX && secleSizeY > 1) {
					secleSize = secleSizeY;
				}
				// 真正加载图片
				opts.inJustDecodeBounds = false;
				// 设置缩放
				opts.inSampleSize = secleSize;

				InputStream lIs = this.getContentResolver().openInputStream(uri);
				Bitmap lBitmap = BitmapFactory.decodeStream(lIs, new Rect(), opts);
				closeStream(lIs);

				// 将bitmap存储与Intent
				Intent lIntent = new Intent();
				lIntent.putExtra("bitmap", lBitmap);
				// The caller receives both the small bitmap and the file path.
				lIntent.putExtra("path", path);
				Logger.i(TAG, "bitmap" + lBitmap);
				setResult(0, lIntent);
				finish();
			} catch (FileNotFoundException e) {

				// If the file is missing, no result is set and the activity stays open.
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 更新头像
	public void upPicture(final String filePath) {
		// The network calls run off the main thread, and results return through handler.
		new Thread() {
			private int code;
			private UserData userData;

			public void run() {
				String avatar = BeanFactory.getImpl(UserEngine.class)
						.uploadFile(filePath, "Picture", uuid);
				// A null upload result counts as failure, and the avatar update is not attempted.
				if (avatar == null) {
					handler.sendEmptyMessage(1);
				} else {
					Logger.i(TAG, "avatar=" + avatar);
					try {
						// The string returned by the upload is sent as the new avatar for this
						// user id; any exception here posts failure and ends the thread.
						userData = BeanFactory.getImpl(UserEngine.class)
								.changeUserPicture(userId, avatar,
										"http://api.example/mobile_users/update_avatar");
					} catch (Exception e) {
						handler.sendEmptyMessage(1);
						e.printStackTrace();
						return;
					}

					code = userData.getCode();
					description = userData.getDescription();

					// Code 0 posts success and codes 1 and 2 post failure; any other code posts no
					// message at all.
					if (code == 0) {
						Message message = Message.obtain();
						message.what = 0;
						message.obj = filePath;
						handler.sendMessage(message);

					} else if (code == 1 || code == 2) {
						handler.sendEmptyMessage(1);
					}

				}
			};
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from the upload
	 * thread are handled there, where toasts can be shown. The toasts use the application context,
	 * so they can still appear after the activity has finished.
	 */
	private Handler handler = new Handler() {
		private String localUrl;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 carries the uploaded file's path in obj.
				localUrl = (String) msg.obj;
				Toast.makeText(getApplicationContext(), "修改头像成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "修改头像失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
