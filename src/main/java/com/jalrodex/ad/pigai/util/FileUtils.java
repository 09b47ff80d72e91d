/*
 * Both existence checks pass the path to FileOperate.isFile and behave the same.
 */
package com.jalrodex.ad.pigai.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件路径工具，存在性判断交给 FileOperate.isFile。
 */
public class FileUtils {
	public static boolean checkFilePathExists(String path) {
		return FileOperate.isFile(path);
	}

	public static boolean isFileExists(String path) {
		return FileOperate.isFile(path);
	}

	/**
	 * 文件后缀，不带点；没有后缀时为空串。
	 */
	public static String getFileFormat(String path) {
		// The leading slash makes a path with no slash still yield its whole name. For example,
		// a/b.tar.gz gives b.tar.gz and then gz, while dir.d/file gives file and then the empty
		// string.
		return StringUtils.substringAfterLast(StringUtils.substringAfterLast("/" + path, "/"), ".");
	}
}
