/*
 * Relays call to the stored SlideMenuCallBack's cancel. setOnShowListener must run first, because
 * call has no null check.
 */
package com.jalrodex.ad.pigai.callback;

public class SlideMenuCaller {

	// 定义取消回调
	private SlideMenuCallBack slideMenuCallBack;


	public void setOnShowListener(SlideMenuCallBack slideMenuCallBack) {
		this.slideMenuCallBack = slideMenuCallBack;
	}



	public void call() {
		slideMenuCallBack.cancel();
	}




}
