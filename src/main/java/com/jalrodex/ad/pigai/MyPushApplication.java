/*
 * Runs once at process start, before any activity, because the Application's onCreate calls init.
 * init opens the "user" preferences, configures the singleton image loader, starts JPush and logs
 * its registration id, and sets a 60-second timeout on ConstantValue's shared HTTP client. A
 * helper binds a phone number as the push alias and calls itself again whenever the callback
 * reports a nonzero code. An exception handler writes the stack trace and every public Build field
 * to error.txt on external storage, uploads the same text on a new thread, then kills the process.
 */
package com.jalrodex.ad.pigai;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

public class MyPushApplication extends Application{

	/**
	 * The application context, assigned in init; initImageLoader reads it.
	 */
	private	Context context;
	private	SharePreferenceUtil sharePreferenceUtil;
	private MyDialog myDialog;
	/**
	 * Filled by initJpush from JPushInterface.getRegistrationID and used only for logging here.
	 */
	private String registrationID;





	private static final String TAG = "MyPushApplication";
	private static final String initException = null;


	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {
		// Uses getApplicationContext() directly because the context field is assigned only on the
		// next line.
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),"user");
		context = getApplicationContext();
		
		// initImageLoader reads the context field, so it must run after the assignment above;
		// called earlier, it would hand null to StorageUtils and the configuration builder.
		initImageLoader();
		initJpush();
		
		// 60000 ms is 60 seconds; since ConstantValue.client is one static instance, the timeout
		// applies to every request sent through it.
		ConstantValue.client.setTimeout(60000);
	}


	private void initImageLoader() {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Gives the builder a 2 * 1024 * 1024 = 2,097,152-byte LRU memory cache, a disk cache in
		// cacheDir with a 50 * 1024 * 1024 = 52,428,800-byte size and a 1000-file count, hash-code
		// file names, and three loader threads one step below normal priority taking tasks in FIFO
		// order.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(480, 800)
		.diskCacheExtraOptions(480, 800, null)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
		.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
		.diskCache(new UnlimitedDiscCache(cacheDir))
		.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(1000)
		.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.imageDownloader(new BaseImageDownloader(context))
		.imageDecoder(new BaseImageDecoder(true))
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.writeDebugLogs().build();
		// Must run before any code loads images through ImageLoader.getInstance(), which is why it
		// happens in the Application's onCreate.
		ImageLoader.getInstance().init(config);		
	}
	/**
	 * 程序异常监听
	 */
	private void initException() {
		// Sets the handler only on the thread that calls this method, not as the default for all
		// threads.
		Thread.currentThread().setUncaughtExceptionHandler(
				new MyExceptionHandler());
	}
	/**
	 * 
	 *初始化Jpush
	 */
	private void initJpush() {
		// JPushInterface.init runs before getRegistrationID so the id is read from an initialized
		// push service.
		JPushInterface.init(this); //初始化
		registrationID = JPushInterface.getRegistrationID(this);//获取注册的id
		Logger.i(TAG, "极光推送的注册id：" + registrationID);
	}
	

	private void setJPush(String phone) {
		// A null phone shows a short toast and sets no alias.
		if (phone==null) {
			Toast.makeText(getApplicationContext(), "电话号不存在", Toast.LENGTH_SHORT).show();
		} else {
			JPushInterface.setAlias(this, phone, new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					Logger.i(TAG, "状态码：" + code);
					Logger.i(TAG, "alias：" + alias);
					// Code 0 means success; any other code calls setJPush again with the same
					// phone, so the alias is retried from each failing callback.
					if (code != 0) {
						Logger.i(TAG,"执行循环直到设置成功为止");
						setJPush(phone);
					}
				}
			});
		}
	}
	
	private class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

		/**
		 * A field rather than a local so the upload thread started in the finally block can read
		 * the report built here.
		 */
		StringBuilder sb;
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// 拷贝日志
			StringWriter sw = new StringWriter();
			PrintWriter writer = new PrintWriter(sw);
			ex.printStackTrace(writer);
			sb = new StringBuilder();
			sb.append(sw.toString() + "\n");
			sb.append("-------------\n");
			Class<Build> clazz = Build.class;
			// Build's public fields are static, so field.get(null) reads each one, giving lines
			// like "MODEL:<value>".
			Field[] fields = clazz.getFields();
			try {
				for (Field field : fields) {
					String fieldKey = field.getName();
					sb.append(fieldKey + ":" + field.get(null) + "\n");
				}
				sb.append("-------------\n");
				sb.append(new Date().toString());
				// 创建一个文件
				File file = new File(Environment.getExternalStorageDirectory(),
						"error.txt");

				// FileOutputStream without append mode replaces error.txt, so only the latest
				// crash report stays on disk.
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(sb.toString().getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The upload sends the report bytes with the prefix "exception/" plus the stored
				// phone and a new random UUID from each crash.
				new Thread() {
					public void run() {
						UUID uuid = UUID.randomUUID();
						String filePath = BeanFactory.getImpl(UserEngine.class)
								.uploadExceptionFile(
										sb.toString().getBytes(),
										"exception/"
												+ sharePreferenceUtil.getPhone(), uuid);
						Logger.i(TAG, "异常文件的路径" + filePath);
					}
				}.start();
				// 杀死进程
				Process.killProcess(Process.myPid());
			}
		}
	}
}
