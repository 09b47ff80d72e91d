/*
 * Holds one entry of the more-apps list as plain fields filled through setters. Only download,
 * introduction, name, picture and upload can be read back here. The timestamps stay as text and
 * are not parsed.
 */
package com.evnevo.more.domain;

/**
 * 更多应用列表中的一个应用。
 */
public class More {
	private int id;
	private String category;
	private String created_at;
	private String download;
	private String introduction;
	private String name;
	private String picture;
	private String updated_at;
	private String upload;
	public void setId(int id) {
		this.id = id;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public String getUpload() {
		return upload;
	}
	public void setUpload(String upload) {
		this.upload = upload;
	}
}
