/*
 * Shows a "tell friends" screen whose buttons share a fixed promotional text, the launcher icon
 * and a download link to Sina Weibo, WeChat friends, WeChat Moments or QZone through the Umeng
 * social SDK, or open a contacts screen. Each click first passes a click label to
 * SendActionUtil.message and then runs the matching share method. Every share method configures
 * the single mController field, sets the content on it and then calls postShare. The setup in
 * onCreate must run in order: views are looked up, listeners attached, then the controller and the
 * toast context are set up.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.SendActionUtil;

/**
 * 
 * @description 
 * 告诉朋友 的界面 类
 *
 */
public class SharedActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout xm_pg_ll_sina_share;// SHARE_MEDIA.SINA,
	private LinearLayout xm_pg_ll_weixin_share;// SHARE_MEDIA.WEIXIN微信好友
	private LinearLayout xm_pg_ll_weixin_pengyouquan_share;// SHARE_MEDIA.WEIXIN_CIRCLE微信朋友圈
	private LinearLayout xm_pg_ll_tongxunlu_share;// 通讯录
	private LinearLayout xm_pg_ll_qq_share;
	private Context mContext;
	/**
	 * Shared text reused by every platform; Sina and QZone append ", " plus contentUrl, while
	 * WeChat and Moments append a full stop and carry the URL through the platform config instead.
	 */
	private String contentShare = "我用示例应用练托福口语了，这里有专业的老师批改呢，免费的";// 分享的内容
	/**这里是申请的应用appID*/
	private String appID="YOUR_WECHAT_APP_ID";   
	/**分享跳转的网址*/
	private String contentUrl="http://apps.vendor.example/down.html";
	private ImageView xm_pg_rl_iv_back;
	
	/**
	 * One controller serves all platforms, so each share method replaces the content on it before
	 * posting; whatever was set last stays on it until the next method overwrites it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared);
		// findView must run before setListener, which dereferences the views it assigns; init runs
		// last and sets mContext, which the toast callbacks read.
		findView();
		setListener();
		init();
	
	}
	
	private void init() {
		initShared();
	}
	
	private void setListener() {
		xm_pg_ll_sina_share.setOnClickListener(this);
		xm_pg_ll_weixin_share.setOnClickListener(this);
		xm_pg_ll_weixin_pengyouquan_share.setOnClickListener(this);
		xm_pg_ll_tongxunlu_share.setOnClickListener(this);
		xm_pg_ll_qq_share.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
	}

	private void findView() {
 
		xm_pg_ll_sina_share = (LinearLayout) findViewById(R.id.xm_pg_ll_sina_share);
		xm_pg_ll_weixin_share = (LinearLayout) findViewById(R.id.xm_pg_ll_weixin_share);
		xm_pg_ll_weixin_pengyouquan_share = (LinearLayout) findViewById(R.id.xm_pg_ll_weixin_pengyouquan_share);//微信朋友圈
		xm_pg_ll_tongxunlu_share = (LinearLayout) findViewById(R.id.xm_pg_ll_tongxunlu_share);
		xm_pg_ll_qq_share = (LinearLayout) findViewById(R.id.xm_pg_ll_qq_share); 
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back); 
	}

	@Override
	public void onClick(View v) {
		
		// Every share case records its label before sharing, and the back icon only finishes the
		// activity; ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back://返回
			finish();
			break;
		case R.id.xm_pg_ll_tongxunlu_share:// 通讯录
			SendActionUtil.message(this, "me", "me", "click", "D_告诉朋友_通讯录");
				startActivity(new Intent(this, TongXunLuActivity.class));
			break;
		case R.id.xm_pg_ll_sina_share:// 新浪微博
			SendActionUtil.message(this, "me", "me", "click", "D_告诉朋友_新浪微博");
			shareSina();
			break;
		case R.id.xm_pg_ll_weixin_share:// 微信好友
			SendActionUtil.message(this, "me", "me", "click", "D_告诉朋友_微信");
			shareWX();
			break;
		case R.id.xm_pg_ll_weixin_pengyouquan_share:// 微信朋友圈
			SendActionUtil.message(this, "me", "me", "click", "D_告诉朋友_微信朋友圈");
			shareWXCircle();
			break;
		case R.id.xm_pg_ll_qq_share:// QQ
			SendActionUtil.message(this, "me", "me", "click", "D_告诉朋友_QQ空间");
			shareQQZone();
			break;
		}
	}
	
	private void shareQQZone() {
		String appId="YOUR_QQ_APP_ID";
		// QZone needs its own SSO handler with a separate app id registered on the controller
		// config before the post.
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this,appId));
		//移除toast
		mController.getConfig().closeToast();
		
		QZoneShareContent qzone = new QZoneShareContent();
		//设置qzone分享内容
		qzone.setShareContent(contentShare+"，"+contentUrl);
		qzone.setShareMedia(new UMImage(this,R.drawable.ic_launcher));
		qzone.setTargetUrl(contentUrl);
		qzone.setTitle("示例应用");
		mController.setShareMedia(qzone);
		
		// The start toast is shown, but onComplete ignores the result code, so QZone never shows a
		// success toast.
		mController.postShare(this, SHARE_MEDIA.QZONE , new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT)
						.show();
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
			}
		});
	}
	
	/**
	 * 告诉朋友，初始化一些内容
	 */
	private void initShared() {
		// Set before any click can be handled, so every share callback's Toast has a non-null
		// context.
		mContext = getApplicationContext();
		//去除对位置的邀请
		mController.getConfig().setDefaultShareLocation(false);
	}

	/**
	 * 微信朋友圈
	 */
	public void shareWXCircle() {
		// 设置朋友圈分享的内容
		mController.getConfig().supportWXCirclePlatform(this, appID, contentUrl).setCircleTitle("示例应用");  
		// Only the image and text go into the Moments content; the title and jump URL were already
		// set on the config by supportWXCirclePlatform.
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(this,R.drawable.ic_launcher)); 
		circleMedia.setShareContent(contentShare+"。");  
		mController.setShareMedia(circleMedia); 
		mController.postShare(SharedActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE ,
		    	new SocializeListeners.SnsPostListener() {
		    	    @Override
		    	    public void onStart() {
		    	         Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT)
		    	                .show();
		    	    }
		    	     @Override
    	    public void onComplete(SHARE_MEDIA platform, int eCode,
    	  	                       SocializeEntity entity) {
    	    	// Only result code 200 shows "分享成功"; any other code ends silently with no error
    	    	// message.
    	    	if (eCode == 200) {
    	 			Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
    	 					.show();
    			}
    	    }
		});
	}

	/**
	 * 微信好友
	 */
	public void shareWX() {
		// Registers WeChat with appID and makes contentUrl the page the shared card opens.
		mController.getConfig().supportWXPlatform(this, appID,contentUrl).setWXTitle("示例应用");// 设置分享内容跳转URL  
		UMImage mUMImgBitmap=new UMImage(SharedActivity.this, R.drawable.ic_launcher); 
		WeiXinShareContent weixinContent=new WeiXinShareContent(mUMImgBitmap);
		weixinContent.setShareContent(contentShare+"。");
		mController.setShareMedia(weixinContent);
		mController.postShare(SharedActivity.this, SHARE_MEDIA.WEIXIN,  
		    	new SocializeListeners.SnsPostListener() {
		    	    @Override
		    	    public void onStart() {
		    	         Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT)
		    	                .show();
		    	    }
		    	     @Override
		    	    public void onComplete(SHARE_MEDIA platform, int eCode,
		    	  	                       SocializeEntity entity) {
		    	    	if (eCode == 200) {
		    	 			Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
		    	 					.show();
		    			}
		    	    }
		});
	}

	/**
	 * 新浪微博
	 */
	public void shareSina() {
		// Sina takes its text directly on the controller rather than through a platform content
		// object, with the URL embedded in the text.
		mController.setShareContent(contentShare+"，"+contentUrl);
		mController.setShareMedia(new UMImage(this,R.drawable.ic_launcher));//设置分享图片
		mController.postShare(this, SHARE_MEDIA.SINA , new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT)
						.show();
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
							.show();
				} 
			}
		});
	}
}
