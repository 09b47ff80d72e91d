/*
 * Holds the outcome of one request as an int code with its message text, along with the profile
 * fields that a login reply fills in. Fields that a reply does not set stay null.
 */
package com.jalrodex.ad.pigai.bean;

/**
 * UserEngine 每次请求的结果：code 与提示，登录时另有用户信息。
 */
public class UserData {
	/**
	 * Defaults to 0 when setCode never runs, so a reply without a code reads as 0.
	 */
	private int code;
	private String description;
	private String id;
	private String avatar;
	private String username;
	private String role;
	private String add_time;
	private String answer_length;
	private String tecaherId;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getAnswer_length() {
		return answer_length;
	}
	public void setAnswer_length(String answer_length) {
		this.answer_length = answer_length;
	}
	public String getTecaherId() {
		return tecaherId;
	}
	public void setTecaherId(String tecaherId) {
		this.tecaherId = tecaherId;
	}
}
