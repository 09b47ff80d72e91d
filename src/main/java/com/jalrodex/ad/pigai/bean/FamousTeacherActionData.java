/*
 * Serializable holder for one teacher-marked answer: the question content, the student's recording
 * and its length, the teacher's marking recording and its length, names and avatars for both
 * people, and homework details. Every value is a String that is stored and returned as given, with
 * no parsing or checks, so nulls pass straight through. TeacherActionListViewAdapter1 reads the
 * content, both recording references and both lengths to build and play each row.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class FamousTeacherActionData implements Serializable{
	/*
	 * id | student_answer | answer_length | teacher_mark | teacher_name | teacher_avatar| mark_length | add_time | mark_times | student_avatar | student_score  | content | teacher_avatar |student_role|title|homework_type
	 */
	
	private String student_name; //名字
	private String student_avatar;//头像
	private String add_time;      //时间
	private String teacher_name;  //名字
	private String teacher_avatar;  //头像
	private String mark_time;       //时间
	private String id;
	/**
	 * May be null; the adapter trims it when present and shows an empty text otherwise.
	 */
	private String content;        //题
	/**
	 * Matched with equals against a view tag in the adapter's click handler, so it must be the
	 * same string that getView placed in that tag.
	 */
	private String student_answer; //考后录音
	/**
	 * Kept as text; the adapter appends it to the row label and to the sent message without
	 * converting it to a number.
	 */
	private String answer_length;
	/**
	 * Plays the same part for the teacher's recording as student_answer does for the student's,
	 * with mark_length as its duration.
	 */
	private String teacher_mark;   //batch_answer_audio
	private String mark_length;
	private String student_score;
	private String student_role;
	private String title;
	private String homework_type;//1为口语 2为作文
	private String audio;//答案录音
	private String article;//作文文章（有文章则为作文）
	private String thumbnails;//题目小图
	private String large_image;//题目大图
	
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
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getMark_time() {
		return mark_time;
	}
	public void setMark_time(String mark_time) {
		this.mark_time = mark_time;
	}
	public String getTeacher_avatar() {
		return teacher_avatar;
	}
	public void setTeacher_avatar(String teacher_avatar) {
		this.teacher_avatar = teacher_avatar;
	}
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
	public String getTeacher_mark() {
		return teacher_mark;
	}
	public void setTeacher_mark(String teacher_mark) {
		this.teacher_mark = teacher_mark;
	}
	public String getMark_length() {
		return mark_length;
	}
	public void setMark_length(String mark_length) {
		this.mark_length = mark_length;
	}
	public String getStudent_score() {
		return student_score;
	}
	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}
	public String getStudent_role() {
		return student_role;
	}
	public void setStudent_role(String student_role) {
		this.student_role = student_role;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returned as the raw string, so callers compare it against text such as "2" rather than an
	 * int.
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
	 * Like thumbnails, returned exactly as set, with no check that the value is well-formed.
	 */
	public String getLarge_image() {
		return large_image;
	}
	public void setLarge_image(String large_image) {
		this.large_image = large_image;
	}
	
	
}
