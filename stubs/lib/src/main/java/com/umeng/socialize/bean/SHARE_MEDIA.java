// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
