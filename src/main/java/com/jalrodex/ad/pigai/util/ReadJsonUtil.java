package com.jalrodex.ad.pigai.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解析本地Json文件
 * 
 * 
 */
public class ReadJsonUtil {
	
	/**
	 * 解析本地Json文件
	 * @param filename	文件路径
	 * @param context	当前上下文
	 * @return
	 * @throws IOException
	 */
	public static String readJson(String filename, Context context) throws IOException {
		// 从assets文件夹中获取文件并读取数据
		InputStream inputStream = null;
		try {
			// If the asset cannot be opened, the error is logged and passed on to the caller.
			inputStream = context.getAssets().open(filename);
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
			throw e;
		}
		String jsonString = readTextFile(inputStream);
		return jsonString;
	}

	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			// Reads in 1 KB chunks until read returns -1 at end of stream.
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
		}
		// Bytes are decoded with the platform default charset. After an IOException, whatever was
		// read so far is returned.
		return outputStream.toString();
	}
}
