/*
 * Shows one image passed in the intent, lets the user turn it in 90° steps, and returns the result
 * as a JPEG file. onCreate decodes the whole image into the bitmap field, and each rotation
 * replaces that field with a rotated copy. Saving writes the current bitmap and puts its file Uri
 * in the result before finishing. If decoding fails, the screen closes before showing anything.
 */
package com.jalrodex.ad.pigai.activities.cutpic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪页（action android.intent.action.JALRODEX_PIGAI_CROP）：显示 iamge_uri 的图片，可左右旋转，
 * 保存为 image/crop_image.jpg 并以 crop_image_uri 返回 RESULT_OK；放弃则 RESULT_CANCELED。
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView image;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		image = (ImageView) findViewById(R.id.image);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
		findViewById(R.id.rotate).setOnClickListener(this);
		findViewById(R.id.rotate1).setOnClickListener(this);
		// The caller must supply this extra, because getScheme is called on it without a null
		// check.
		Uri uri = getIntent().getParcelableExtra(ConstantValue.IMAGE_URI);
		// file Uris are opened directly from their path and all other schemes go through
		// ContentResolver; try-with-resources closes the stream either way.
		try (InputStream is = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
				: getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both a decode error and an exception leave bitmap null, which ends the screen here.
		if (bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		image.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotate:
			rotate(-90);
			break;
		case R.id.rotate1:
			rotate(90);
			break;
		case R.id.save:
			save();
			break;
		case R.id.discard:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void rotate(float degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Each turn builds on the current bitmap and swaps its width and height, so an 800x600
		// image becomes 600x800; the true flag smooths the resampling.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		image.setImageBitmap(bitmap);
	}

	private void save() {
		File dir = new File(ConstantValue.MyImageCachePath);
		// The result of mkdirs is not checked; if the folder is still missing, the
		// FileOutputStream fails and the catch below reports it.
		dir.mkdirs();
		// Uses a fixed name, so every save overwrites the previous crop.
		File file = new File(dir, "crop_image.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra(ConstantValue.CROP_IMAGE_URI, Uri.fromFile(file));
		setResult(RESULT_OK, data);
		finish();
	}
}
