package com.jalrodex.ad.pigai.test.bean;

/**
 * hot_mark.json 中的一道热门题（GsonTest 把回复读成它的列表）。
 */
public class HotData {
}
