/*
 * Reads values out of JSON text, either one top-level value as a string or one top-level array as
 * a typed list. Failures are returned as null and are not thrown.
 */
package com.evnevo.more.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * 通用 JSON 取值。各接口的定型列表解析在 AndroidJsonUtil。
 */
public class JsonUtil {

	/**
	 * 顶层键的值（数字也以文本返回）；json 为空、不合法或没有该键时返回 null。
	 */
	public static String getNodeJson(String json, String key) {
		try {
			return new JSONObject(json).optString(key, null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 把顶层 key 下的数组按字段名解析成 cls 的列表；解析不了时返回 null。
	 */
	public static <T> List<T> parserArray(String json, String key, Class<T> cls) {
		try {
			// A missing key gives a null element, for which Gson returns null without throwing; a
			// top-level value that is not an object throws and is caught below.
			return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get(key),
					TypeToken.getParameterized(List.class, cls).getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
