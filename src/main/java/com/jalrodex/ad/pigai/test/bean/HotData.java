package com.jalrodex.ad.pigai.test.bean;

/**
 * hot_mark.json 中的一道热门题（GsonTest 用 Gson 按字段名填入）。
 */
public class HotData {
	private String id;
	private String title;
	private String content;
}
