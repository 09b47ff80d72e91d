/*
 * Shows one image in a zoomable TouchImageView, either fetched from the large_image URL in the
 * intent or decoded from the crop_image_uri extra when that URL is blank. onCreate binds the
 * views, attaches click handling, then runs init, which starts the spinner, reads the extras,
 * measures the display and picks the image source. For a URL, the thumbnail appears first from
 * memory cache, disk cache or network, while Universal Image Loader fetches the large image and
 * its listener switches between spinner, thumbnail and main view. The buttons rotate the image,
 * retry the large load or close the screen.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.cutpic.TouchImageView;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyImageScaleActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "MyImageScaleActivity";
	private TouchImageView xm_pg_iv;
	private Bitmap bitmap;
	private Intent intent;
	private ImageView xm_pg_iv_back;
	private ImageView xm_pg_rotate;
	private ImageView xm_pg_iv_small;

	private ImageView xm_pg_iv_left;
	private ImageView xm_pg_iv_right;

	DisplayMetrics dm;
	Uri cropUri;
	int windowWidth;
	int windowHeight;

	private Animation animation;
	private String large_image;
	private String thumbnails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myimage);
		findView();
		// Runs after findView because it dereferences the view fields that findView assigns.
		setListener();
		init();

	}

	private void init() {
		initProgress();
		initIntent();
		// Must come before setImage: both branches, and the asynchronous onLoadingComplete
		// callback, read dm.widthPixels and dm.heightPixels.
		initWindowWH();
		setImage();
	}

	private void initProgress() {
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		// The spinner turns from creation until a load callback clears it.
		xm_pg_rotate.startAnimation(animation);
	}

	private void initIntent() {
		intent = getIntent();
		// Read only when large_image is blank; a null cropUri makes getInputStream throw on
		// getScheme, which the catch in setImage turns into the failure toast.
		cropUri = intent.getParcelableExtra("crop_image_uri");
		large_image = intent.getStringExtra("large_image");
		thumbnails = intent.getStringExtra("thumbnails");

		Logger.i("MyImageScaleActivity", "cropUri=" + cropUri);
	}

	private void setImage() {
		// isBlank counts null, empty and whitespace-only strings as blank, so any of these falls
		// through to the crop URI branch.
		if (!StringUtils.isBlank(large_image)) {
			Logger.i("MyImageScaleActivity", "large_image不为空==" + large_image);
			Logger.i("MyImageScaleActivity", "thumbnails不为空==" + thumbnails);
			setImageLoader(thumbnails, xm_pg_iv_small);
			loadLargeImage();
			
		} else {
			try {
				bitmap = getBitmap(cropUri);
				if (bitmap == null) {
					// decodeStream returns null for unreadable or undecodable data; throwing sends
					// that case to the same toast as other failures.
					throw new IOException("image could not be read: " + cropUri);
				}
				xm_pg_iv.setImageDrawable(new BitmapDrawable(bitmap));
				xm_pg_iv.initImageView(dm.widthPixels, dm.heightPixels);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "图片加载失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void loadLargeImage() {
		// Started shows the spinner and hides the main view; failure or cancel only stops the
		// spinner, leaving the thumbnail on screen; completion swaps in the large bitmap and hides
		// the thumbnail.
		ImageLoader.getInstance().displayImage(large_image, xm_pg_iv,
				ImageLoaderConfigOptionsUtils.getOptionsImageScale(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						xm_pg_rotate.setVisibility(View.VISIBLE);
						xm_pg_iv.setVisibility(View.GONE);
						Logger.i(TAG, "onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						Logger.i(TAG, "onLoadingFailed");
						xm_pg_rotate.clearAnimation();
						xm_pg_rotate.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						Logger.i(TAG, "onLoadingComplete");
						xm_pg_rotate.clearAnimation();
						xm_pg_rotate.setVisibility(View.GONE);
						xm_pg_iv.setVisibility(View.VISIBLE);
						xm_pg_iv_small.setVisibility(View.GONE);
						xm_pg_iv.setImageDrawable(new BitmapDrawable(
								loadedImage));
						// Passes the screen size again now that the view holds the newly loaded
						// drawable.
						xm_pg_iv.initImageView(
								dm.widthPixels, dm.heightPixels);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Logger.i(TAG, "onLoadingCancelled");
						xm_pg_rotate.clearAnimation();
						xm_pg_rotate.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Removes the URI's entries from both caches, so the next display of it cannot be served from
	 * cache.
	 */
	public void clearMyImageLoaderCache(String uri) {
		// 清除磁盘缓存
		DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance()
				.getDiskCache());
		// 清除内存缓存
		MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance()
				.getMemoryCache());
	}

	public void setImageLoader(String href, ImageView xm_pg_iv_small2) {
		// May return several bitmaps cached for the same URI at different sizes; the first one is
		// shown.
		List<Bitmap> bitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(
				href, ImageLoader.getInstance().getMemoryCache());
		if (bitmap.size() > 0) {
			xm_pg_iv_small2.setImageBitmap(bitmap.get(0));
		} else {
			File findInCache = DiskCacheUtils.findInCache(href, ImageLoader
					.getInstance().getDiskCache());
			if (findInCache != null) {
				ImageLoader.getInstance().displayImage(
						"file://" + findInCache.toString(), xm_pg_iv_small2);
			} else {
				// Neither cache holds the thumbnail, so it is fetched from the network with the
				// shared options.
				ImageLoader.getInstance().displayImage(href, xm_pg_iv_small2,
						ImageLoaderConfigOptionsUtils.getOptions());
			}
		}
	}

	private void initWindowWH() {
		dm = new DisplayMetrics();
		// Fills dm with the default display's size in pixels.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	private void findView() {
		xm_pg_iv = (TouchImageView) findViewById(R.id.xm_pg_iv);
		xm_pg_iv_small = (ImageView) findViewById(R.id.xm_pg_iv_small);
		xm_pg_rotate = (ImageView) findViewById(R.id.xm_pg_rotate);
		xm_pg_iv_back = (ImageView) findViewById(R.id.xm_pg_iv_back);
		xm_pg_iv_right = (ImageView) findViewById(R.id.xm_pg_iv_right);
		xm_pg_iv_left = (ImageView) findViewById(R.id.xm_pg_iv_left);

	}

	private void setListener() {
		xm_pg_iv_small.setOnClickListener(this);
		xm_pg_iv_back.setOnClickListener(this);
		xm_pg_iv_left.setOnClickListener(this);
		xm_pg_iv_right.setOnClickListener(this);
	}

	/**
	 * Returns null when opening or decoding fails; the stream is always closed in finally, and
	 * errors from close are ignored.
	 */
	private Bitmap getBitmap(Uri mUri) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getInputStream(mUri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream is = null;
		try {
			// file URIs are opened by path; other schemes go through the ContentResolver. A
			// FileNotFoundException is swallowed, so the caller receives a null stream and
			// decoding gives a null bitmap.
			if (mUri.getScheme().equals("file")) {
				is = new FileInputStream(mUri.getPath());
			} else {
				is = getContentResolver().openInputStream(mUri);
			}
		} catch (FileNotFoundException e) {
		}
		return is;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_left:
			Logger.i(TAG, " 左旋");
			xm_pg_iv.left();
			break;
		case R.id.xm_pg_iv_right:
			Logger.i(TAG, "右旋");
			xm_pg_iv.right();
			break;
		case R.id.xm_pg_iv_small:
			// Restarts the spinner and repeats the large load, which retries after a failure or
			// cancel; the thumbnail stays clickable only until a load completes and hides it.
			xm_pg_rotate.startAnimation(animation);
			loadLargeImage();
			break;
		}
	}
}
