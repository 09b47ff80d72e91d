/*
 * Holds one submitted homework as strings and is Serializable so it can travel in a Bundle. No
 * serialVersionUID is declared, so adding, removing or retyping fields changes the default one,
 * and earlier serialized copies then fail to deserialize. Every field has to stay serializable.
 */
package com.jalrodex.ad.pigai.teacheractivity.entity;

import java.io.Serializable;

/**
 * 学生提交的一份作业，经 Bundle 传给 TeacherPiGaiActivity。
 */
public class StuAnswerEntity implements Serializable {
	/**
	 * Every value is text, including the score, status and length values; callers parse them.
	 */
	private String id;
	private String student_id;
	private String username;
	private String avatar;
	private String content;
	private String add_time;
	private String student_answer;
	private String answer_length;
	private String homework_status;
	private String student_score;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getStudent_answer() {
		return student_answer;
	}
	public void setStudent_answer(String student_answer) {
		this.student_answer = student_answer;
	}
	public String getAnswer_length() {
		return answer_length;
	}
	public void setAnswer_length(String answer_length) {
		this.answer_length = answer_length;
	}
	public String getHomework_status() {
		return homework_status;
	}
	public void setHomework_status(String homework_status) {
		this.homework_status = homework_status;
	}
	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}
}
