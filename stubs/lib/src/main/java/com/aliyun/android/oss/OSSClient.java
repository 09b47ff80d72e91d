// Stand-in for Aliyun's OSSClient (com.aliyun.android.oss): puts and deletes objects on the OSS stand-in at http://files.oss.example/<key>.
package com.aliyun.android.oss;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class OSSClient {
	/** Buckets and folders are only key prefixes on the stand-in: nothing to create. */
	public void createBucket(String bucket) {
	}

	public void createFolder(String bucket, String folder) {
	}

	public void uploadObject(String bucket, String key, byte[] data) throws IOException {
		HttpURLConnection conn = open(key, "PUT");
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(data);
		} finally {
			out.close();
		}
		check(conn);
	}

	/** True when the stand-in removed the object; false on any error. */
	public boolean deleteObject(String bucket, String key) {
		try {
			check(open(key, "DELETE"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private HttpURLConnection open(String key, String method) throws IOException {
		// The key's path is percent-encoded: keys may hold Chinese characters.
		URL url;
		try {
			url = new URL(new URI("http", "files.oss.example", "/" + key, null).toASCIIString());
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		return conn;
	}

	private void check(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("OSS " + conn.getRequestMethod() + " " + conn.getURL() + ": HTTP " + code);
			}
		} finally {
			conn.disconnect();
		}
	}
}
