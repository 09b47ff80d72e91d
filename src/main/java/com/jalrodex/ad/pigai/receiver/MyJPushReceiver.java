/*
 * Receives push broadcasts from the JPush SDK, logs the message and notification fields carried in
 * the intent extras, and acts only on custom messages. For a custom message, it asks the FmPigai
 * fragment to refresh its push state when that fragment is live. It then replaces any earlier
 * notification with a persistent one that shows the message text and opens HomeActivity when
 * tapped.
 */
package com.jalrodex.ad.pigai.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.fragment.FmPigai;
import com.jalrodex.ad.pigai.util.Logger;

public class MyJPushReceiver extends BroadcastReceiver {

	private static final String TAG = "MyJPushReceiver";

	/**
	 * Every field is read and logged before the action is checked, so keys that a given broadcast
	 * does not carry simply come back as null from getString. A notification-opened broadcast
	 * passes through with no action and no log, and any other action apart from a custom message
	 * is logged as unhandled.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String registID = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		Logger.i(TAG, "广播中极光推送的注册id："+registID);
		String tittle = bundle.getString(JPushInterface.EXTRA_TITLE);
		String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		String file = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
		Logger.i(TAG, "收到了自定义消息标题 Push：" + tittle);
		Logger.i(TAG, "收到了自定义消息 内容Push：" + msg);
		Logger.i(TAG, "收到了自定义消息 对应 API 消息内容的 extras 字段Push：" + extras);
		Logger.i(TAG, "收到了服务器推送下来的内容类型：" + type);
		Logger.i(TAG, "收到了富媒体通消息推送下载后的文件路径和文件名：" + file);

		Logger.i(TAG, "onReceive - " + intent.getAction());
		// 获得通知消息
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String content = bundle.getString(JPushInterface.EXTRA_ALERT);
		Logger.i(TAG, "收到了通知标题 Push：" + title);
		Logger.i(TAG, "收到了通知消息 内容Push：" + content);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// The static instance is null when the fragment is not live; in that case the refresh
			// is skipped and only the notification is posted.
			if(FmPigai.instance!=null){
				FmPigai.instance.initPush();
			}
			showNotification(context, msg);

		} else if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logger.i(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private void showNotification(Context context,String msg){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling and then re-posting under the fixed id 0 keeps at most one such notification,
		// with the newest message replacing the previous one.
		nm.cancel(0);
		Notification notification = new Notification(R.drawable.ic_launcher,msg, System.currentTimeMillis());
		// The ongoing and no-clear flags stop the notification from being dismissed by a swipe or
		// by clear-all, so it stays until it is cancelled by id.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.defaults = Notification.DEFAULT_ALL;
		
		CharSequence contentTitle = "作业助手";
		CharSequence contentText = msg;

		try {
			@SuppressWarnings("rawtypes")
			Class maClass = Class.forName("com.jalrodex.ad.pigai.activities.HomeActivity");
			Intent notificationIntent = new Intent(context, maClass);

			// NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TOP
			// returns to an existing HomeActivity instead of stacking another one on top.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText, contentItent);
			nm.notify(0, notification);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}	
	}
	
}
