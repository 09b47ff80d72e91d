// Stand-in for afinal's FinalHttp (net.tsz.afinal): downloads a URL to a file on a background thread.
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import android.os.Handler;
import android.os.Looper;

public class FinalHttp {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Fetches url into target (every caller passes resume false) and calls back on the main
	 * looper: onSuccess(file), or onFailure(error, HTTP code or 0, message).
	 */
	public void download(final String url, final String target, final boolean resume, final AjaxCallBack<File> callBack) {
		new Thread("FinalHttp-download") {
			@Override
			public void run() {
				final File file = new File(target);
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(60000);
						code = conn.getResponseCode();
						if (code / 100 != 2) {
							throw new IOException("HTTP " + code + " " + url);
						}
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buf = new byte[8192];
							for (int n; (n = in.read(buf)) != -1;) {
								out.write(buf, 0, n);
							}
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final Exception e) {
					final int errorNo = code;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.toString());
						}
					});
				}
			}
		}.start();
	}
}
