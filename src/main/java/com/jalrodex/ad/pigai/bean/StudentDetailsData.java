/*
 * Serializable record of one student's answer to a question. It holds the question's marking
 * statistics, the student's recording and score, and the teacher's review recording, score and
 * time. Every field except count is a String returned as stored. count is an int and reads 0 until
 * setCount is called.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class StudentDetailsData implements Serializable{
	/*
	 * id | student_answer | answer_length | teacher_mark | teacher_name |
	 * teacher_avatar| mark_length | add_time | mark_times | student_avatar |
	 * student_score | content
	 */
	private String total_count;//此题已批改人数
	private String mark_count;//	此题已点评次数
	private String mark_average;//	此题平均点评分数
	private String student_name;// 名字
	private String student_avatar;// 头像
	private String id;
	private String content;//题
	private String student_answer;// 学生录音
	/**
	 * Duration of student_answer, stored as text.
	 */
	private String answer_length;
	private String student_score;// 学生分数
	private String add_time;// 学生提交答案时间
	private String teacher_name;// 老师名字
	private String teacher_avatar;// 老师头像
	private String teacher_mark; //老师点评录音
	/**
	 * Duration of teacher_mark, stored as text.
	 */
	private String mark_length;
	private String teacher_score;// 老师点评分数
	private String mark_time;// 老师批改时间
	/**
	 * The only primitive field, so it reads 0 rather than null when never set.
	 */
	private int count;
	private String student_role;// 1初级 2中级 3高级 (学生等级)
	public String getTotal_count() {
		return total_count;
	}
	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}
	public String getMark_count() {
		return mark_count;
	}
	public void setMark_count(String mark_count) {
		this.mark_count = mark_count;
	}
	public String getMark_average() {
		return mark_average;
	}
	public void setMark_average(String mark_average) {
		this.mark_average = mark_average;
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
	public String getStudent_score() {
		return student_score;
	}
	public void setStudent_score(String student_score) {
		this.student_score = student_score;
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
	public String getTeacher_avatar() {
		return teacher_avatar;
	}
	public void setTeacher_avatar(String teacher_avatar) {
		this.teacher_avatar = teacher_avatar;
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
	public String getTeacher_score() {
		return teacher_score;
	}
	public void setTeacher_score(String teacher_score) {
		this.teacher_score = teacher_score;
	}
	public String getMark_time() {
		return mark_time;
	}
	public void setMark_time(String mark_time) {
		this.mark_time = mark_time;
	}
	public int getCount() {
		return count;
	}
	/**
	 * Accepts any int, including negatives; no range is enforced.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	public String getStudent_role() {
		return student_role;
	}
	public void setStudent_role(String student_role) {
		this.student_role = student_role;
	}
	

}
