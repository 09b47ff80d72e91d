/*
 * Reads a whole file into memory through NetWork.readInputStream. A missing file throws
 * FileNotFoundException to the caller.
 */
package com.jalrodex.ad.pigai.util;

import java.io.FileInputStream;

import com.evnevo.more.util.NetWork;

/**
 * 把文件读成字节数组（上传 OSS 用）。
 */
public class ChangeFileToStream {
	public static byte[] fileToBytes(String path) throws Exception {
		return NetWork.readInputStream(new FileInputStream(path));
	}
}
