/*
 * Holds one student under a teacher as four strings: id, avatar, name and works. Every value,
 * student_works included, stays text, so callers convert it themselves if they need another type.
 */
package com.jalrodex.ad.pigai.bean;

/**
 * 老师名下的一个学生。
 */
public class MyStudentsData {
	private String student_id;
	private String student_avatar;
	private String student_name;
	private String student_works;
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getStudent_avatar() {
		return student_avatar;
	}
	public void setStudent_avatar(String student_avatar) {
		this.student_avatar = student_avatar;
	}
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public String getStudent_works() {
		return student_works;
	}
	public void setStudent_works(String student_works) {
		this.student_works = student_works;
	}
}
