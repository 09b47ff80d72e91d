package com.jalrodex.ad.pigai.callback;

/**
 * 热门批改结果回调接口
 *
 *
 */
public interface HotPiGai {
	//错误
	void fail();
	
	//成功
	void success();

}
