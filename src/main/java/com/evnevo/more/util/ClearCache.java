/*
 * Skips null directories silently and passes any other directory, by path, to the shared cache
 * helper.
 */
package com.evnevo.more.util;

import com.jalrodex.ad.pigai.util.MyCacheUtil;

import java.io.File;

/**
 * 清除缓存：删除目录及其内容，交给 MyCacheUtil.delFolder。
 */
public class ClearCache {
	public static void deleteDir(File dir) {
		if (dir != null) {
			MyCacheUtil.delFolder(dir.getPath());
		}
	}
}
