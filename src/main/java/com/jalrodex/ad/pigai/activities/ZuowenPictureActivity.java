/*
 * Lets the user pick a photo from the camera or the gallery, sends it to a crop screen, and
 * submits the cropped picture with an optional teacher choice. A camera or gallery result goes to
 * the crop action. The crop result is shown as a resized preview, and a third-size JPEG thumbnail
 * is written to scale.jpg in the image cache folder. The commit button toggles a bottom panel
 * listing teachers, which are cached in a static global list shared across screens. Confirming
 * uploads crop_image.jpg and scale.jpg on a worker thread and then posts the composition record. A
 * Handler reports the outcome on the main thread and opens the detail screen on success.
 */
package com.jalrodex.ad.pigai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.AnimUtils;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.HorizontalListView;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.NetWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

/**
 * 上传图片指定老师页面
 *
 */
public class ZuowenPictureActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ZuowenPictureActivity";
	/**从本地选择一张图片*/
	public static final int REQ_CODE_LOCALE_BG = 202;
	/**对图片进行裁剪*/
	public static final int REQ_CODE_PHOTO_CROP = 102;
	/**拍照*/
	public static final int REQ_CODE_CAMERA_BG = 303;

	/**
	 * Custom crop action started by startPhotoCrop; its result returns under REQ_CODE_PHOTO_CROP
	 * and carries the cropped image Uri in the extra "crop_image_uri".
	 */
	public static final String ACTION_CROP_IMAGE = "android.intent.action.JALRODEX_PIGAI_CROP";
	
	private ImageView xm_pg_rl_iv_back,xm_pg_iv_pic;
	private TextView xm_pg_tv_pic,xm_pg_tv_commit,xm_pg_tv_chakantouxiang,xm_pg_tv_paizhao,xm_pg_tv_select_from_xiangce;
	private RelativeLayout xm_pg_rl_mohu;
	private LinearLayout xm_pg_tv_look,xm_pg_tv_local_picture,xm_pg_tv_picture;
	private PopupWindow popupWindow;
	int windowWidth,windowHeight;
	private Intent intent;//页面跳转的意图
	private FinalBitmap fb;
	private HorizontalListView hlv;
	private MyHlvAdapter adapter;
	private TextView xm_pg_iv_comfirm;
	private RelativeLayout xm_pg_rl_bottom;
	private RelativeLayout xm_pg_rl_bottom_full;
	private SharePreferenceUtil sharePreferenceUtil;
	private final int ONE_K = 1*1024;
	private final int ONE_M = 1024*1024;
	/**
	 * 2 * 1048576 = 2097152 bytes, the upper bound checked by datasException.
	 */
	private final int MAX_AVATAR_SIZE = 2 * ONE_M;//2M
	private int selectItem = -1;
	/**
	 * Index of the highlighted teacher in the horizontal list; -1 means none, and getView compares
	 * each row position against it.
	 */
	private int selectItemTeacher = -1;
	
	private TeacherIcronData teacher;
	private ProgressBar xm_pg_pd;
	private RelativeLayout xm_pg_rl_close;
	/**
	 * Used with isIcronSame to tell a second tap on the already selected teacher, which clears the
	 * choice, from a tap on a new one.
	 */
	private boolean isIcronClicked;
	private int isIcronSame;
	/**
	 * "0" stands for no teacher chosen (skip); it is reset to "0" by setListenerTeacher, hideZDY
	 * and a repeat tap on the selected teacher.
	 */
	private String teacherId;
	private boolean isShowing = false;
	private ProgressDialog progressDialog;
	Bitmap photo;
	Bitmap photoScale;
	/**
	 * uuid is paired with the crop_image.jpg upload and uuid1 with the scale.jpg upload; both are
	 * regenerated for every new cropped picture.
	 */
	UUID uuid;//点评ID
	UUID uuid1;//点评ID
	File myScale;
	FileOutputStream streamScale;
	/**
	 * Cropped image Uri from the crop screen, forwarded to ZuoWenDetailActivity after a successful
	 * upload.
	 */
	Uri uri;//上传点评返回的传过去的uri
	private UserData uploadZuoWenData;
	String teacher_name;
	protected Bitmap protraitBitmap;
	/**
	 * File Uri the camera writes to; kept in the saved state because the camera result is read
	 * from this field, not from the returned Intent.
	 */
	private Uri cropUri;

	/**
	 * Created on the main thread, so the toasts and activity start run there; the progress dialog
	 * is dismissed first for both outcomes.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				SendActionUtil.message1(getApplicationContext(), "进入_S_作文_作业详情界面");
				Toast.makeText(getApplicationContext(), "作业添加成功！", Toast.LENGTH_SHORT).show();
				intent = new Intent(ZuowenPictureActivity.this,ZuoWenDetailActivity.class);
				intent.putExtra("crop_image_uri", uri);
				startActivity(intent);
				// Finishing removes this screen, so Back from the detail screen does not return to
				// the upload form.
				finish();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "作业添加失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	private boolean hasPicture = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cropUri = savedInstanceState.getParcelable("camera_crop_uri");
		}
		setContentView(R.layout.activity_zuowen_picture);
		findView();
		setListener();
		// findView and setListener run first because init works with the views they look up, and
		// initTeacher looks up and wires the teacher panel.
		init();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("camera_crop_uri", cropUri);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_pic = (ImageView) findViewById(R.id.xm_pg_iv_pic);
		xm_pg_tv_pic = (TextView) findViewById(R.id.xm_pg_tv_pic);
		xm_pg_tv_commit = (TextView) findViewById(R.id.xm_pg_tv_commit);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_pic.setOnClickListener(this);
		xm_pg_tv_commit.setOnClickListener(this);
	}

	private void init() {
		initSP();
		initWindowWH();
		initProgress();
		initTeacher();
		// Runs last so that old crop and scale files are gone before any new picture is taken or
		// chosen. Skipped when a camera file saved before recreation is still awaited.
		if (cropUri == null) {
			deleteCacheFile();
		}
	}

	private void initSP() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
	}

	private void deleteCacheFile() {
		MyCacheUtil.delAllFile(ConstantValue.MyImageCachePath);
	}

	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在上传,请稍候...");
	}

	private void initWindowWH() {
		Display display = getWindowManager().getDefaultDisplay();
		windowHeight = display.getHeight();
		windowWidth = display.getWidth();
	}

	@Override
	public void onClick(View v) {
		// xm_pg_iv_comfirm and xm_pg_rl_close get this listener in setListenerTeacher, not in
		// setListener.
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_pic:
			showPopu();
			break;
		case R.id.xm_pg_iv_comfirm://确定
			// Both the cropped image and the thumbnail must exist in the cache folder;
			// deleteCacheFile at startup clears them, so a picture must be chosen first.
			if(FileOperate.isFile(ConstantValue.MyImageCachePath + "/" + "scale.jpg") && FileOperate.isFile(ConstantValue.MyImageCachePath + "/" + "crop_image.jpg")){
				// teacherId "0" means the user skipped the teacher choice, so the skip event is
				// logged instead of the teacher name and id.
				if("0".equals(teacherId)){
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_004_提交_jump");
				}else{
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_004_提交_teacher_" + teacher_name + teacherId +"_ok");
				}
				commitComposition();
			}else{
				Toast.makeText(getApplicationContext(), "请选择照片", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xm_pg_rl_close:
			hideZDY();
			break;
		case R.id.xm_pg_tv_commit:
			// The commit button toggles the teacher panel; hiding it also clears any teacher
			// selection.
			if(isShowing){
				hideZDY();
			}else{
				SendActionUtil.message(this, "do", "do", "click", "A_004_提交");
				showZDY();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击提交按钮之后，将图片信息上传，附带一些参数
	 */
	private void commitComposition() {
		// Shown before the thread starts and dismissed by the Handler, whether the upload succeeds
		// or fails.
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try {
					// The two uploads run one after the other; a null path from either, a non-zero
					// result code or any exception ends in message 1.
					String photoPath = BeanFactory.getImpl(UserEngine.class).uploadFile(ConstantValue.MyImageCachePath + "/" + "crop_image.jpg", "Composition", uuid);
					String photoScalePath = BeanFactory.getImpl(UserEngine.class).uploadFile(ConstantValue.MyImageCachePath + "/" + "scale.jpg", "Composition", uuid1);
					Logger.i(TAG, "photoPath==" + photoPath);
					Logger.i(TAG, "photoScalePath==" + photoScalePath);
					if(photoPath != null && photoScalePath != null) {
						// Sends the user id from shared preferences, both uploaded paths and the
						// teacherId, which may be "0".
						uploadZuoWenData = BeanFactory.getImpl(UserEngine.class).uploadZuoWenData(sharePreferenceUtil.getId(), photoPath, photoScalePath, teacherId,"6" , "http://appbg.example/xmpg/v1/api/write_upload");
						if(uploadZuoWenData != null && uploadZuoWenData.getCode() == 0){
							handler.sendEmptyMessage(0);//点评添加成功
						}else{
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	//将Bitmap转化为byte[]数组
	private byte[] Bitmap2Bytes(Bitmap bm){
		// PNG is lossless, so the quality value 100 has no effect on the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 弹出来的popupwindow选择拍照或者直接从相册里面选择照片
	 */
	private void showPopu() {
		View v =  LayoutInflater.from(this).inflate(R.layout.local_window, null);
		// Full-screen and focusable; the background drawable lets the Back key and outside touches
		// dismiss the window.
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(xm_pg_rl_iv_back, Gravity.BOTTOM, 0, 0);
		xm_pg_tv_chakantouxiang = (TextView) v.findViewById(R.id.xm_pg_tv_chakantouxiang);
		xm_pg_tv_paizhao  = (TextView) v.findViewById(R.id.xm_pg_tv_paizhao);
		xm_pg_tv_select_from_xiangce = (TextView) v.findViewById(R.id.xm_pg_tv_select_from_xiangce);
		xm_pg_rl_mohu = (RelativeLayout) v.findViewById(R.id.xm_pg_rl_mohu);
		xm_pg_tv_look = (LinearLayout) v.findViewById(R.id.xm_pg_tv_look);
		xm_pg_tv_local_picture = (LinearLayout) v.findViewById(R.id.xm_pg_tv_local_picture);
		xm_pg_tv_picture = (LinearLayout) v.findViewById(R.id.xm_pg_tv_picture);
		// Only the camera and gallery choices are offered; the "look" entry stays hidden.
		xm_pg_tv_look.setVisibility(View.GONE);

		xm_pg_rl_mohu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// As the code stands, this row opens the camera and xm_pg_tv_picture opens the gallery.
		xm_pg_tv_local_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				getCameraImage(REQ_CODE_CAMERA_BG);
			}
		});

		xm_pg_tv_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				getLocalImage(REQ_CODE_LOCALE_BG);
			}
		});
	}

	private void getCameraImage(int reqCode) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT asks the camera to write the full image to this Uri, which is null when
		// external storage is not mounted.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, reqCode);
	}

	private Uri getCameraTempFile() {
		Uri cropUri = null;
		// The file is only named here, not created, and is named by the current time to the
		// second, e.g. yyyyMMddHHmmss + ".jpg".
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(ConstantValue.MyImageCachePath + "/");
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			Logger.i("fwr", "zhaoxiang6");
			String cropFileName = timeStamp + ".jpg";
			Logger.i("fwr", "zhaoxiang1");
			String protraitPath = ConstantValue.MyImageCachePath + "/" + cropFileName;
			Logger.i("fwr", "zhaoxiang2");
			File protraitFile = new File(protraitPath);
			Logger.i("fwr", "zhaoxiang3");
			cropUri = Uri.fromFile(protraitFile);
			// Stored in the field so onActivityResult and onSaveInstanceState can use the same
			// location later.
			this.cropUri = cropUri;
			Logger.i("fwr", "zhaoxiang4");
			Logger.i("fwr", "cropUri==" + cropUri);
		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
		}
		return cropUri;
	}

	private void getLocalImage(int reqCode) {
		try{
			// If no app handles ACTION_PICK, the start throws and the ACTION_GET_CONTENT fallback
			// is tried; if that fails too, nothing happens.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, reqCode);
		} catch (Exception e) {
			try{
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, reqCode);
			} catch (Exception e2) {}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result from any of the three requests is ignored, and the current
		// preview stays as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_CODE_LOCALE_BG) {
			readLocalImage(data);
		} else if (requestCode == REQ_CODE_PHOTO_CROP) {
			readCropImage(data);
		} else if (requestCode == REQ_CODE_CAMERA_BG) {
			// The camera's returned Intent is not read; the photo is taken from the cropUri that
			// getCameraTempFile stored.
			startPhotoCrop(cropUri, null, REQ_CODE_PHOTO_CROP);
		}
	}

	private void readLocalImage(Intent data) {
		if (data == null) {
			return;
		}
		Uri uri = data.getData();
		if (uri == null) {
			return;
		}
		startPhotoCrop(uri, null, REQ_CODE_PHOTO_CROP);
	}

	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		Intent intent = new Intent(ACTION_CROP_IMAGE);
		// The extra key is spelled as shown, and the crop screen must read the same key.
		intent.putExtra("iamge_uri", uri);
		startActivityForResult(intent, reqCode);
	}

	private void readCropImage(Intent data) {
		if (data == null) {
			return;
		}
		uri = data.getParcelableExtra("crop_image_uri");
		Logger.i(TAG, "uri=========================>" + uri.toString());
		// On a decode failure the method stops, so the preview, the uuid and scale.jpg keep their
		// previous state.
		photo = getBitmap(uri);
		if (photo == null) {
			return;
		}
		
		uuid = UUID.randomUUID();
		setBitMapSize(xm_pg_iv_pic, photo);
		setScaleImage(photo);
		// Hides the hint text once a preview is shown.
		xm_pg_tv_pic.setVisibility(View.GONE);
	}

	private void setScaleImage(Bitmap photo) {
		try {
			uuid1 = UUID.randomUUID();
			// Thumbnail at one third of each side, e.g. 900x600 becomes 300x200, centre-cropped by
			// extractThumbnail.
			photoScale = ThumbnailUtils.extractThumbnail(photo, photo.getWidth()/3,photo.getHeight()/3);
			myScale = new File(ConstantValue.MyImageCachePath + "/" + "scale.jpg");// 将要保存图片的路径
			streamScale = new FileOutputStream(myScale);
			// JPEG at quality 100 overwrites the single scale.jpg file each time a new picture is
			// cropped.
			boolean compress = photoScale.compress(Bitmap.CompressFormat.JPEG, 100, streamScale);
			if (compress) {
				streamScale.flush();
				streamScale.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置 imageView的 样式进行裁剪程序*/
	public void setBitMapSize(ImageView image,Bitmap bm){
		// Scales toward 800x800 without keeping the aspect ratio, e.g. 1600x1200 gives factors 0.5
		// and 0.667 and a result of 800x800.
		int width = bm.getWidth();   
		int height = bm.getHeight();

		float scaleWidth = 800.0F / width;   
		float scaleHeight = 800.0F / height; 
		Logger.i(TAG, "scaleWidth==" +scaleWidth );
		Logger.i(TAG, "scaleHeight==" +scaleHeight );
		Matrix matrix = new Matrix();      
		// Caps enlargement: a 400x200 bitmap gives 2.0 and 4.0, so both axes use 2.5 and the
		// result is 1000x500.
		if (scaleWidth > 2.5 || scaleHeight > 2.5) {
			matrix.postScale(2.5F, 2.5F);
		} else {
			matrix.postScale(scaleWidth, scaleHeight);   
		}
		
		// Filtering is on for smoother scaling; only the preview uses this bitmap, while the
		// thumbnail is made from the original photo.
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);//重新缩放
		image.setImageBitmap(newbm);
	}

	private Bitmap getBitmap(Uri uri) {
		Bitmap result = null;
		InputStream is = null;
		try {
			is = getInputStream(uri);
			result = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
		}
		return result;
	}

	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream inputStream = null;
		try {
			// "file" Uris, such as the camera output, are opened directly; content Uris from the
			// gallery or crop screen go through the ContentResolver.
			if (mUri.getScheme().equals("file")) {
				inputStream = new FileInputStream(mUri.getPath());
			} else {
				inputStream = getContentResolver().openInputStream(mUri);
			}
		} catch (FileNotFoundException e) {}
		return inputStream;
	}

	/**
	 * True for null, empty or oversized data, e.g. 3 MB (3145728 bytes) is over the 2097152-byte
	 * limit.
	 */
	private boolean datasException(byte[] datas) {
		if (datas == null || datas.length <= 0) {
			return true;
		}
		if (datas.length > MAX_AVATAR_SIZE) {
			return true;
		}
		return false;
	}

	/**加载老师列表*/
	private void initTeacher(){
		// Builds the teacher panel once; the adapter reads the shared static list, so data fetched
		// by another screen is shown without a new request.
		isIcronClicked = false;
		findViewTeacher();
		setListenerTeacher();
		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.choose_teacher_head_2x);
		adapter = new MyHlvAdapter();
		// With no cached list, the adapter is attached only after the fetch succeeds.
		if(null == GloableParameters.teacherZuoWenData){
			getTacherData();
		}else{
			hlv.setAdapter(adapter);
		}
	}

	private void setListenerTeacher() {
		teacherId = "0";
		xm_pg_iv_comfirm.setOnClickListener(this);
		xm_pg_rl_close.setOnClickListener(this);
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected teacher again clears the highlight, resets teacherId to "0"
				// and turns the button back to "skip".
				if(isIcronClicked && isIcronSame == position){
					isIcronClicked = false;
					setTeacherSelectItem(-1);
					adapter.notifyDataSetChanged();
					teacherId = "0";
					initTiaoGuo();
				}else{
					// 修改“确认”按钮的文字、字体颜色、背景
					xm_pg_iv_comfirm.setText("确认");
					xm_pg_iv_comfirm.setTextColor(getResources().getColor(R.color.jalrodex_pg_green));
					xm_pg_iv_comfirm.setBackgroundResource(R.drawable.zdy_set_nick_name_selected);
					// The item is the TeacherIcronData at that position in the shared global list.
					teacher = (TeacherIcronData)hlv.getItemAtPosition(position);
					setTeacherSelectItem(position);
					// notifyDataSetChanged makes getView run again, which moves the green
					// highlight to selectItemTeacher.
					adapter.notifyDataSetChanged();
					isIcronClicked = true;
					isIcronSame = position;
					teacherId = teacher.getId();
					teacher_name = teacher.getTeacher_name();
					SendActionUtil.message(getApplicationContext(), "do", "do", "click", "A_004_提交_teacher_"+ teacher_name + teacherId);
				}
			}
		});
	}

	private void findViewTeacher() {
		xm_pg_pd = (ProgressBar) findViewById(R.id.xm_pg_pd);
		hlv = (HorizontalListView) findViewById(R.id.xm_pg_bottom_hlv);
		xm_pg_iv_comfirm = (TextView) findViewById(R.id.xm_pg_iv_comfirm);
		xm_pg_rl_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom);
		xm_pg_rl_bottom_full = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom_full);
		xm_pg_rl_close = (RelativeLayout) findViewById(R.id.xm_pg_rl_close);
	}

	/**
	 * 获取老师数据
	 */
	public void getTacherData() {
		// With no network only a toast appears, and the list stays empty until showZDY calls this
		// again.
		boolean netWorkState = NetWork.netIsAvailable(getApplicationContext());
		if (!netWorkState) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			xm_pg_pd.setVisibility(View.VISIBLE);
			ConstantValue.client.get("http://appbg.example/xmpg/v1/api/write_teachers", new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					Logger.i(TAG, "content=" + content);
					// The parsed list is stored globally before the adapter is attached, so
					// getCount sees the new data.
					GloableParameters.teacherZuoWenData = AndroidJsonUtil.getTeacherData(content, "teachers");
					xm_pg_pd.setVisibility(View.GONE);
					hlv.setAdapter(adapter);
					super.onSuccess(statusCode, content);
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// On failure the adapter is left unattached; showZDY retries the fetch while
					// the list is null or empty.
					xm_pg_pd.setVisibility(View.GONE);
					super.onFailure(error, content);
				}
			});
		}
	}

	/**
	 * 老师头像的高亮的索引
	 * @param position
	 */
	public void setTeacherSelectItem(int position) {
		selectItemTeacher = position;
	}

	/**
	 * 未用到
	 * @param position
	 */
	public void setSelectItem(int position) {
		selectItem = position;
	}

	/**
	 * 关闭xm_pg_rl_bottom
	 */
	public void hideZDY() {
		// Resets the whole panel state: hidden views, skip label, no teacher and no highlight, so
		// reopening starts with no teacher chosen.
		isShowing = false;
		initTiaoGuo();
		xm_pg_rl_bottom.setVisibility(View.GONE);
		xm_pg_rl_bottom_full.setVisibility(View.GONE);
		teacherId = "0";
		isIcronClicked = false;
		setTeacherSelectItem(-1);
		adapter.notifyDataSetInvalidated();
	}

	public void initTiaoGuo() {
		// "Skip" state of the confirm button; the "confirm" state is set when a teacher is
		// selected.
		xm_pg_iv_comfirm.setText("跳过");
		xm_pg_iv_comfirm.setTextColor(Color.GRAY);
		xm_pg_iv_comfirm.setBackgroundResource(R.drawable.zdy_set_nick_name_normal);
	}

	/**
	 * 显示老师列表
	 */
	public void showZDY(){
		// Refetches only when nothing has been cached yet, or the cached list is empty.
		if(GloableParameters.teacherZuoWenData == null || GloableParameters.teacherZuoWenData.size() == 0){
			getTacherData();
		}
		isShowing = true;
		xm_pg_rl_bottom.setVisibility(View.VISIBLE);
		xm_pg_rl_bottom_full.setVisibility(View.VISIBLE);
	}

	class ViewHolder{
		ImageView iv,xm_pg_iv_mast;
		TextView tv;
		ImageView ivSelected;
		LinearLayout xm_pg_ll_pic;
	}

	/**
	 * Reads straight from the shared static teacher list and marks the row at selectItemTeacher.
	 */
	private class MyHlvAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Zero rows while the list is still unloaded, so an attached adapter shows nothing
			// instead of failing.
			return GloableParameters.teacherZuoWenData != null ? GloableParameters.teacherZuoWenData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return GloableParameters.teacherZuoWenData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Row views are reused; their child views are cached in a ViewHolder stored as the
				// view tag.
				convertView = View.inflate(getApplicationContext(), R.layout.hlv_list_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.xm_pg_iv_teacher_head);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.xm_pg_iv_teacher_selected);
				holder.xm_pg_iv_mast = (ImageView) convertView.findViewById(R.id.xm_pg_iv_mast);
				holder.tv = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
				holder.xm_pg_ll_pic = (LinearLayout) convertView.findViewById(R.id.xm_pg_ll_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.ivSelected.setImageResource(R.drawable.choose_teacher_selected_2x);
			fb.display(holder.iv, GloableParameters.teacherZuoWenData.get(position).getTeacher_avatar());
			holder.tv.setText(GloableParameters.teacherZuoWenData.get(position).getTeacher_name());
			// Both branches set the mask, so a recycled row that was highlighted before is reset
			// to the normal mask.
			if (position == selectItemTeacher) {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11_green);
				AnimUtils.scaleBigAnim(getApplicationContext(), holder.xm_pg_ll_pic);
			} else {
				holder.xm_pg_iv_mast.setImageResource(R.drawable.photo_mast11);
			}
			return convertView;
		}
	}
}
