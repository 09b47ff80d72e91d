package com.jalrodex.ad.pigai.callback;

import com.jalrodex.ad.pigai.bean.UpDownData;

/**
 * 获得上一个、下一个数据回调接口
 *
 *
 */
public interface GetJJUpDownDataCallBack {
	/**
	 * 成功
	 */
	void getJJUpDownDataCallBack(UpDownData updata);

}
