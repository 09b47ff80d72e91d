/*
 * Plain string holder for one featured question's id, content and category. None of the values is
 * validated or converted.
 */
package com.jalrodex.ad.pigai.bean;

/**
 * 精华题目，categroy 照服务器的拼写。
 */
public class JingHuaData {
	private String id;
	private String content;
	private String categroy;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCategroy() {
		return categroy;
	}
	public void setCategroy(String categroy) {
		this.categroy = categroy;
	}
}
