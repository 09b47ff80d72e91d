/*
 * Parses a JSON array into a List of cls through a parameterized List type. Malformed JSON throws
 * to the caller, while null or empty input gives null.
 */
package com.jalrodex.ad.pigai.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 用 Gson 把 JSON 数组解析成对象列表。
 */
public class GsonUtil {
	public static <T> List<T> getPersons(String json, Class<T> cls) {
		return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
	}
}
