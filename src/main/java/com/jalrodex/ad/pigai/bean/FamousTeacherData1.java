/*
 * Serializable holder for a teacher's profile in a second field layout, where the marking count
 * and the rating are named correct_count and high_opinion; every value is a plain string.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class FamousTeacherData1 implements Serializable{

	/*
	 * "id": "老师id	",
"teacher_avatar": "老师头像	", 
"teacher_name": "老师名称",
"correct_count": "老师批改量（份	", 
"high_opinio": "老师好评率（百分比	", 
"profile": "老师简介	"
	 */
	private String id;
	private String teacher_avatar;
	private String teacher_name;
	private String correct_count;
	private String high_opinion;
	private String profile;
	
	
	
	/**
	 * Joins all six fields into one line and prints unset fields as null. For example, an object
	 * with only id "7" set prints FamousTeacherData [id=7, teacher_avatar=null, teacher_name=null,
	 * correct_count=null, high_opinion=null, profile=null].
	 */
	@Override
	public String toString() {
		return "FamousTeacherData [id=" + id + ", teacher_avatar="
				+ teacher_avatar+ ", teacher_name=" + teacher_name + ", correct_count="
				+ correct_count + ", high_opinion=" + high_opinion + ", profile="
				+ profile + "]";
	}
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTeacher_avatar() {
		return teacher_avatar;
	}
	public void setTeacher_avatar(String teacher_avatar) {
		this.teacher_avatar = teacher_avatar;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getCorrect_count() {
		return correct_count;
	}
	public void setCorrect_count(String correct_count) {
		this.correct_count = correct_count;
	}
	public String getHigh_opinion() {
		return high_opinion;
	}
	public void setHigh_opinion(String high_opinion) {
		this.high_opinion = high_opinion;
	}
	
	
}
