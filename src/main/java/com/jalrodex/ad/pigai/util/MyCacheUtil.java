/*
 * Downloads audio files into local cache folders with FinalHttp and records each finished download
 * in a DownDataSuccessDao keyed by its URL. getInstance(Context) must run before any down call,
 * since it sets the static dao that the callbacks use. The down overloads share one flow: create
 * the folder, name the local file after the URL's last path segment, download, then on success
 * replace the URL's record with status "0" and on failure delete the partial file and the record.
 * They differ only in what follows success: play a clip with an animation, nothing, or load the
 * file into a MediaPlayer and show its length.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.StatFs;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.dao.DownDataSuccessDao;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 音频缓存
 * 
 * 
 */
public class MyCacheUtil {
	private final static String TAG = "MyCacheUtil";
	/**
	 * Result of the latest createFolder call, reset to false at the start of each call.
	 */
	private static boolean mkdir;

	private static FinalHttp finalHttp;
	private static Context context;
	private String fileName;
	/**
	 * Folder last checked by createFolder.
	 */
	private static File file;
	/**
	 * Replaced on every getInstance(Context) call, so all later callbacks use the dao of the most
	 * recent context.
	 */
	public static DownDataSuccessDao dao;
	// 单例模式
	private static MyCacheUtil instance;

	/**
	 * Only the HTTP client is built here; context and dao come from getInstance(Context).
	 */
	private MyCacheUtil() {
		finalHttp = new FinalHttp();
	}

	/**
	 * Lazily creates the shared instance; it sets neither context nor dao, so getInstance(Context)
	 * must have been called at least once before down is used.
	 */
	public static MyCacheUtil getInstance() {
		if (instance == null) {
			synchronized (MyCacheUtil.class) {
				if (instance == null) {
					instance = new MyCacheUtil();
				}
			}
		}
		return instance;

	}

	/**
	 * context and dao are reset on every call, even when the instance already exists.
	 */
	public static MyCacheUtil getInstance(Context context) {
		MyCacheUtil.context = context;
		dao = new DownDataSuccessDao(context);
		if (instance == null) {
			synchronized (MyCacheUtil.class) {
				if (instance == null) {
					instance = new MyCacheUtil();
				}
			}
		}
		return instance;

	}

