/*
 * Fragment for a teacher's profile tab. It shows the teacher's name, phone, counts and star rating
 * fetched as JSON, a pull-to-refresh list of graded items paged by a server-supplied local_min
 * cursor, and an avatar that can be viewed, replaced from the camera or picked from the gallery.
 * Changing the avatar chains three activity results: capture or pick, then a square crop written
 * to protraitPath, then upPicture, whose background thread reports back through handler messages 5
 * and 6. The list callbacks share min, datalist, the adapter and the global
 * GloableParameters.teacherPingLun, and that global is kept in the same order as the list rows.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.LookIconActivity;
import com.jalrodex.ad.pigai.activities.PiGaiDetailsActivity;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.teacheractivity.adapter.DTListWoAdapter;
import com.jalrodex.ad.pigai.teacheractivity.entity.DTEntity;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileUtils;
import com.jalrodex.ad.pigai.util.ImageUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.MyDialog;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the pull/load-more and item-click listener
 * for the list; setListener wires all three.
 */
public class TeacherHasPiGai extends Fragment implements View.OnClickListener,
		PullListView.IXListViewListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "TeacherWo";
	// 动态的listview
	private PullListView list;

	private DTListWoAdapter dtListAdapter;
	// 当前最小页，要传给服务器，用于获得更多数据
	private String min;
	private String max;
	// 动态列表数据集合
	private List<DTEntity> datalist;
	/**
	 * Holds the most recent load-more page before it is merged into datalist.
	 */
	private List<DTEntity> shangList;
	private List<DTEntity> xiaList;
	private Intent intent;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Read from the "user" preferences in onCreateView; every request URL is built from it.
	 */
	private String teacherID;
	/**
	 * Stored avatar value from preferences; init treats it as a remote address whenever no local
	 * file exists at that path.
	 */
	private String url;
	private TextView name, account, haopingshu, piguoshu, xm_tv_common_cache;
	// 头像
	private ImageView tou_pic_yuan, tou_pic, net_2, exit, setting, xm_pg_iv_add;
	private TextView netcon;
	protected Bitmap protraitBitmap;
	private FragmentActivity activity;
	private SharePreferenceUtil sharePreferenceUtil;
	private FinalBitmap fb;
	private File file;
	private RatingBar xm_pg_star;
	private LinearLayout xm_pg_tv_picture, xm_pg_tv_local_picture,
			xm_pg_tv_look;
	private PopupWindow p;
	private RelativeLayout xm_pg_rl_mohu;
	protected String description;
	private View view;
	private ProgressDialog pd_icon;
	/**
	 * Directory that receives both the camera capture and the cropped image.
	 */
	private File externalCacheDir;
	private File protraitFile;
	/**
	 * Shared by the whole avatar flow: getCameraTempFile sets it, getUploadTempFile overwrites it
	 * with the crop output, and then the upload thread and the view-avatar option read it.
	 */
	private String protraitPath;
	/**
	 * Field copy of the latest target URI; the camera result handler crops from it.
	 */
	private Uri cropUri;
	/**
	 * Set to 0 after a camera capture and 1 after a gallery pick; handler case 5 uses it to choose
	 * the analytics label.
	 */
	private int isPaizhao;
	// 调节图片大小
	private static final int CROP = 200;
	private ProgressBar pro;
	/**
	 * Random name of the cropped file, created in getUploadTempFile and passed to uploadFile along
	 * with the path.
	 */
	private UUID uuid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Preferences are read before findView because findView may already call initData, which
		// builds its URL from teacherID, and init needs url.
		view = inflater.inflate(R.layout.teacher_wo_yipigai, null);
		activity = getActivity();
		sharePreferenceUtil = new SharePreferenceUtil(activity,
				"user");
		teacherID = sharePreferenceUtil.getId();
		url = sharePreferenceUtil.getImg();
		findView();
		setListener();
		init();
		return view;
	}

	@Override
	public void onResume() {
		String teacherName = null;
		if (name != null) {
			teacherName = name.getText().toString().trim();
		}
		// The profile request is sent only while the name view is still empty. Returning after a
		// successful load does not fetch again, while a failed load leaves the view empty so the
		// next resume retries.
		if (TextUtils.isEmpty(teacherName)) {
			getUserInfo(teacherID);
		}
		super.onResume();
	}

	private void init() {
		externalCacheDir = activity.getExternalCacheDir();
		pd_icon = new ProgressDialog(activity);
		fb = FinalBitmap.create(activity);
		fb.configLoadfailImage(R.drawable.ic_launcher);
		// If the stored value names an existing local file, nothing is displayed here. Otherwise
		// FinalBitmap loads it as a URL and shows the launcher icon if that fails.
		file = new File(url);

		if (!file.exists()) {
			Logger.i(TAG, "本地头像不存在，获取网络的头像" + url);
			fb.display(tou_pic, url);
		}

	}

	// 绑定View
	private void findView() {
		xm_pg_star = (RatingBar) view.findViewById(R.id.xm_pg_star);
		net_2 = (ImageView) view.findViewById(R.id.net);
		xm_pg_iv_add = (ImageView) view.findViewById(R.id.xm_pg_iv_add);
		netcon = (TextView) view.findViewById(R.id.netcon);

		tou_pic_yuan = (ImageView) view.findViewById(R.id.tou_pic_yuan);
		tou_pic = (ImageView) view.findViewById(R.id.tou_pic);
		exit = (ImageView) view.findViewById(R.id.exit);
		setting = (ImageView) view.findViewById(R.id.setting);

		name = (TextView) view.findViewById(R.id.name);
		account = (TextView) view.findViewById(R.id.account);
		haopingshu = (TextView) view.findViewById(R.id.haopingshu);
		piguoshu = (TextView) view.findViewById(R.id.piguoshu);
		xm_tv_common_cache = (TextView) view
				.findViewById(R.id.xm_tv_common_cache);

		// 动态的listview
		list = (PullListView) view.findViewById(R.id.dtlist);
		pro = (ProgressBar) view.findViewById(R.id.pro);
		// Starts with the shared client from ConstantValue; the retry button later swaps in a new
		// client.
		asyncHttpClient = ConstantValue.client;
		// 动态的listview
		pro.setVisibility(View.GONE);
		dtListAdapter = new DTListWoAdapter(activity);
		list.setAdapter(dtListAdapter);
		list.setVisibility(View.VISIBLE);
		// datalist survives when the fragment instance outlives its view, so a recreated view is
		// refilled from memory. On first creation the list stays hidden behind the spinner until
		// initData answers.
		if (datalist == null) {
			// 动态的listview
			pro.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			initData();
		} else {
			dtListAdapter.addData(datalist);
			dtListAdapter.changeData();
		}
		
	}

	// 设置监听
	private void setListener() {
		setting.setOnClickListener(this);
		tou_pic_yuan.setOnClickListener(this);
		xm_pg_iv_add.setOnClickListener(this);
		exit.setOnClickListener(this);

		// 动态的listview
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setOnItemClickListener(this);
		// 统计页面
		if (activity != null) {
			// Reports a page-view analytics event when the listeners are set.
			SendActionUtil.message1(activity, "老师端我页面");
		}

	}

	// 暂停音频
	public void onPause() {
		super.onPause();
		// Audio played by list rows is stopped whenever the fragment leaves the foreground.
		if (dtListAdapter != null) {
			dtListAdapter.stopAudio();
		}
	}

	// 获取用户信息
	public void getUserInfo(String teacherID) {
		boolean netIsAvailable = NetWork.netIsAvailable(activity);
		if (!netIsAvailable) {
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			Logger.i(TAG, "http://api.school.example/teachers/" + teacherID + ".json");
			// On success all five keys are read with getString, so a response missing any of them
			// throws JSONException and none of the views is updated. high_opinion serves both as
			// the displayed number and, parsed as a float, as the star rating.
			asyncHttpClient.get("http://api.school.example/teachers/" + teacherID + ".json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String arg0) {
							super.onSuccess(arg0);
							try {
								// The views are touched only when the captured activity reference
								// is non-null.
								if (activity != null) {
									FinalBitmap finalBitmap = FinalBitmap
											.create(activity);
									JSONObject json = new JSONObject(arg0);
									String teacherName = json
											.getString("teacher_name");
									String phone = json.getString("phone");
									String correct_count = json
											.getString("correct_count");
									String high_opinion = json
											.getString("high_opinion");
									String teacher_avatar = json
											.getString("teacher_avatar");
									name.setText(teacherName);
									account.setText(phone);
									piguoshu.setText(correct_count);
									haopingshu.setText(high_opinion);
									xm_pg_star.setRating(Float
											.parseFloat(high_opinion));
									finalBitmap.display(tou_pic, teacher_avatar);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
							if (activity == null) {
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_iv_add:

			// Retry button: it is shown together with the network icon and message whenever a load
			// fails or the device is offline.
			boolean netIsAvailable = NetWork.netIsAvailable(activity);
			if (!netIsAvailable) {
				Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				pro.setVisibility(View.GONE);
				net_2.setVisibility(View.VISIBLE);
				xm_pg_iv_add.setVisibility(View.VISIBLE);
				netcon.setVisibility(View.VISIBLE);
				break;
			} else {
				net_2.setVisibility(View.GONE);
				xm_pg_iv_add.setVisibility(View.GONE);
				netcon.setVisibility(View.GONE);
				pro.setVisibility(View.VISIBLE);
				// The adapter field is replaced before initData so the asynchronous response lands
				// in the new adapter, which is attached right after. setListener and init then run
				// again on the same views.
				asyncHttpClient = new AsyncHttpClient();
				dtListAdapter = new DTListWoAdapter(activity);
				list.setVisibility(View.GONE);
				initData();
				list.setAdapter(dtListAdapter);
				setListener();
				init();
				// 重新加载

			}
			break;
		case R.id.tou_pic_yuan:
			showPopu();
			break;
		case R.id.exit:
			// 退出当前账号
			sharePreferenceUtil.setIsFirst(true);
			Intent intent = new Intent(activity, LoginActivity.class);
			startActivity(intent);
			activity.finish();
			break;
		case R.id.setting:
			// Delegates to a view in the host activity's layout by simulating a click on it.
			activity.findViewById(R.id.xm_pg_ll_ct_sz).performClick();
			break;
		}
	}

	private String getCurrentDate() {
		final SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Formats the current time as yyyy-MM-dd HH:mm:ss for the list's refresh label.
		final String str = sdf.format(new Date());
		return str;
	}

	// 完成下拉刷新和上拉加载的动作
	private void onLoad() {
		// Both indicators are stopped because this one helper ends refresh and load-more alike,
		// including their offline early returns.
		list.stopRefresh();
		list.stopLoadMore();
		// 得到系统当前时间(动态更新刷新时间)
		list.setRefreshTime(getCurrentDate());
	}

	/**
	 * 下载首页数据
	 */
	public void initData() {
		boolean netIsAvailable = NetWork.netIsAvailable(activity);
		if (!netIsAvailable) {
			// When offline, the spinner is swapped for the network icon, the retry button and the
			// message instead of the list.
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			pro.setVisibility(View.GONE);
			net_2.setVisibility(View.VISIBLE);
			xm_pg_iv_add.setVisibility(View.VISIBLE);
			netcon.setVisibility(View.VISIBLE);
		} else {
			asyncHttpClient
					.get("http://api.school.example/app/v1/api/locate_teacher_index?teacher_id="
							+ teacherID, new AsyncHttpResponseHandler() {
						// 封装抓取网络数据的方法
						@Override
						public void onFailure(Throwable arg0) {
							// A failed first load hides the list and shows the retry controls;
							// onFinish runs after success and failure alike, so the spinner is
							// always hidden there.
							net_2.setVisibility(View.VISIBLE);
							xm_pg_iv_add.setVisibility(View.VISIBLE);
							netcon.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);

							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {

							super.onFinish();
							pro.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(String arg0) {
							super.onSuccess(arg0);
							list.setVisibility(View.VISIBLE);
							String response = JsonUtil.getNodeJson(arg0,
									"response");
							// Only a "response" node equal to "200" counts as data. local_min
							// becomes the cursor for the first load-more, and the global comment
							// lists are replaced so their indexes match the rows just added.
							if ("200".equals(response)) {
								min = JsonUtil.getNodeJson(arg0, "local_min");
								datalist = AndroidJsonUtil
										.getDTEntityList(arg0);
								GloableParameters.teacherPingLun = AndroidJsonUtil
										.getPingLunDataList(arg0);
								if (datalist != null) {
									dtListAdapter.addData(datalist);
								}
								dtListAdapter.changeData();
							}
						}

					});
		}
	}

	// 下拉刷新
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRefresh() {
		boolean netIsAvailable = NetWork.netIsAvailable(activity);
		if (!netIsAvailable) {
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			// Refresh requests the same first-page endpoint as initData.
			asyncHttpClient
					.get("http://api.school.example/app/v1/api/locate_teacher_index?teacher_id="
							+ teacherID, new AsyncHttpResponseHandler() {
						// 封装抓取网络数据的方法
						@Override
						public void onFailure(Throwable arg0) {
							if (activity != null) {
								Toast.makeText(activity, "网络环境较差,请重试", 500)
										.show();
							}
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {

							super.onFinish();
							// onLoad sits in onFinish so the pull indicator stops on both
							// outcomes.
							onLoad();
						}

						@Override
						public void onSuccess(String arg0) {
							super.onSuccess(arg0);
							String response = JsonUtil.getNodeJson(arg0,
									"response");
							if ("200".equals(response)) {
								String count = JsonUtil.getNodeJson(arg0,
										"count");
								// A count of "0" only shows a toast. Otherwise datalist and
								// teacherPingLun are replaced by this page, min is reset to its
								// cursor, and the page goes to addData with position 0.
								if (count.equals("0")) {
									if (activity != null) {
										Toast.makeText(activity, "没有新数据", 500)
												.show();
									}
								} else {
									min = JsonUtil.getNodeJson(arg0, "local_min");
									datalist = AndroidJsonUtil
											.getDTEntityList(arg0);
									GloableParameters.teacherPingLun = AndroidJsonUtil
											.getPingLunDataList(arg0);
									if (datalist != null) {
										dtListAdapter.addData(datalist, 0);
									}
									dtListAdapter.changeData();
								}
							}
						}

					});
		}

	}

	// 上拉加载
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onLoadMore() {
		boolean netIsAvailable = NetWork.netIsAvailable(activity);
		if (!netIsAvailable) {
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			// Requests the next page by sending the cursor from the previous response as
			// local_min.
			asyncHttpClient.get(
					"http://api.school.example/app/v1/api/locate_teacher_push?teacher_id="
							+ teacherID + "&local_min=" + min,
					new AsyncHttpResponseHandler() {
						// 封装抓取网络数据的方法
						@Override
						public void onFailure(Throwable arg0) {
							if (activity != null) {
								Toast.makeText(activity, "网络环境较差,请重试", 500)
										.show();
							}
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							onLoad();
						}

						@Override
						public void onSuccess(String arg0) {
							super.onSuccess(arg0);
							String response = JsonUtil.getNodeJson(arg0,
									"response");
							if ("200".equals(response)) {
								String count = JsonUtil.getNodeJson(arg0,
										"count");
								if (count.equals("0")) {
									if (activity != null) {
										Toast.makeText(activity, "没有新数据", 500)
												.show();
									}
								} else {
									min = JsonUtil.getNodeJson(arg0, "local_min");// 获得本页最小值
									shangList = AndroidJsonUtil
											.getDTEntityList(arg0);
									List<List<MyPingLunData>> pingLunDataList = AndroidJsonUtil
											.getPingLunDataList(arg0);
									// This page's comment lists are appended to the global list,
									// or become it if none exists yet.
									if (GloableParameters.teacherPingLun == null) {
										GloableParameters.teacherPingLun = pingLunDataList;
									} else {
										GloableParameters.teacherPingLun
												.addAll(pingLunDataList);
									}
									// When no first page was loaded, this page starts datalist.
									// The full accumulated list is re-added after
									// clearing the adapter, so the adapter never holds a page
									// twice. teacherPingLun is extended from the same response, so
									// its order follows datalist.
									if (datalist == null) {
										datalist = shangList;
									} else {
										datalist.addAll(shangList);
									}
									if (datalist != null) {
										dtListAdapter.clearData();
										dtListAdapter.addData(datalist);
									}
									dtListAdapter.changeData();
								}
							}
						}

					});
		}

	}

	// 弹出popupWindow
	void showPopu() {
		View v = LayoutInflater.from(activity).inflate(R.layout.local_window,
				null);
		// Full-screen, focusable popup anchored to the bottom of tou_pic's window; the background
		// drawable is set so the focused popup can be closed with Back.
		p = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		p.setBackgroundDrawable(new BitmapDrawable());
		// 在底部显示
		p.showAtLocation(tou_pic, Gravity.BOTTOM, 0, 0);
		xm_pg_tv_look = (LinearLayout) v.findViewById(R.id.xm_pg_tv_look);
		xm_pg_tv_local_picture = (LinearLayout) v
				.findViewById(R.id.xm_pg_tv_local_picture);
		xm_pg_tv_picture = (LinearLayout) v.findViewById(R.id.xm_pg_tv_picture);
		xm_pg_rl_mohu = (RelativeLayout) v.findViewById(R.id.xm_pg_rl_mohu);
		// The backdrop layout fills the popup, so tapping anywhere outside the option rows closes
		// it.
		xm_pg_rl_mohu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				p.dismiss();
			}
		});

		xm_pg_tv_look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean netIsAvailable = NetWork.netIsAvailable(activity);
				if (!netIsAvailable) {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					SendActionUtil.message(activity, "学生端我首页", "学生端我首页",
							"查看头像", "查看成功");
					p.dismiss();
					// "img" is the stored value before any upload, so there is no avatar to show.
					// Otherwise the locally cropped file is preferred while it still exists, and
					// the stored address is used after that.
					if ("img".equals(sharePreferenceUtil.getImg())) {
						if (activity != null) {
							Toast.makeText(activity, "请上传头像", Toast.LENGTH_SHORT).show();
						}
					} else {
						Intent i = new Intent(activity, LookIconActivity.class);
						if (protraitPath != null
								&& FileUtils.checkFilePathExists(protraitPath)) {
							i.putExtra("icon", protraitPath);
							Logger.i(TAG, "protraitPath=" + protraitPath);
							startActivity(i);
						} else {
							i.putExtra("icon", sharePreferenceUtil.getImg());
							Logger.i(TAG, "sharePreferenceUtil.getImg()="
									+ sharePreferenceUtil.getImg());
							startActivity(i);
						}
					}

				}
			}

		});
		// This option launches the camera. The capture is written to the URI from
		// getCameraTempFile, and the result comes back with request code 1.
		xm_pg_tv_local_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				p.dismiss();

				boolean netIsAvailable = NetWork.netIsAvailable(activity);
				if (!netIsAvailable) {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// If storage is not mounted, getCameraTempFile returns null and no output
					// location is passed to the camera.
					intent.putExtra("output", getCameraTempFile());
					startActivityForResult(intent, 1); // 用户点击了从相机获取
				}
			}

			/**
			 * 用来保存拍照后的原始图片
			 */
			private Uri getCameraTempFile() {
				Uri uri;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File savedir = new File(externalCacheDir + "/");
					if (!savedir.exists()) {
						savedir.mkdirs();
					}
					// The capture is named with a yyyyMMddHHmmss timestamp plus ".jpg".
					// protraitPath and cropUri are updated so the camera result handler can find
					// the file.
					SimpleDateFormat timeStampFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String timeStamp = timeStampFormat.format(new Date());
					Logger.i("fwr", "zhaoxiang6");

					// 照片命名
					String cropFileName = timeStamp + ".jpg";
					Logger.i("fwr", "zhaoxiang1");
					// 拍照后的图片Uri路径
					protraitPath = externalCacheDir + "/" + cropFileName;
					Logger.i("fwr", "zhaoxiang2");
					protraitFile = new File(protraitPath);
					Logger.i("fwr", "zhaoxiang3");
					cropUri = Uri.fromFile(protraitFile);
					Logger.i("fwr", "zhaoxiang4");
					uri = cropUri;
				} else {
					if (activity != null) {
						Toast.makeText(activity, "无法保存上传的头像，请检查SD卡是否挂载",
								Toast.LENGTH_SHORT).show();
					}
					uri = null;
				}
				return uri;
			}
		});

		xm_pg_tv_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.dismiss();

				boolean netIsAvailable = NetWork.netIsAvailable(activity);
				if (!netIsAvailable) {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					// Opens a chooser for any openable image; the picked image's URI comes back in
					// data with request code 2.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(
							Intent.createChooser(intent, "选择图片"),
							2); // 用户点击了从图库获取
				}
			}
		});
	}

	/**
	 * 回调方法，从 Activity 中得到选择的图片路径和拍照的图片路径
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i("fwr", "shenme57659870");
		// Only OK results continue the chain: codes 1 and 2 start a crop, and the crop's code 0
		// starts the upload. A cancelled step ends the chain there.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 裁剪完成，上传头像
			case 0:
				Logger.i("fwr", "shenme");
				upPicture(protraitPath);
				break;

			// 如果从相机中获得
			case 1:
				isPaizhao = 0;
				// Crops the camera file through cropUri; startActionCrop then redirects
				// protraitPath to the crop output.
				startActionCrop(cropUri);// 裁剪图片
				break;

			// 如果从照片中获得
			case 2:
				isPaizhao = 1;
				// data.getData() is the URI of the image picked in the gallery chooser.
				startActionCrop(data.getData()); // 用户选择了图片
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 上传头像
	public void upPicture(final String filePath) {

		if (activity != null) {
			final MyDialog myProgressDialog = new MyDialog(activity);
			// The progress dialog is shown before the network check and dismissed again on the
			// offline early return. If activity is null, the check is skipped and the thread still
			// starts.
			myProgressDialog.showPd("正在上传头像，请稍后", pd_icon);
			pd_icon.show();
			boolean netIsAvailable = NetWork.netIsAvailable(activity);
			if (!netIsAvailable) {
				Toast.makeText(activity, "网络异常，请检查你的网络", Toast.LENGTH_SHORT)
						.show();
				pd_icon.cancel();
				pd_icon.dismiss();
				return;
			}
		}
		new Thread() {
			private int code;
			private UserData userData;

			public void run() {
				// The file is first uploaded under uuid, and the returned address is then sent to
				// the avatar-update endpoint. Result code 0 is success; a null address, code 1 or
				// 2, or any exception posts message 6.
				String avatar = BeanFactory.getImpl(UserEngine.class)
						.uploadFile(protraitPath, "Picture", uuid);

				if (null == avatar) {
					handler.sendEmptyMessage(6);
				} else {
					Logger.i(TAG, "avatar=" + avatar);

					try {
						userData = BeanFactory.getImpl(UserEngine.class)
								.changeUserPicture(teacherID, avatar,
										"http://api.school.example/teachers/update_avatar");
						code = userData.getCode();
						description = userData.getDescription();
						if (code == 0) {
							// The previous address is read here, before handler case 5 stores the
							// new one, because setImg only runs on the UI thread after this
							// message is posted.
							sharePreferenceUtil.setLocalImg(protraitPath);
							// 上传成功之前的头像地址
							String beforeImg = sharePreferenceUtil.getImg();
							if (!"img".equals(beforeImg)) {
								Logger.i(TAG, "上传成功之前的头像地址"+beforeImg);
								// 第一次默认是"img"
								if (beforeImg.contains("files.oss.example")) {
									// 取第三个"/"之后的部分作为旧头像在服务器上的文件名并删除
									int i1=0;
									for (int i=0; i<beforeImg.length();i++) {
										if ("/".equals(beforeImg.charAt(i)+"")) {
											i1++;
											if (i1==3) {
												String substring = beforeImg.substring(i+1);
												Logger.i(TAG, "截取的字符串："+substring);
												boolean deleteOssFile = BeanFactory.getImpl(UserEngine.class).deleteOssFile(substring);
												Logger.i(TAG, "是否删除成功："+deleteOssFile);
											}
										}
									}
									
								}
							}
							Message message = Message.obtain();
							message.what = 5;
							message.obj = avatar;
							handler.sendMessage(message);
						} else if (code == 1 || code == 2) {

							handler.sendEmptyMessage(6);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(6);
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so
	 * messages from the upload thread are handled where the views live.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (activity != null) {
				switch (msg.what) {
				case 2:
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					// Saves the new address to preferences, which later view-avatar and init calls
					// read, then refreshes tou_pic and closes the dialog.
					String url = (String) msg.obj;
					Logger.i(TAG, "上传成功之后的头像地址" + url);
					sharePreferenceUtil.setImg(url);
					if (activity != null) {
						if (isPaizhao == 0) {
							SendActionUtil.message(activity, "学生端我首页",
									"学生端我首页", "拍照修改头像", "修改头像成功");
						} else if (isPaizhao == 1) {
							SendActionUtil.message(activity, "学生端我首页",
									"学生端我首页", "选择本地照片，修改头像", "修改头像成功");
						}
						Toast.makeText(activity, "修改头像成功", Toast.LENGTH_SHORT).show();
					}
					// 刷新头像
					fb.display(tou_pic, url);
					pd_icon.cancel();
					pd_icon.dismiss();
					break;
				case 6:
					if (activity != null) {
						// Failure path for every upload error: shows a toast and closes the
						// progress dialog.
						Toast.makeText(activity, "修改头像失败", Toast.LENGTH_SHORT).show();
					}
					pd_icon.cancel();
					pd_icon.dismiss();
					break;
				}
			}
		};
	};

	/**
	 * 用来保存上传的头像文件
	 */
	private Uri getUploadTempFile(Uri uri) {
		// The local cropUri shadows the field; the assignment below publishes it.
		Uri cropUri;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(externalCacheDir + "");
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// A new UUID on each call means every crop writes a new file.
			uuid = UUID.randomUUID();
			// 照片命名
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
			if (StringUtils.isEmpty(thePath)) {
				thePath = ImageUtils.getAbsoluteImagePath(activity, uri);
			}
			String ext = FileUtils.getFileFormat(thePath);
			if (StringUtils.isEmpty(ext)) {
				ext = "jpg";
			}

			String cropFileName = uuid + "." + ext;
			// 裁切后的图片Uri路径
			protraitPath = externalCacheDir + "/" + cropFileName;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			this.cropUri = cropUri;
		} else {
			if (activity != null) {
				Toast.makeText(activity, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
						.show();
			}
			// When storage is not mounted, the cropUri and protraitPath fields stay unchanged and
			// the crop gets a null output.
			cropUri = null;
		}
		return cropUri;
	}

	/**
	 * 裁剪图片
	 * 
	 */
	private void startActionCrop(Uri data) {
		// Requests a 1:1 crop scaled to CROP × CROP (200 × 200) pixels and written to the new
		// upload file. The source URI is set first from the parameter, so overwriting the cropUri
		// field does not change it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", getUploadTempFile(data));

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP); // 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true); // 去黑边
		startActivityForResult(intent, 0);
	}

	// 列表项点击，进入批改详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition goes through the list's own adapter, so header rows are accounted for;
		// a null item leads to the toast below.
		DTEntity ftaData = (DTEntity) list
				.getItemAtPosition(position);
		if (ftaData != null) {
			if (activity != null) {
				// 统计已批改
				SendActionUtil.message(activity, "for teacher", "for teacher",
						"click", "T_已批改_" + ftaData.getId());
				// Copies every field the detail screen needs into extras; POSITION is passed as a
				// string and TEACHERHASPIGAI marks the screen the user came from.
				intent = new Intent(activity, PiGaiDetailsActivity.class);
				intent.putExtra("studentId", ftaData.getStudent_id());
				intent.putExtra("title", ftaData.getTitle());
				intent.putExtra("content", ftaData.getContent());
				intent.putExtra("tittleId", ftaData.getId());
				intent.putExtra("teacher_avatar", ftaData.getTeacher_avatar());
				intent.putExtra("teacher_name", ftaData.getTeacher_name());
				intent.putExtra("tAudioPath", ftaData.getTeacher_mark());
				intent.putExtra("mark_time", ftaData.getMark_time());
				intent.putExtra("tAudioLength", ftaData.getMark_length());
				intent.putExtra("teacher_score", ftaData.getTeacher_score());
				intent.putExtra("teacher_id", ftaData.getTeacher_id());
				intent.putExtra("add_time", ftaData.getAdd_time());
				intent.putExtra("sAudioPath", ftaData.getStudent_answer());
				intent.putExtra("sAudioLength", ftaData.getAnswer_length());
				intent.putExtra("student_avatar", ftaData.getStudent_avatar());
				intent.putExtra("student_name", ftaData.getStudent_name());
				intent.putExtra("student_score", ftaData.getStudent_score());
				intent.putExtra("student_role", ftaData.getStudent_role());
				intent.putExtra("AUDIO", ftaData.getAudio());
				intent.putExtra("ARTICLE", ftaData.getArticle());
				intent.putExtra("HOMEWORKTYPE", ftaData.getHomework_type());
				intent.putExtra("POSITION", position + "");
				intent.putExtra("TEACHERHASPIGAI", "TEACHERHASPIGAI");
				intent.putExtra("large_image", ftaData.getLarge_image());
				intent.putExtra("thumbnails", ftaData.getThumbnails());
				startActivity(intent);
			}
		} else {
			Toast.makeText(activity, "操作频繁，请重试", Toast.LENGTH_SHORT).show();
		}
	}

}
