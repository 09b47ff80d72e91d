/*
 * Maps Tittle onto PiGaiData's title, so getTittle and getTitle read the same value.
 */
package com.jalrodex.ad.pigai.bean;

/**
 * 老师批改列表中的一份作业：即 PiGaiData，只是题目叫 Tittle。
 */
public class JalroDexDeData extends PiGaiData {
	public String getTittle() {
		return getTitle();
	}
	public void setTittle(String tittle) {
		setTitle(tittle);
	}
}
