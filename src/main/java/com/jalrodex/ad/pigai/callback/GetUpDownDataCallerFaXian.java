/*
 * Forwards to one stored GetUpDownDataCallBackFaXian, through the overload that takes an
 * UpDownData or the one with no argument. setOnSuccessListener must run before either call method.
 */
package com.jalrodex.ad.pigai.callback;

import com.jalrodex.ad.pigai.bean.UpDownData;

public class GetUpDownDataCallerFaXian {

	// 定义成功回调
	private GetUpDownDataCallBackFaXian getUpDownDataCallBack;


	public void setOnSuccessListener(GetUpDownDataCallBackFaXian getUpDownDataCallBack) {
		this.getUpDownDataCallBack = getUpDownDataCallBack;
	}



	public void call(UpDownData upData) {
		getUpDownDataCallBack.getUpDownDataCallBack(upData);
	}
	
	public void call() {
		getUpDownDataCallBack.getUpDownDataCallBack();
	}




}
