/*
 * Static helpers for Android network checks and HTTP calls. Connectivity queries go through
 * ConnectivityManager, GETs use either HttpURLConnection or Apache DefaultHttpClient, and Post
 * sends a form-encoded body. Post builds that body with getRequestData and reads a 200 reply with
 * dealResponseResult; any other status code is stored in GloableParameters.status. returnResponse
 * runs its request on a worker thread while the caller waits, and leaves the outcome in the static
 * response field, which every call shares. Apart from Toast and Logger output, failures surface
 * only as null or empty results, not as thrown exceptions.
 */
package com.evnevo.more.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class NetWork {
	static BufferedReader br;
	static String line = "";
	static String info = null;
	/**
	 * Set by returnResponse on the calling thread after its 5 s wait, from the worker thread's
	 * result.
	 */
	static HttpResponse response = null;

	String result = "";
	String strXml = null;

	/**
	 * Shows a short toast only when context is non-null and netIsAvailable finds no connected
	 * network. A null context does nothing.
	 */
	public static void showToast(Context context) {
		if (context != null) {
			if (!netIsAvailable(context))
				Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * 判断当前是否有可用的网络连接
	 * 
	 * @param context
	 * @return 有已连接的网络时返回true
	 */
	@SuppressWarnings("deprecation")
	public static boolean netIsAvailable(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo can return null when there is no default network, so the null check
		// on the next line is needed before isConnected.
		NetworkInfo info = cManager.getActiveNetworkInfo();
		return info != null && info.isConnected();

	}

	/**
	 * Returns a fixed non-null message only when the GET answers 200. Any other status, or any
	 * caught exception, gives null, so callers test for null. Only the connect timeout (10 s) is
	 * set.
	 */
	public static String getNetInfo(String address) {
		String s = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(address);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			Logger.i("info", "\u6ca1\u7f511111111111");
			conn.setRequestMethod("GET");

			Logger.i("info", "没网1get");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Logger.i("info", "200");
				s = "连接成功";
			} else {
				Logger.i("info", "没网1666666");

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on the success path and after every caught exception, so the connection is
			// released either way.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return s;
	}
	

	/**
	 * 从服务器地址获取内容
	 * 
	 * @param urlPath
	 * 
	 * @return 非200时返回空串，出错时返回null
	 */
	public static String getContentFromUrl(String urlPath) {

		// Declared outside the try so that finally can shut down its connection manager whichever
		// path returns.
		HttpClient httpClient = null;
		try {
			Logger.i("aa", "111");
			HttpGet request = new HttpGet(urlPath);
			Logger.i("aa", "222");
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			HttpResponse response = null;
			Logger.i("aa", "333");
			response = httpClient.execute(request);
			Logger.i("aa", "444");
			// There are three outcomes. A 200 reply with a body becomes a UTF-8 string, a non-200
			// reply gives "", and an exception falls through to the final return null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Logger.i("aa", "555");
				byte[] bResultXml = EntityUtils.toByteArray(response
						.getEntity());
				if (bResultXml != null) {
					return new String(bResultXml, "utf-8");
				}
			} else {
				return "";
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return null;
	}

	/**
	 * Copies the stream in 4 KB chunks until read returns -1, then closes both streams. Any read
	 * failure propagates to the caller because of the throws clause.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	/**
	 * 网络地址连接
	 * @param urlPath
	 * @return
	 */
	public static String returnResponse(String urlPath) {
		Logger.i("aaa", "111");
		final HttpGet request = new HttpGet(urlPath);
		Logger.i("aaa", "222");
		final HttpClient httpClient = new DefaultHttpClient();
		Logger.i("aaa", "333");
		// Passes the worker's response to the calling thread. Each catch branch below stores null,
		// so a failure looks the same as no answer yet.
		final AtomicReference<HttpResponse> holder = new AtomicReference<HttpResponse>();
		Thread hth = new Thread() {

			@Override
			public void run() {
				try {
					Logger.i("aaa", "4444444");
					holder.set(httpClient.execute(request));
				} catch (IllegalArgumentException e1) {
					Logger.i("aaa", "55");
					holder.set(null);
					interrupted();
				} catch (ClientProtocolException e1) {
					Logger.i("aaa", "66");
					holder.set(null);
					interrupted();
				} catch (IOException e1) {
					Logger.i("aaa", "777");
					holder.set(null);
					interrupted();
					info=null;
				}
			}
		};
		hth.start();
		try {
			// Thread.sleep is static, so this pauses the calling thread, not hth, for a fixed 5000
			// ms however soon the request finishes.
			hth.sleep(5000);// 超时等待
			Logger.i("aaa", "888");
			response = holder.get();
			// If nothing has arrived after the wait, the request is aborted and the worker
			// interrupted.
			if (response == null) {
				request.abort();
				hth.interrupt();// 中断请求线程
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Every path returns null; a result is visible only through the static response field.
		return null;
	}

	/**
	 * True only when Wi-Fi NetworkInfo exists and reports connected; a null info gives false.
	 * isMobile does the same for TYPE_MOBILE.
	 */
	public static boolean isWIFI(Context context) {
		boolean isWifiConnect = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiFiNetworkInfo != null) {
			isWifiConnect = mWiFiNetworkInfo.isConnected();
		}
		return isWifiConnect;
	}

	public static boolean isMobile(Context context) {
		boolean isGprsOrWap2 = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobileNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mMobileNetworkInfo != null) {
			isGprsOrWap2 = mMobileNetworkInfo.isConnected();
		}
		return isGprsOrWap2;
	}

	/**
	 * post请求访问
	 * 
	 * @param urlPath
	 * @param params
	 * @return
	 */
	public static String Post(String urlPath, final Map<String, String> params) {
		// Stays null, so a non-200 status or an IOException makes Post return null.
		String msg = null;
		byte[] data=null;
		StringBuffer stringBuffer = getRequestData(params, "utf-8");
		// Content-Length is taken from this array's length, so it matches the bytes written below.
		data = stringBuffer.toString().getBytes();
		HttpURLConnection httpURLConnection = null;
		try {
			Logger.i("haha", "1"+urlPath);
			URL url = new URL(urlPath);
			Logger.i("haha", "2");
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			Logger.i("haha", "3");
			httpURLConnection.setConnectTimeout(60000);
			Logger.i("haha", "4");
			httpURLConnection.setDoInput(true);
			Logger.i("haha", "5");
			httpURLConnection.setDoOutput(true);
			Logger.i("haha", "6");
			httpURLConnection.setRequestMethod("POST");
			Logger.i("haha", "7");
			httpURLConnection.setUseCaches(false);
			Logger.i("haha", "8");
			httpURLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpURLConnection.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			Logger.i("haha", "9");
			// Headers must be set before connect. getOutputStream then sends the body in data.
			httpURLConnection.connect();

			OutputStream outputStream = httpURLConnection.getOutputStream();
			Logger.i("haha", "10");
			outputStream.write(data);
			outputStream.close();
			Logger.i("haha", "11");

			// Reading the code completes the exchange. For example, a 404 leads to
			// GloableParameters.status becoming "404".
			int response = httpURLConnection.getResponseCode();
			Logger.i("haha", "12=response" + response);
			if (response == HttpURLConnection.HTTP_OK) {
				Logger.i("haha", "13");
				InputStream inptStream = httpURLConnection.getInputStream();
				Logger.i("haha", "14");
				return dealResponseResult(inptStream);
			}else{
				// 记录非200的响应码
				GloableParameters.status=""+response;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}		
		return msg;
	}

	/**
	 * Joins entries as key=value&, URL-encoding only the values with encode, then deletes the
	 * trailing '&'. For example, {a="x y"} gives "a=x+y". Order follows the map's iteration. An
	 * empty map makes deleteCharAt(-1) throw; the exception is caught and an empty buffer is
	 * returned.
	 */
	public static StringBuffer getRequestData(Map<String, String> params,
			String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey())
						.append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i("haha", "" + stringBuffer);
		return stringBuffer;
	}

	/**
	 * Reads in 1 KB chunks and decodes with the platform default charset. It returns null on
	 * IOException, and the streams are closed only when reading succeeds.
	 */
	public static String dealResponseResult(InputStream inputStream) {
		String resultData = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
			resultData = new String(byteArrayOutputStream.toByteArray());
			inputStream.close();
			byteArrayOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultData;
	}
}
