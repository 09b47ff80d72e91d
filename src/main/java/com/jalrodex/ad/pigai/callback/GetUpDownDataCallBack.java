package com.jalrodex.ad.pigai.callback;

import com.jalrodex.ad.pigai.bean.UpDownData;

/**
 * 获得上一个、下一个数据回调接口
 *
 *
 */
public interface GetUpDownDataCallBack {
	/**
	 * 成功
	 */
	void getUpDownDataCallBack(UpDownData updata);

}
