/*
 * Serializable holder for one teacher's profile entry (avatar, name, marking count, rating and
 * introduction), all kept as plain strings.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class FamousTeacherData implements Serializable{

	/*
	 * "id": "老师id	",
"teacher_avatar": "老师头像	", 
"teacher_name": "老师名称",
"teacher_correct": "老师批改量（份	", 
"teacher_score": "老师好评率（百分比	", 
"profile": "老师简介	"
	 */
	private String idaa;
	private String teacher_avatar;
	private String teacher_name;
	private String teacher_correct;
	private String teacher_score;
	private String profile;
	public String getId() {
		return idaa;
	}
	public void setId(String id) {
		this.idaa = id;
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
	/**
	 * Count and rating stay strings as set, e.g. a rating is never parsed into a percentage number
	 * here.
	 */
	public String getTeacher_correct() {
		return teacher_correct;
	}
	public void setTeacher_correct(String teacher_correct) {
		this.teacher_correct = teacher_correct;
	}
	public String getTeacher_score() {
		return teacher_score;
	}
	public void setTeacher_score(String teacher_score) {
		this.teacher_score = teacher_score;
	}
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	
	
}
