/*
 * Collects feedback text and an optional email, validates them, and posts them as a URL-encoded
 * form to a fixed feedback address on a worker thread. myFeed checks connectivity and input, fills
 * the shared params map, and calls Post. Post encodes the map with getRequestData, writes the
 * body, and reads a 200 reply through dealResponseResult. The worker parses the reply as JSON and
 * posts 0 to the handler when its "return" field is "1", or 1 otherwise. The handler dismisses the
 * progress dialog, then either closes the screen or shows an error toast.
 */
package com.evnevo.more.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.BaseActivity;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.NetWork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "FeedBackActivity";
	private EditText etFeedContent;
	private EditText etEmail;
	private ImageView back;
	private ImageView feedBack;
	/**
	 * Set on the main thread before the worker starts and read inside it.
	 */
	private String info;
	private String email;

	/**
	 * Not cancelable, so it stays up until a handler branch dismisses it.
	 */
	private ProgressDialog pd;
	/**
	 * Created once and refilled with the same three keys on each submission, so a resubmission
	 * overwrites values rather than adding entries.
	 */
	private Map<String, String> params;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Success closes the screen before showing the toast.
			case 0:
				SendActionUtil.message(FeedBackActivity.this, "me", "me", "click", "D_意见反馈_提交");
				pd.dismiss();
				FeedBackActivity.this.finish();
				Toast.makeText(getApplicationContext(), "反馈成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "网络不好，提交失败，请重新提交",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_feedback);
		init();
		setListener();
	}

	private void init() {
		etFeedContent = (EditText) findViewById(R.id.xm_rl_et_content);
		etEmail = (EditText) findViewById(R.id.xm_rl_et_email);
		back = (ImageView) findViewById(R.id.xm_iv_feed_back);
		feedBack = (ImageView) findViewById(R.id.xm_iv_feed_feedback);

		pd = new ProgressDialog(this);
		pd.setMessage("正在提交反馈...稍等片刻哦！");
		pd.setCancelable(false);

		// 创建键值对集合
		params = new HashMap<String, String>();
		
		SendActionUtil.message1(this, "反馈");
	}

	private void setListener() {
		back.setOnClickListener(this);
		feedBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_iv_feed_back:
			this.finish();
			break;
		case R.id.xm_iv_feed_feedback:
			myFeed();
			break;
		}
	}

	/**
	 * 上传到服务器
	 */
	public void myFeed() {
		
		// 检查网络连接
		if(!NetWork.netIsAvailable(getApplicationContext())){
			Toast.makeText(getApplicationContext(), "请监测网络",Toast.LENGTH_SHORT).show();
		}else{
		
			info = etFeedContent.getText().toString().trim();
			email = etEmail.getText().toString().trim();
			// Content is required; the email is optional and checked only when it is non-empty.
			if (TextUtils.isEmpty(info)) {
				CharSequence html = Html
						.fromHtml("<font color=#808183>输入内容为空，请补充完整</font>");
				etFeedContent.setFocusable(true);
				etFeedContent.setError(html);
			} else if (!TextUtils.isEmpty(email)
					&& !CheckMobileAndEmail.checkEmail(email)) {
				CharSequence html = Html
						.fromHtml("<font color=#808183>邮箱填写错误,请修改</font>");
				etEmail.setFocusable(true);
				etEmail.setError(html);
			} else {
				// 显示进度框,在子线程中提交反馈
				pd.show();
				new Thread() {
					public void run() {
						params.put("app_number", "and008");
						params.put("content", info);
						// Put even when empty, which sends an empty contact value.
						params.put("contact", email);

						String post = Post("http://service.example/feedbacks");

						JSONObject jsonObject;
						try {
							Message msg = Message.obtain();
							// A null reply means Post saw a non-200 status or an IOException.
							if (post != null) {
								Logger.i(TAG, post);
								jsonObject = new JSONObject(post);
								// GetString throws JSONException when the key is absent; the catch
								// below treats that as a failure.
								String success = jsonObject.getString("return");
								// 如果返回的值是1,请求成功
								if (success.equals("1")) {
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									msg.what = 1;
									handler.sendMessage(msg);
								}
							} else {
								msg.what = 1;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					};
				}.start();

			}
		
		}

	}

	/**
	 * Returns the response body on HTTP 200, otherwise null; IOExceptions are logged and also give
	 * null.
	 */
	public String Post(String url) {
		String msg = null;
		HttpURLConnection conn = null;
		// 把网络访问的代码放在这里
		byte[] data = getRequestData(params, "utf-8").toString().getBytes();// 获得请求体
		try {
			Logger.i("haha", "1"+url);
			URL httpUrl = new URL(url);
			Logger.i("haha", "2");
			conn = (HttpURLConnection) httpUrl
					.openConnection();
			Logger.i("haha", "3");
			conn.setConnectTimeout(20 * 1000);
			Logger.i("haha", "4");
			conn.setDoInput(true);
			Logger.i("haha", "5");
			conn.setDoOutput(true);
			Logger.i("haha", "6");
			conn.setRequestMethod("POST");
			Logger.i("haha", "7");
			conn.setUseCaches(false);
			Logger.i("haha", "8");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			Logger.i("haha", "9");
			conn.connect();// 正式的连接
			OutputStream outStream = conn.getOutputStream();// 准备一个数据流给服务器
			Logger.i("haha", "10");
			outStream.write(data);// 写数据给服务器
			outStream.close();
			Logger.i("haha", "11");
			int responseCode = conn.getResponseCode(); // responseCode返回的是服务端的状态码，状态码等于200就说明服务端可以接收到
			Logger.i("haha", "12");
			if (responseCode == HttpURLConnection.HTTP_OK) {
				Logger.i("haha", "13");
				InputStream inptStream = conn.getInputStream();// 获取服务器返回的数据
				Logger.i("haha", "14");
				msg = dealResponseResult(inptStream);
				inptStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return msg;
	}

	/**
	 * Joins key=value pairs with "&", URL-encoding only the values, then deletes the trailing "&".
	 * {content: "a b", contact: ""} gives "content=a+b&contact=" in HashMap iteration order. An
	 * empty map makes deleteCharAt(-1) throw, which is caught and returns an empty buffer.
	 */
	public StringBuffer getRequestData(Map<String, String> params,
			String encode) {
		StringBuffer stringBuffer = new StringBuffer(); // 存储封装好的请求体信息
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1); // 删除最后的一个"&"
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i("haha", stringBuffer+"");
		return stringBuffer;
	}

	/**
	 * Reads 1024-byte chunks until -1; bytes read before an IOException are kept. The result is
	 * decoded with the platform default charset.
	 */
	public String dealResponseResult(InputStream inputStream) {
		String resultData = null; // 存储处理结果
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}

}
