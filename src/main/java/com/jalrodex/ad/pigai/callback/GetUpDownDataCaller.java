/*
 * Holds one GetUpDownDataCallBack and passes each UpDownData to it. setOnSuccessListener must run
 * before call, because call has no null check.
 */
package com.jalrodex.ad.pigai.callback;

import com.jalrodex.ad.pigai.bean.UpDownData;

public class GetUpDownDataCaller {

	// 定义成功回调
	private GetUpDownDataCallBack getUpDownDataCallBack;


	public void setOnSuccessListener(GetUpDownDataCallBack getUpDownDataCallBack) {
		this.getUpDownDataCallBack = getUpDownDataCallBack;
	}



	public void call(UpDownData upData) {
		getUpDownDataCallBack.getUpDownDataCallBack(upData);
	}




}
