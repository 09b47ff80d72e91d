// Stand-in for JPush's JPushInterface (cn.jpush.android.api): no push service; keeps a local registration id and confirms aliases.
package cn.jpush.android.api;

import java.util.UUID;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.action.MESSAGE";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.action.OPENED";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_EXTRA = "extra";
	public static final String EXTRA_CONTENT_TYPE = "content_type";
	public static final String EXTRA_RICHPUSH_FILE_PATH = "file_path";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_ALERT = "alert";

	/** Makes a registration id once per install and keeps it in the prefs file "jpush". */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	/** Every alias is accepted: the callback gets code 0 on the main looper. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void clearAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** Nothing is pushed here, so there is nothing to resume or stop. */
	public static void resumePush(Context context) {
	}

	public static void stopPush(Context context) {
	}
}
