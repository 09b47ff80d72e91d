/*
 * Builds the student home screen: entry tiles for the practice sections, a banner loaded from a
 * remote endpoint, and a popup that asks the user to set a nickname. onCreateView inflates the
 * layout, binds the views, builds the popup, attaches click listeners and then runs init, which
 * sizes the banner container and starts the banner request. The asynchronous response goes to
 * setBanners, which stores the first banner's fields and shows or hides the banner views; the
 * banner click later reads the stored url. Most tile clicks check a saved nickname flag and either
 * open their section or show the popup.
 */
package com.jalrodex.ad.pigai.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.JiJingFirstActivity;
import com.jalrodex.ad.pigai.activities.JingHuaFirstActivity;
import com.jalrodex.ad.pigai.activities.MyTeachersHomeWorksActivity;
import com.jalrodex.ad.pigai.activities.SetNickNameActivity;
import com.jalrodex.ad.pigai.activities.TpoTaskActivity;
import com.jalrodex.ad.pigai.activities.WebViewActivity;
import com.jalrodex.ad.pigai.activities.ZuowenPictureActivity;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmZuoTi extends Fragment implements View.OnClickListener {
	private View view;
	protected static final String TAG = "FmZuoTi";
	private RelativeLayout xm_pg_rl_tpo;//tpo按钮
	private RelativeLayout xm_pg_rl_jj;//机经按钮
	private RelativeLayout xm_pg_rl_xmzy;//小马作业按钮
	private RelativeLayout xm_pg_rl_next;//即将上线按钮
	private RelativeLayout xm_pg_rl_xm_jh;//小马精华按钮
	private RelativeLayout xm_pg_rl_zuowen;//作文按钮
	private PopupWindow popupWindow;
	private View myPopView;
	private TextView xm_pg_tv_set_latter;
	private TextView xm_pg_tv_set_now;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Set in onCreateView and cleared in onDestroyView, so it refers to this fragment only while
	 * its view exists.
	 */
	public static FmZuoTi instance;
	private Intent intent;
	private FragmentActivity activity;
	private ImageView xm_pg_iv_banners;//轮播图
	private int widthScreen;
	private TextView xm_pg_tv_banners_diving;//轮播图下的分割线
	private RelativeLayout xm_pg_rl_banners;//轮播图容器


	/**
	 * 判断是否是VIP学生
	 */
	private boolean isVipStudent;
	public TableRow xm_pg_tr;
	public TextView xm_pg_tv_diving;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root element's layout_ attributes are not
		// resolved against the container.
		view = inflater.inflate(R.layout.fm_zuoti, null);
		instance = this;
		activity = getActivity();
		// The order matters: views must be bound before listeners are attached, initPop must run
		// before setListener because two of the listeners go on the popup's text views, and init
		// needs the banner container bound.
		findViewId();
		initPop();
		setListener();
		init();


		return view;
	}

	private void init() {
		// initScreenWH must come first because initBanners derives the banner height from
		// widthScreen; initSp must come before initView, which reads preferences through
		// sharePreferenceUtil.
		initScreenWH();
		initBanners();
		initGA();
		initSp();
		initView();
	}

	/**
	 * 获得当前屏幕的宽度
	 */
	private void initScreenWH() {
		// 屏幕宽度（像素）
		widthScreen = activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * 初始化轮播图
	 */
	private void initBanners() {
		// Full width with half the screen width as height, so the aspect ratio is 2:1. For
		// example, 1080 px gives 540 px; integer division turns 1081 into 540 as well.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, widthScreen / 2);
		Logger.i(TAG, "widthScreen / 2==" + (widthScreen / 2));
		xm_pg_rl_banners.setLayoutParams(params);
		initNetBanners();
		}

	/**
	 * 请求网络，获得数据
	 */
	private void initNetBanners() {
		String path = "https://banners.example/api/v1/banners/index";
		Logger.i(TAG, "path==" + path);
		// On failure the response is only logged, so the banner views keep whatever visibility the
		// layout gave them.
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);

				Logger.i(TAG, "失败" + arg1);
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				Logger.i(TAG, "成功" + arg0);
				Logger.i(TAG, "成功" + arg1);

				setBanners(arg1);

			}
		});
	}

	private String name;
	private String introduction;
	private String image;
	private String url;
	private boolean xmpg;
	/**
	 * A null response does nothing. Only element 0 of "banners" is read. An empty array or a
	 * missing key throws JSONException, and the catch block hides the banner. The fields are
	 * assigned one by one, so a failure partway through leaves the earlier fields updated.
	 */
	public void setBanners(String arg1) {
		if (arg1 != null) {
			try {
				JSONObject jsonObject = new JSONObject(arg1);
				JSONArray jsonArray = jsonObject.getJSONArray("banners");
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
				// banners@ name
				// banners@ introduction
				// banners@ image
				// banners@ url
				// banners@ xmpg
				name = jsonObject2.getString("name");
				introduction = jsonObject2.getString("introduction");
				image = jsonObject2.getString("image");
				url = jsonObject2.getString("url");
				xmpg = jsonObject2.getBoolean("xmpg");
				// When xmpg is true, the views become visible only in onLoadingComplete. A failed
				// or cancelled load leaves them as they were.
				if (xmpg) {

					ImageLoader.getInstance().displayImage(image.trim(), xm_pg_iv_banners, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Logger.i(TAG, "完成加载图片");
							xm_pg_rl_banners.setVisibility(View.VISIBLE);
							xm_pg_iv_banners.setVisibility(View.VISIBLE);
							xm_pg_tv_banners_diving.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				} else {
					// When xmpg is false, the image, the divider and the container are all hidden.
					xm_pg_iv_banners.setVisibility(View.GONE);
					xm_pg_tv_banners_diving.setVisibility(View.GONE);
					xm_pg_rl_banners.setVisibility(View.GONE);
					}
			}
			catch (JSONException e) {
				e.printStackTrace();
				Logger.i(TAG, "异常不展示banners==");
				xm_pg_rl_banners.setVisibility(View.GONE);
				xm_pg_iv_banners.setVisibility(View.GONE);
				xm_pg_tv_banners_diving.setVisibility(View.GONE);
			}

		}
	}

	private void initGA() {
		SendActionUtil.message1(activity, "学生端-做题首页");

	}

	private void initPop() {
		myPopView = View.inflate(activity, R.layout.set_nick_name_pop_window, null);
		xm_pg_tv_set_latter = (TextView) myPopView.findViewById(R.id.xm_pg_tv_set_latter);
		xm_pg_tv_set_now = (TextView) myPopView.findViewById(R.id.xm_pg_tv_set_now);
		// The popup fills the window and is focusable. A background drawable is set because
		// PopupWindow relies on one to dismiss on outside touches and the back key.
		popupWindow = new PopupWindow(myPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initView() {
		sharePreferenceUtil.getIsVipStudent();
	}

	private void initSp() {
		// The "user" preferences file supplies the nickname flag that onClick checks.
		sharePreferenceUtil = new SharePreferenceUtil(activity, "user");

	}

	/**
	 * All nine views route to onClick below. Only the banner image is clickable, not its
	 * container.
	 */
	private void setListener() {
		xm_pg_rl_tpo.setOnClickListener(this);
		xm_pg_rl_jj.setOnClickListener(this);
		xm_pg_rl_xmzy.setOnClickListener(this);
		xm_pg_rl_next.setOnClickListener(this);
		xm_pg_rl_xm_jh.setOnClickListener(this);
		xm_pg_rl_zuowen.setOnClickListener(this);
		xm_pg_tv_set_latter.setOnClickListener(this);
		xm_pg_tv_set_now.setOnClickListener(this);
		xm_pg_iv_banners.setOnClickListener(this);

	}

	private void findViewId() {
		xm_pg_rl_tpo = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_tpo);
		xm_pg_rl_jj = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_jj);
		xm_pg_rl_xmzy = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_xmzy);
		xm_pg_rl_next = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_next);
		xm_pg_rl_xm_jh = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_xm_jh);
		xm_pg_rl_zuowen = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_zuowen);
		xm_pg_rl_banners = (RelativeLayout) view.findViewById(R.id.xm_pg_rl_banners);
		xm_pg_iv_banners = (ImageView) view.findViewById(R.id.xm_pg_iv_banners);
		xm_pg_tv_banners_diving = (TextView) view.findViewById(R.id.xm_pg_tv_banners_diving);
		xm_pg_tv_diving = (TextView) view.findViewById(R.id.xm_pg_tv_diving);
		xm_pg_tr = (TableRow) view.findViewById(R.id.xm_pg_tr);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xm_pg_rl_tpo:
				// The flag is read again on every click, so a nickname saved in
				// SetNickNameActivity takes effect on the next tap without recreating the
				// fragment.
				boolean setNickName = sharePreferenceUtil
						.getIsSetNickName();
				if (setNickName) {
					/**
					 * tpo页面
					 */
					startActivity(new Intent(activity, TpoTaskActivity.class));
				} else {
					// showAtLocation uses the anchor only for its window, so the tpo tile works as
					// the anchor for every tile. The popup is positioned at the bottom but fills
					// the screen.
					popupWindow.showAtLocation(xm_pg_rl_tpo, Gravity.BOTTOM, 0, 0);
				}
				// Analytics are sent whether the section opened or the popup appeared.
				SendActionUtil.message(activity, "do", "do", "click", "A_001");
				SendActionUtil.message1(activity, "进入_S_TPO题库界面");
				break;
			case R.id.xm_pg_rl_jj:
				boolean setNickName2 = sharePreferenceUtil
						.getIsSetNickName();
				if (setNickName2) {
					/**
					 * 机经页面
					 */
					startActivity(new Intent(activity, JiJingFirstActivity.class));
				} else {
					popupWindow.showAtLocation(xm_pg_rl_tpo, Gravity.BOTTOM, 0, 0);
				}
				SendActionUtil.message(activity, "do", "do", "click", "A_002");
				SendActionUtil.message1(activity, "进入_S_机经界面");
				break;
			case R.id.xm_pg_rl_xmzy:
				// In this case the analytics are sent before the nickname check; the order does
				// not change what the user sees.
				SendActionUtil.message(activity, "do", "do", "click", "A_005");
				SendActionUtil.message1(activity, "进入_S_小马作业界面");
				boolean setNickName3 = sharePreferenceUtil
						.getIsSetNickName();
				if (setNickName3) {
					/**
					 * 小马作业页面
					 */
					startActivity(new Intent(activity, MyTeachersHomeWorksActivity.class));
				} else {
					popupWindow.showAtLocation(xm_pg_rl_tpo, Gravity.BOTTOM, 0, 0);
				}

				break;
			case R.id.xm_pg_rl_next:
				// This tile has a listener but no action.
				break;

			case R.id.xm_pg_rl_xm_jh:
				SendActionUtil.message(activity, "do", "do", "click", "A_003");
				SendActionUtil.message1(activity, "进入_S_精华界面");
				boolean setNickName4 = sharePreferenceUtil
						.getIsSetNickName();
				if (setNickName4) {
					/**
					 * 小马精华页面
					 */
					startActivity(new Intent(activity, JingHuaFirstActivity.class));
				} else {
					popupWindow.showAtLocation(xm_pg_rl_tpo, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.xm_pg_rl_zuowen:
				boolean setNickName5 = sharePreferenceUtil
						.getIsSetNickName();
				if (setNickName5) {
					/**
					 * 作文页面
					 */
					startActivity(new Intent(activity, ZuowenPictureActivity.class));
				} else {
					popupWindow.showAtLocation(xm_pg_rl_tpo, Gravity.BOTTOM, 0, 0);
				}
				SendActionUtil.message(activity, "do", "do", "click", "A_004");
				SendActionUtil.message1(activity, "进入_S_作文界面");
				break;
			// "Later" only closes the popup, so the same tile will prompt again on the next tap.
			case R.id.xm_pg_tv_set_latter:
				popupWindow.dismiss();
				break;
			case R.id.xm_pg_tv_set_now:
				// The popup is dismissed before the nickname screen is launched, so it is not left
				// on screen when the user returns.
				popupWindow.dismiss();
				startActivity(new Intent(activity, SetNickNameActivity.class));
				break;
			case R.id.xm_pg_iv_banners:
				/**
				 * 点击banners跳转
				 */
				intent = new Intent(activity, WebViewActivity.class);
				// url holds the value from the last successful parse of the first banner. It is
				// passed to the web view under the "WEBURL" key.
				intent.putExtra("WEBURL", url);
				startActivity(intent);
				break;
			default:
				break;
		}


	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The check keeps a reference that a newer instance has already set from being cleared.
		if (instance == this) {
			instance = null;
		}
	}
}
