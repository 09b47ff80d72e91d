/*
 * Creates folders and tests for files with java.io.File, logging each result through Logger.
 */
package com.jalrodex.ad.pigai.util;

import java.io.File;

public class FileOperate {
    private static final String TAG = "FileOperate";
    /**
     * Result of the latest createFolder call, reset to false at the start of each call.
     */
    private static boolean mkdir = false;

    /**
     * 在SD卡上创建文件夹
     *
     * @param dirPath
     * @return
     */
    public static boolean createFolder(String dirPath) {
        mkdir = false;
        File path = new File(dirPath);
        if (!path.exists()) {
            // mkdir creates only the last path element, so it fails when a parent is missing; a
            // folder that already exists also yields false because this branch is skipped.
            mkdir = path.mkdir();
        }
        Logger.i(TAG, "判断SD卡上是否创建文件夹成功:" + mkdir);

        return mkdir;
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean isFile(String fileName) {
        boolean isFile = false;
        File file = new File(fileName);
        Logger.i(TAG, "判断SD卡上的缓存文件是否存在" + fileName);
        Logger.i(TAG, "判断SD卡上的缓存文件是否存在" + file);
        if (file != null) {
            // Only an existing regular file counts; a directory at that path gives false.
            if (file.exists() && !file.isDirectory()) {
                isFile = true;
                Logger.i(TAG, "判断SD卡上的缓存文件存在" + fileName);
            }
        }
        return isFile;
    }
}
