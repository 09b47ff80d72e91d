/*
 * Serializable result pairing a success flag with an int role marker; the flag starts false and
 * isTeacher starts at 0 until they are set.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class Messages implements Serializable {
	private boolean isSuccess;
	private int isTeacher;//是否是老师 1是老师  0不是老师

	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public int getIsTeacher() {
		return isTeacher;
	}
	public void setIsTeacher(int isTeacher) {
		this.isTeacher = isTeacher;
	}
	
	
	
}
