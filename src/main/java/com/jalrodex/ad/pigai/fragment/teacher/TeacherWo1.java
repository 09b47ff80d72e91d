/*
 * Shows a teacher's own profile page: the profile header, a paged list of marked homework, and the
 * avatar-change flow. onCreateView binds views, loads the profile from its own endpoint and the
 * first page of the list, and the pull list's refresh and load-more callbacks fetch newer or older
 * pages using the local_max and local_min cursors the server returns. Tapping the round avatar
 * opens a popup that views the avatar, takes a photo or picks an image; the image is cropped,
 * uploaded on a worker thread and reported back through handler. The fields protraitPath, cropUri,
 * uuid and isPaizhao carry state between these steps.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.LoginActivity;
import com.jalrodex.ad.pigai.activities.LookIconActivity;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.teacheractivity.SettingActivity;
import com.jalrodex.ad.pigai.teacheractivity.adapter.DTListWoAdapter;
import com.jalrodex.ad.pigai.teacheractivity.entity.DTEntity;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileUtils;
import com.jalrodex.ad.pigai.util.ImageUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.mylistview.PullListView.IXListViewListener;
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
 * 老师端跳转过来的我的fragment
 * 
 */
public class TeacherWo1 extends Fragment implements OnClickListener,
		IXListViewListener {

	private PullListView list;
	private ImageView tou_pic_yuan;
	private ImageView tou_pic;
	private View view;
	private TextView name;// 姓名
	private TextView account;// 账号
	private TextView haopingshu;// 好评数
	private TextView piguoshu;// 批改数
	private ImageView exit;
	private AsyncHttpClient asyncHttpClient;
	private List<DTEntity> datalist;
	private String teacherID;
	private SharePreferenceUtil sharePreferenceUtil;
	private DTListWoAdapter dtListAdapter;
	/**
	 * Paging cursors copied from the server's local_max and local_min; refresh asks for items
	 * after max, load-more for items before min.
	 */
	private String max, min;
	private List<DTEntity> xiaList;
	private List<DTEntity> shangList;
	private String url;
	private FinalBitmap fb;
	private ImageView setting;
	protected String description;

	protected Bitmap protraitBitmap;
	private File externalCacheDir;

	/**
	 * Random name picked in getUploadTempFile for the cropped file; the same value is passed to
	 * uploadFile.
	 */
	private UUID uuid;
	private ProgressDialog pd_icon;
	private PopupWindow p;
	private LinearLayout xm_pg_tv_look;
	private LinearLayout xm_pg_tv_local_picture;
	private LinearLayout xm_pg_tv_picture;
	private ImageView net_2;
	private ImageView xm_pg_iv_add;
	private TextView netcon;
	private ProgressBar pro;
	/**
	 * Side length in pixels of the square crop output, used for both outputX and outputY.
	 */
	private static final int CROP = 200;
	protected static final String TAG = "TeacherWo";
	private TextView xm_tv_common_cache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.teacher_wo, null);
		sharePreferenceUtil = new SharePreferenceUtil(getActivity(),
				"user");
		// 获取老师ID
		teacherID = sharePreferenceUtil.getId();
		// Stored avatar location; the value "img" is treated elsewhere as meaning no avatar has
		// been uploaded yet.
		url = sharePreferenceUtil.getImg();
		// findView must run first because it creates asyncHttpClient and the views that
		// getUserInfo and setListener use; init runs last and creates fb and pd_icon, which the
		// avatar upload and handler need.
		findView();
		setListener();
		getUserInfo(teacherID);
		init();
		return view;
	}

	/**
	 * Prepares the avatar tools and shows the stored avatar from the network when url does not
	 * name an existing local file; an existing local file is not displayed here.
	 */
	private void init() {
		externalCacheDir = getActivity().getExternalCacheDir();
		pd_icon = new ProgressDialog(getActivity());
		fb = FinalBitmap.create(getActivity());
		fb.configLoadfailImage(R.drawable.ic_launcher);

		file = new File(url);
		if (!file.exists()) {
			Logger.i(TAG, "本地头像不存在，获取网络的头像" + url);
			fb.display(tou_pic_yuan, url);
		}
	}

	/**
	 * Besides binding views, creates the HTTP client and adapter and starts the first list
	 * request; the list stays hidden until that request succeeds.
	 */
	private void findView() {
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
		list = (PullListView) view.findViewById(R.id.dtlist);
		pro = (ProgressBar) view.findViewById(R.id.pro);
		asyncHttpClient = new AsyncHttpClient();

		dtListAdapter = new DTListWoAdapter(getActivity());
		list.setVisibility(View.GONE);
		initData();
		list.setAdapter(dtListAdapter);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// All four clickable views share onClick below, and the pull list reports refresh and
		// load-more back to this fragment.
		setting.setOnClickListener(this);
		tou_pic_yuan.setOnClickListener(this);
		xm_pg_iv_add.setOnClickListener(this);
		exit.setOnClickListener(this);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		if (getActivity() != null) {
			SendActionUtil.message1(getActivity(), "老师端我页面");
		}
	}

	/**
	 * Stops any audio the adapter is playing so it does not continue after the page leaves the
	 * screen.
	 */
	public void onPause() {
		super.onPause();
		dtListAdapter.stopAudio();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param teacherID
	 */
	public void getUserInfo(String teacherID) {
		// Fetches the teacher record and fills name, phone, corrected count, good-review count and
		// the avatar in tou_pic; offline it only shows a toast.
		boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
		if (!netIsAvailable) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			Logger.i(TAG, "getUserInfo=http://appbg.example/teachers/"
					+ teacherID + ".json");
			asyncHttpClient.get(
					"http://appbg.example/teachers/" + teacherID + ".json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "用户信息获取失败", 500)
										.show();
							}
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							JSONObject json;
							try {
								// The response can arrive after the fragment is detached, so the
								// views are only touched while an activity is attached.
								if (getActivity() != null) {
									FinalBitmap create = FinalBitmap
											.create(getActivity());
									json = new JSONObject(content);
									String teacherName = json
											.getString("teacher_name");// 老师姓名
									String phone = json.getString("phone");// 老师电话号码
									String correct_count = json
											.getString("correct_count");// 批改数
									String high_opinion = json
											.getString("high_opinion");// 好评数
									String teacher_avatar = json
											.getString("teacher_avatar");
									name.setText(teacherName);
									account.setText(phone);
									piguoshu.setText(correct_count);
									haopingshu.setText(high_opinion);
									create.display(tou_pic, teacher_avatar);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry button shown after a failed or offline load; when online it hides the offline
		// views, rebuilds the client and adapter, and repeats the whole first-load sequence from
		// onCreateView.
		case R.id.xm_pg_iv_add:
			boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
			if (!netIsAvailable) {
				Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
				pro.setVisibility(View.GONE);
				net_2.setVisibility(View.VISIBLE);
				xm_pg_iv_add.setVisibility(View.VISIBLE);
				netcon.setVisibility(View.VISIBLE);
			} else {
				net_2.setVisibility(View.GONE);
				xm_pg_iv_add.setVisibility(View.GONE);
				netcon.setVisibility(View.GONE);
				pro.setVisibility(View.VISIBLE);
				// A new adapter replaces the old one so the reloaded list does not append to rows
				// already shown.
				asyncHttpClient = new AsyncHttpClient();
				dtListAdapter = new DTListWoAdapter(getActivity());
				list.setVisibility(View.GONE);
				initData();
				list.setAdapter(dtListAdapter);
				setListener();
				// 获取用户信息
				getUserInfo(teacherID);
				init();
			}
			break;
		case R.id.tou_pic_yuan:
			showPopu();
			break;
		// Marks the stored login state as first-run, then opens the login screen and closes the
		// host activity so back does not return here.
		case R.id.exit:
			sharePreferenceUtil.setIsFirst(true);
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取系统时间
	 * 
	 * @return
	 */
	private String getCurrentDate() {
		// Pattern gives the refresh label shown in the list header, such as year-month-day
		// followed by hours, minutes and seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(new Date());
		return str;
	}

	/**
	 * 结束刷新和加载更多
	 */
	private void onLoad() {
		// Both the refresh and load-more indicators are stopped, so one helper serves both
		// callbacks, including their offline paths.
		list.stopRefresh();
		list.stopLoadMore();
		// 设置上次刷新时间
		list.setRefreshTime(getCurrentDate());
	}

	/**
	 * 获取已批改列表数据
	 */
	public void initData() {
		// 判断网络是否能用
		boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
		if (!netIsAvailable) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			pro.setVisibility(View.GONE);
			net_2.setVisibility(View.VISIBLE);
			xm_pg_iv_add.setVisibility(View.VISIBLE);
			netcon.setVisibility(View.VISIBLE);
		} else {
			// First page of marked homework; on "200" the cursors are saved and the rows are
			// appended to the adapter.
			asyncHttpClient.get(
					"http://appbg.example/home_works/teacher_marked_index.json?teacher_id="
							+ teacherID, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error) {
							// On failure the retry views return and the list is hidden again.
							net_2.setVisibility(View.VISIBLE);
							xm_pg_iv_add.setVisibility(View.VISIBLE);
							netcon.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
							super.onFailure(error);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after either success or failure, so the progress bar
							// is always hidden once the request ends.
							pro.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							list.setVisibility(View.VISIBLE);
							String response = JsonUtil.getNodeJson(content,
									"response");
							// Any other response code leaves the list visible but unchanged.
							if ("200".equals(response)) {
								min = JsonUtil.getNodeJson(content, "local_min");// 去匹配后台
								max = JsonUtil.getNodeJson(content, "local_max");
								datalist = JsonUtil.parserArray(content, "data",
										DTEntity.class);
								if (datalist != null) {
									dtListAdapter.addData(datalist);
								}
								dtListAdapter.changeData();

							}
						}
					});
		}
	}

	/**
	 * 刷新监听
	 */
	@Override
	public void onRefresh() {
		boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
		if (!netIsAvailable) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			// Asks for items newer than max; onFinish then calls onLoad so the pull indicator
			// stops whatever the outcome.
			asyncHttpClient.get(
					"http://appbg.example/home_works/teacher_marked_pull.json?teacher_id="
							+ teacherID + "&local_max=" + max,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							onLoad();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							String response = JsonUtil.getNodeJson(content,
									"response");
							if ("200".equals(response)) {
								// A count of "0" means nothing newer exists, so the cursors and
								// list stay as they are.
								if (JsonUtil.getNodeJson(content, "count")
										.equals("0")) {
									Toast.makeText(getActivity(), "没有新数据",
											500).show();
								} else {
									min = JsonUtil.getNodeJson(content,
											"local_min");// 去匹配后台
									max = JsonUtil.getNodeJson(content,
											"local_max");
									xiaList = JsonUtil.parserArray(content,
											"data", DTEntity.class);
									// New rows go in front of the old ones: with datalist [c, b]
									// and new rows [e, d], datalist becomes [e, d, c, b].
									if (datalist != null) {
										xiaList.addAll(datalist);
										datalist.clear();
										datalist.addAll(xiaList);
									} else {
										datalist = xiaList;
									}
									if (datalist != null) {
										dtListAdapter.addData(datalist);
									}

									dtListAdapter.changeData();
								}
							}
						}
					});
		}
	}

	/**
	 * 加载更多监听
	 */
	@Override
	public void onLoadMore() {
		boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
		if (!netIsAvailable) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			// Asks for items older than min; only min moves, since older rows never change the
			// newest cursor.
			asyncHttpClient.get(
					"http://appbg.example/home_works/teacher_marked_push.json?teacher_id="
							+ teacherID + "&local_min=" + min,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);

						}

						@Override
						public void onFinish() {
							super.onFinish();
							onLoad();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							String response = JsonUtil.getNodeJson(content,
									"response");
							if ("200".equals(response)) {
								if (JsonUtil.getNodeJson(content, "count")
										.equals("0")) {
									if (getActivity() != null) {
										Toast.makeText(getActivity(), "没有新数据",
												500).show();
									}
								} else {
									min = JsonUtil.getNodeJson(content,
											"local_min");// 去匹配后台
									shangList = JsonUtil.parserArray(content,
											"data", DTEntity.class);
									// Older rows go at the end, then the adapter is cleared and
									// refilled from the whole datalist.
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

	void showPopu() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.local_window, null);
		// Focusable popup sized to its content and shown at the bottom edge over tou_pic.
		p = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);// 需要指定宽度和高度
		// A background drawable is set because on older platform versions a popup without one does
		// not close on outside touches or back.
		p.setBackgroundDrawable(new BitmapDrawable());
		p.showAtLocation(tou_pic, Gravity.BOTTOM, 0, 0);
		xm_pg_tv_look = (LinearLayout) v.findViewById(R.id.xm_pg_tv_look);
		xm_pg_tv_local_picture = (LinearLayout) v
				.findViewById(R.id.xm_pg_tv_local_picture);
		xm_pg_tv_picture = (LinearLayout) v.findViewById(R.id.xm_pg_tv_picture);

		xm_pg_tv_look.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
				if (!netIsAvailable) {
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					SendActionUtil.message(getActivity(), "学生端我首页",
							"学生端我首页", "查看头像", "查看成功");
					p.dismiss();
					// "img" is the stored value meaning no avatar, so viewing is refused until one
					// is uploaded.
					if ("img".equals(sharePreferenceUtil.getImg())) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请上传头像", Toast.LENGTH_SHORT).show();
						}
					} else {
						// 跳转到查看头像的界面
						Intent i = new Intent(getActivity(),
								LookIconActivity.class);
						// Prefers the path from the latest capture or crop in this session;
						// otherwise shows the stored avatar location.
						if (protraitPath != null) {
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
		xm_pg_tv_local_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				p.dismiss();
				boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
				if (!netIsAvailable) {
					// 打开wlan或移动网络
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					// Starts the camera with a fixed output URI; the result comes back as request
					// 1 in onActivityResult.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							getCameraTempFile());
					startActivityForResult(intent, 1);
				}
			}

			// Builds a timestamped jpg path in the external cache dir and sets protraitPath,
			// protraitFile and cropUri to it; returns null when external storage is not mounted.
			private Uri getCameraTempFile() {
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					File savedir = new File(externalCacheDir + "/");
					if (!savedir.exists()) {
						savedir.mkdirs();
					}

					// Second-level timestamp, so two captures in the same second would share one
					// file name.
					String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date());
					Logger.i("fwr", "zhaoxiang6");
					String cropFileName = timeStamp + ".jpg";
					Logger.i("fwr", "zhaoxiang1");
					protraitPath = externalCacheDir + "/" + cropFileName;
					Logger.i("fwr", "zhaoxiang2");
					protraitFile = new File(protraitPath);
					Logger.i("fwr", "zhaoxiang3");
					cropUri = Uri.fromFile(protraitFile);
					Logger.i("fwr", "zhaoxiang4");
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "无法保存上传的头像，请检查SD卡是否挂载",
								Toast.LENGTH_SHORT).show();
					}
					return null;
				}
				return cropUri;
			}
		});
		xm_pg_tv_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				p.dismiss();
				boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
				if (!netIsAvailable) {
					// 打开wlan或移动网络
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					// Opens a chooser for any openable image; the chosen URI comes back as request
					// 2.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(
							Intent.createChooser(intent, "选择图片"), 2);
				}
			}
		});
	}

	private File file;
	private Uri cropUri;
	private String protraitPath;
	private File protraitFile;

	/**
	 * Which source produced the avatar, 0 for camera and 1 for picked image; handler uses it to
	 * pick the analytics label.
	 */
	private int isPaizhao;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i("fwr", "shenme57659870");
		// Only successful results are handled; cancelled or failed results do nothing, and super
		// is called only on success.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			// Request 0 is the crop result; by then getUploadTempFile has set protraitPath to the
			// cropped file.
			case 0:
				Logger.i("fwr", "shenme");
				upPicture(protraitPath);
				break;

			// The camera wrote to cropUri, so that file is sent to the crop step.
			case 1:
				isPaizhao = 0;
				startActionCrop(cropUri);
				break;

			// For a picked image the source URI comes from the returned intent.
			case 2:
				isPaizhao = 1;
				startActionCrop(data.getData());
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void upPicture(String filePath) {
		// Shows the progress dialog first; offline it is cancelled again and no upload starts.
		if (getActivity() != null) {
			new MyDialog(getActivity()).showPd("正在上传头像，请稍后", pd_icon);
			pd_icon.show();
			boolean netIsAvailable = NetWork.netIsAvailable(getActivity());
			if (!netIsAvailable) {
				Toast.makeText(getActivity(), "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
				pd_icon.cancel();
				pd_icon.dismiss();
				return;
			}
		}
		// The network calls block, so they run on a plain thread and report only through handler
		// messages 5 and 6.
		new Thread() {
			private UserData userData;
			private int code;

			@Override
			public void run() {

				// Uploads the file at protraitPath under uuid; a null result counts as failure and
				// sends message 6.
				String avatar = BeanFactory.getImpl(UserEngine.class)
						.uploadFile(protraitPath, "Picture", uuid);
				if (avatar == null) {
					handler.sendEmptyMessage(6);
				} else {
					Logger.i(TAG, "avatar=" + avatar);
					try {
						userData = BeanFactory.getImpl(UserEngine.class)
								.changeUserPicture(teacherID, avatar,
										"http://appbg.example/teachers/update_avatar");
						// Code 0 is success; codes 1 and 2 and any thrown exception send failure
						// message 6.
						code = userData.getCode();
						description = userData.getDescription();
						if (code == 0) {
							// The new local file path is saved before the old remote image is
							// looked up and removed.
							sharePreferenceUtil.setLocalImg(protraitPath);
							// 获取原来的头像地址
							String beforeImg = sharePreferenceUtil.getImg();
							if (!"img".equals(beforeImg)) {
								Logger.i(TAG, "上传成功之前的头像地址" + beforeImg);
								// 判断是否是OSS上的图片
								if (beforeImg.contains("avatar-bucket.oss")) {
									int j = 0;
									for (int i = 0; i < beforeImg.length(); i++) {
										String string = beforeImg.charAt(i)
												+ "";
										if ("/".equals(string)) {
											j++;
											if (j == 3) {
												String substring = beforeImg
														.substring(i + 1);
												Logger.i(TAG, "截取的字符串："
														+ substring);
												boolean deleteOssFile = BeanFactory
														.getImpl(UserEngine.class)
														.deleteOssFile(
																substring);
												Logger.i(TAG, "是否删除成功："
														+ deleteOssFile);
											}
										}
									}
								}
							}
							// The new avatar URL travels in msg.obj so the main thread can store
							// and display it.
							Message msg = Message.obtain();
							msg.what = 5;
							msg.obj = avatar;
							handler.sendMessage(msg);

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
	 * Runs on the thread that created the fragment; messages that arrive after the fragment has
	 * detached are dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() != null) {
				switch (msg.what) {
				case 5:
					String url = (String) msg.obj;
					Logger.i(TAG, "上传成功之后的头像地址" + url);
					sharePreferenceUtil.setImg(url);
					if (getActivity() != null) {

						// Sends a different analytics label depending on whether the avatar came
						// from the camera or from the picker.
						if (isPaizhao == 0) {
							SendActionUtil.message(getActivity(), "学生端我首页",
									"学生端我首页", "拍照修改头像", "修改头像成功");
						} else if (isPaizhao == 1) {
							SendActionUtil.message(getActivity(), "学生端我首页",
									"学生端我首页", "选择本地照片，修改头像", "修改头像成功");
						}

						Toast.makeText(getActivity(), "修改头像成功", Toast.LENGTH_SHORT).show();
					}

					fb.display(tou_pic_yuan, url);
					pd_icon.cancel();
					pd_icon.dismiss();
					break;

				case 6:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "修改头像失败", Toast.LENGTH_SHORT).show();
					}
					pd_icon.cancel();
					pd_icon.dismiss();
					break;

				// Shows a retry toast for a poor connection.
				case 2:
					Toast.makeText(getActivity(), "网络环境较差,请重试", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * Picks where the cropped image will be written: a new uuid name in the external cache dir
	 * with the source image's extension, and sets protraitPath, protraitFile and cropUri to it.
	 */
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {

			File savedir = new File(externalCacheDir + "");
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			// A fresh uuid for each crop, so repeated crops do not overwrite each other and the
			// upload uses the matching name.
			uuid = UUID.randomUUID();
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
			if (StringUtils.isEmpty(thePath)) {
				thePath = ImageUtils.getAbsoluteImagePath(getActivity(), uri);
			}
			// The extension comes from the resolved source path; for a source ending ".png" the
			// name becomes "<uuid>.png", and when no extension is found it falls back to "jpg".
			String ext = FileUtils.getFileFormat(thePath);
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			String cropFileName = uuid + "." + ext;
			protraitPath = externalCacheDir + "/" + cropFileName;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
		} else {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
						.show();
			}
			return null;
		}
		return cropUri;
	}

	/**
	 * Starts the system crop activity on the given image and receives the result as request 0.
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// The data argument was read before getUploadTempFile reassigns cropUri, so the crop still
		// reads the camera file while writing to the new uuid file.
		intent.putExtra("output", getUploadTempFile(data));
		intent.putExtra("crop", "true");
		// A 1:1 aspect with CROP as both output sizes gives a 200 by 200 square, scaled up if the
		// selection is smaller.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}
}
