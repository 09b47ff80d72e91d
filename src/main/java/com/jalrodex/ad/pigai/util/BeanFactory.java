package com.jalrodex.ad.pigai.util;

import com.jalrodex.ad.pigai.engine.impl.UserEngineImpl;

/**
 * 取业务接口的实现。UserEngine 只有 UserEngineImpl 一个实现，每次调用都新建一个，
 * 因为它的 params 与 UserData 在各次请求之间不清空。
 */
public class BeanFactory {
	public static <T> T getImpl(Class<T> clazz) {
		return clazz.cast(new UserEngineImpl());
	}
}
