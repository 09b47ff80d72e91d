/*
 * Accepts a non-empty nickname made only of CJK ideographs, ASCII letters, digits, underscores and
 * hyphens.
 */
package com.jalrodex.ad.pigai.util;

/**
 * 昵称检查
 * 
 * 
 */
public class NickNameUtil {
	public static boolean checkNickName(String regex) {
		String regexs = "^[\u4e00-\u9fa5a-zA-Z0-9_-]+$";
		return regex.matches(regexs);

	}
}
