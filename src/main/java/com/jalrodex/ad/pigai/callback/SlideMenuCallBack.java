package com.jalrodex.ad.pigai.callback;

/**
 * 左滑菜单点击取消Button
 * 
 * 
 */
public interface SlideMenuCallBack {
	/**
	 * 取消
	 */
	void cancel();

}
