/*
 * Relays fail and success to the listener from setHotListener, which must be set first.
 */
package com.jalrodex.ad.pigai.callback;

public class HotPiGaiCaller {

	// 定义成功、失败回调
	private HotPiGai hot;


	public void setHotListener(HotPiGai hot) {
		this.hot = hot;
	}
	
	public void fail(){
		hot.fail();
	}
	
	public void success(){
		hot.success();
	}


}
