/*
 * Holds one GetJJUpDownDataCallBack and passes each UpDownData to it. setOnSuccessListener must
 * run before call, because call has no null check.
 */
package com.jalrodex.ad.pigai.callback;

import com.jalrodex.ad.pigai.bean.UpDownData;

public class GetJJUpDownDataCaller {

	// 定义成功回调
	private GetJJUpDownDataCallBack getUpDownDataCallBack;


	public void setOnSuccessListener(GetJJUpDownDataCallBack getUpDownDataCallBack) {
		this.getUpDownDataCallBack = getUpDownDataCallBack;
	}



	public void call(UpDownData upData) {
		getUpDownDataCallBack.getJJUpDownDataCallBack(upData);
	}




}
