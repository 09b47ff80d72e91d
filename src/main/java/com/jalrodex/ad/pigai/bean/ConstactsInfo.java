/*
 * Carries one contact's name, number and photo as plain get/set pairs. The photo is held as a
 * decoded Bitmap, so each instance keeps its image in memory for as long as it is referenced.
 */
package com.jalrodex.ad.pigai.bean;

import android.graphics.Bitmap;

/**
 * 通讯录中的一个联系人。
 */
public class ConstactsInfo {
	private String mContactsName;
	private String mContactsNumber;
	private Bitmap mContactsPhonto;
	public String getmContactsName() {
		return mContactsName;
	}
	public void setmContactsName(String mContactsName) {
		this.mContactsName = mContactsName;
	}
	public String getmContactsNumber() {
		return mContactsNumber;
	}
	public void setmContactsNumber(String mContactsNumber) {
		this.mContactsNumber = mContactsNumber;
	}
	public Bitmap getmContactsPhonto() {
		return mContactsPhonto;
	}
	public void setmContactsPhonto(Bitmap mContactsPhonto) {
		this.mContactsPhonto = mContactsPhonto;
	}
}
