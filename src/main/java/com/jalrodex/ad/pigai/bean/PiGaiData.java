/*
 * Serializable record of one marking job that links a student's submitted answer to the teacher
 * who marks it. It also carries display data for both people, the teacher's statistics and the
 * homework question. All fields are Strings whose getters and setters store and return values
 * unchanged, so status, type and length codes stay text and nulls pass through. toString prints
 * only the core marking fields, for logging.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class PiGaiData implements Serializable {
	/*
	 * id | student_id | student_answer | student_score | teacher_id | content
	 * | teacher_mark | add_time | mark_time | homework_status |library_id
	 */

	private String id;
	private String student_id;
	/**
	 * Reference to the student's answer recording; answer_length holds its duration as text.
	 */
	private String student_answer;
	private String student_score;
	private String teacher_id;
	private String content;
	/**
	 * Reference to the teacher's marking recording, paired with mark_length.
	 */
	private String teacher_mark;
	private String add_time;
	private String answer_length;
	private String mark_time;
	private String mark_length;
	private String homework_status;// 批改状态 0：未批改 1：已批改 2：已点评 3：老师已帮忙！
	private String library_id;//题库id

	private String student_name;// 名字
	private String student_avatar;// 头像
	private String teacher_name;// 名字
	private String teacher_avatar;// 老师头像
	/**
	 * Kept beside teacher_average as a separate string; nothing here derives one from the other.
	 */
	private String teacher_score;
	
	
	private String teacher_count;//老师已批改份数
	private String teacher_des;//老师简介
	private String teacher_average;//老师平均分
	private String student_role;//1初级 2中级 3高级 (学生等级)
	private String title;//题目
	
	
	private String homework_type;//1为口语 2为作文
	private String audio;//答案录音
	private String article;//作文文章（有文章则为作文）
	private String thumbnails;//题目小图
	private String large_image;//题目大图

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

	public String getStudent_score() {
		return student_score;
	}

	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	/**
	 * Covers id through mark_length only, and leaves out status, library id, names, avatars,
	 * teacher statistics and question fields. For example, an object with only id "3" and
	 * student_id "9" set prints PiGaiData [id=3, student_id=9, student_answer=null, ...,
	 * mark_length=null].
	 */
	@Override
	public String toString() {
		return "PiGaiData [id=" + id + ", student_id=" + student_id
				+ ", student_answer=" + student_answer + ", student_score="
				+ student_score + ", teacher_id=" + teacher_id + ", content="
				+ content + ", teacher_mark=" + teacher_mark + ", add_time="
				+ add_time + ", answer_length=" + answer_length
				+ ", mark_time=" + mark_time + ", mark_length=" + mark_length
				+ "]";
	}

	public String getAnswer_length() {
		return answer_length;
	}

	public void setAnswer_length(String answer_length) {
		this.answer_length = answer_length;
	}

	public String getMark_length() {
		return mark_length;
	}

	public void setMark_length(String mark_length) {
		this.mark_length = mark_length;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStudent_answer() {
		return student_answer;
	}

	public void setStudent_answer(String student_answer) {
		this.student_answer = student_answer;
	}

	public String getTeacher_mark() {
		return teacher_mark;
	}

	public void setTeacher_mark(String teacher_mark) {
		this.teacher_mark = teacher_mark;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getMark_time() {
		return mark_time;
	}

	public void setMark_time(String mark_time) {
		this.mark_time = mark_time;
	}

	/**
	 * Returns the status code as text, so callers compare it with strings such as "1" rather than
	 * ints; it is null when never set.
	 */
	public String getHomework_status() {
		return homework_status;
	}

	public void setHomework_status(String homework_status) {
		this.homework_status = homework_status;
	}

	public String getLibrary_id() {
		return library_id;
	}

	public void setLibrary_id(String library_id) {
		this.library_id = library_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStudent_name() {
		return student_name;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public String getStudent_avatar() {
		return student_avatar;
	}

	public void setStudent_avatar(String student_avatar) {
		this.student_avatar = student_avatar;
	}


	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getTeacher_avatar() {
		return teacher_avatar;
	}

	public void setTeacher_avatar(String teacher_avatar) {
		this.teacher_avatar = teacher_avatar;
	}
	

	public String getTeacher_score() {
		return teacher_score;
	}

	public void setTeacher_score(String teacher_score) {
		this.teacher_score = teacher_score;
	}

	public String getTeacher_count() {
		return teacher_count;
	}

	public void setTeacher_count(String teacher_count) {
		this.teacher_count = teacher_count;
	}

	public String getTeacher_des() {
		return teacher_des;
	}

	public void setTeacher_des(String teacher_des) {
		this.teacher_des = teacher_des;
	}

	public String getTeacher_average() {
		return teacher_average;
	}

	public void setTeacher_average(String teacher_average) {
		this.teacher_average = teacher_average;
	}

	/**
	 * Returned unchanged; the level labels in the field comment are not applied here.
	 */
	public String getStudent_role() {
		return student_role;
	}

	public void setStudent_role(String student_role) {
		this.student_role = student_role;
	}

	/**
	 * Text code like homework_status, and null if never set.
	 */
	public String getHomework_type() {
		return homework_type;
	}

	public void setHomework_type(String homework_type) {
		this.homework_type = homework_type;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	/**
	 * Returned as stored; deciding whether article text is present is left to the caller.
	 */
	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	/**
	 * Paired with thumbnails; both are plain strings with no check on their form.
	 */
	public String getLarge_image() {
		return large_image;
	}

	public void setLarge_image(String large_image) {
		this.large_image = large_image;
	}

	

	
}
