/*
 * Turns a picked image Uri into a file path, either directly for file Uris or by querying the
 * media store's data column. Both methods return null when they find no path.
 */
package com.jalrodex.ad.pigai.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由图库返回的 Uri 求图片的绝对路径。
 */
public class ImageUtils {
	/**
	 * file:// 的 Uri 直接给出路径，其它（标准的 content://）返回 null。
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/**
	 * 从媒体库查 _data 列，查不到返回 null。
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// A null cursor means the provider could not answer, and is returned as null.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		// Only the first row is read; an empty result gives null.
		String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		cursor.close();
		return path;
	}
}