	/**
	 * 音频缓存并播放
	 */
	public void down(final String path, final String subsAudio, final AnimationDrawable animationDrawable) {
		Logger.i(TAG, "开始下载：" + path);
		// 创建文件夹
		boolean f = createFolder(ConstantValue.MyCachePath);
		Logger.i(TAG, "创建文件夹：" + ConstantValue.MyCachePath + f);
		// For a path ending in "a/b.amr" the name is "b.amr", stored as MyCachePath + separator +
		// "b.amr"; the shared field is copied into downFileName because a later down call can
		// overwrite it before this download finishes.
		fileName = getFileNameFromPath(path);
		fileName = ConstantValue.MyCachePath + File.separator + fileName;
		final String downFileName = fileName;
		finalHttp.download(path, downFileName, false, new AjaxCallBack<File>() {

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				Logger.i(TAG, "下载成功" + path);
				// Deleting before adding leaves exactly one record per URL, with status "0".
				dao.delete(path);
				dao.add(path, "0");
				// Playback uses subsAudio as a local file (code 1), not the downloaded path.
				MyMediaPlayer.getInstance().play(subsAudio, 1, animationDrawable);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Logger.i(TAG, "下载失败" + t + "=" + errorNo + "=" + strMsg);
				Logger.i(TAG, "下载失败fileName=" + downFileName);
				// The partial file is removed so no broken audio stays in the cache folder.
				deleteFile(downFileName);
				dao.delete(path);
			}

		});

	}

	/**
	 * 音频缓存
	 */
	public void down(final String path) {
		Logger.i(TAG, "开始下载：" + path);
		// 创建文件夹
		boolean f = createFolder(ConstantValue.MyCachePath);
		Logger.i(TAG, "创建文件夹：" + ConstantValue.MyCachePath + f);
		fileName = getFileNameFromPath(path);
		fileName = ConstantValue.MyCachePath + File.separator + fileName;
		final String downFileName = fileName;
		// Unlike the first overload, the target name is trimmed here.
		finalHttp.download(path, downFileName.trim(), false, new AjaxCallBack<File>() {

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				Logger.i(TAG, "下载成功" + path);
				dao.delete(path);
				dao.add(path, "0");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Logger.i(TAG, "下载失败" + t + "=" + errorNo + "=" + strMsg);
				Logger.i(TAG, "下载失败fileName=" + downFileName);
				deleteFile(downFileName);
				dao.delete(path);
			}

		});

	}

	/**
	 * 音频缓存
	 */
	public void down(final String path, final TextView v, final MediaPlayer mediaPlayer, final SeekBar seekBars) {
		// Stays true while this download runs and is cleared in both callbacks.
		GloableParameters.isDowning = true;
		Logger.i(TAG, "开始下载：" + path);
		// 创建文件夹
		boolean f = createFolder(ConstantValue.MyNetCachePath);
		Logger.i(TAG, "创建文件夹：" + ConstantValue.MyNetCachePath + f);
		fileName = getFileNameFromPath(path);
		// The extension is replaced by "mp3": "clip.amr" becomes "clip." + "mp3"; a name with no
		// dot gives lastIndexOf -1, substring(0, 0) is "", so the name becomes just "mp3".
		fileName = fileName.substring(0, fileName.lastIndexOf(".") + 1) + "mp3";
		Logger.i(TAG, "创建文件夹：fileName==" + fileName);
		fileName = ConstantValue.MyNetCachePath + File.separator + fileName;
		Logger.i(TAG, "创建文件夹：fileName==" + fileName);
		// The old record is removed before downloading, so a download that never completes leaves
		// no record.
		dao.delete(path.trim());
		final String downFileName = fileName;
		finalHttp.download(path.trim(), downFileName.trim(), false, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				Logger.i(TAG, "下载成功" + path);
				GloableParameters.isDowning = false;
				setTimeCount(mediaPlayer);
				dao.add(path, "0");

			}

			// Resets the player so it accepts a new source, prepares the saved file synchronously,
			// sets the seek bar range to its duration in milliseconds and shows that length
			// formatted by TimeUtil; any error is only printed.
			public void setTimeCount(MediaPlayer mediaPlayer) {
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(downFileName);
					mediaPlayer.prepare();
					int max = mediaPlayer.getDuration();
					seekBars.setMax(max);
					String timeCount = TimeUtil.getTimeCount(max);
					Logger.i(TAG, "max=" + max);
					Logger.i(TAG, "timeCount=" + timeCount);
					v.setText(timeCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Logger.i(TAG, "下载失败" + t + "=" + errorNo + "=" + strMsg);
				Logger.i(TAG, "下载失败fileName=" + downFileName);
				deleteFile(downFileName);
				dao.delete(path);
				GloableParameters.isDowning = false;

			}

		});

	}

	/**
	 * 根据路径获取文件名称
	 */
	public String getFileNameFromPath(String path) {
		// Returns the text after the last "/", the whole string when there is none (-1 + 1 = 0),
		// and null for a null path.
		String fileName = null;

		if (path != null) {
			try {
				fileName = path.substring(path.lastIndexOf("/") + 1);
			} catch (Exception e) {
				fileName = null;
				e.printStackTrace();
			}

		}

		return fileName;
	}

	/**
	 * 在SD卡上创建文件夹
	 */
	public static boolean createFolder(String dirPath) {
		mkdir = false;
		file = new File(dirPath);
		if (!file.exists()) {
			// mkdirs also creates missing parents; an existing folder skips this and returns
			// false, so false does not mean the folder is missing.
			mkdir = file.mkdirs();// 创建父类文件夹
		}
		Logger.i(TAG, "判断SD卡上是否创建文件夹成功:" + mkdir);

		return mkdir;
	}

	/**
	 * 判断SDCard是否存在
	 * 
	 * @return
	 */
	public boolean ExistSDCard() {
		// MEDIA_MOUNTED means external storage is present with read and write access.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取SD卡的剩余空间大小（MB）
	 * 
	 * @return
	 */
	public long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// E.g. 4096-byte blocks with 262144 free give 1073741824 bytes, divided by 1024 twice =
		// 1024 MB; integer division drops any remainder.
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 *            被删除文件的路径
	 * @return 文件删除成功返回true，否则返回false
	 */
	public boolean deleteFile(String filePath) {
		File f = new File(filePath);
		// Returns false when the file does not exist or cannot be deleted.
		return f.delete();
	}

	/**
	 * 删除文件夹和文件夹里面的文件
	 * 
	 * @param folderPath
	 */
	public static void delFolder(String folderPath) {
		// The folder is emptied first because File.delete fails on a non-empty directory; errors
		// are printed and not thrown.
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// The separator is added only when the path does not already end with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			// Subfolders are emptied and removed recursively; the result is true only if at least
			// one subfolder was found, so a folder holding only files returns false.
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}
}
