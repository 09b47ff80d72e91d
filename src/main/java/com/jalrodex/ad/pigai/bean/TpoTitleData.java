/*
 * Serializable pair of a question's sequence number and title, both held as strings, so a number
 * written as 03 keeps its leading zero.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class TpoTitleData  implements Serializable{

	/*
	 * "num": "题序号",
      "tpoTitle": "题目标题
	 */
	private String tpoTitle;
	private String num;
	public String getTpoTitle() {
		return tpoTitle;
	}
	public void setTpoTitle(String tpoTitle) {
		this.tpoTitle = tpoTitle;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
}
