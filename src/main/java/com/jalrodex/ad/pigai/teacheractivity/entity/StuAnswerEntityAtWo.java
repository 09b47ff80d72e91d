/*
 * Extends the submitted-homework entity with a teacher id, title, teacher mark and mark length,
 * all set through setters only. As a subclass of a Serializable type, it travels through a Bundle
 * the same way.
 */
package com.jalrodex.ad.pigai.teacheractivity.entity;

/**
 * @我的作业：StuAnswerEntity 加上老师与题目。
 */
public class StuAnswerEntityAtWo extends StuAnswerEntity {
	private String teacher_id;
	private String title;
	private String teacher_mark;
	private String mark_length;
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTeacher_mark(String teacher_mark) {
		this.teacher_mark = teacher_mark;
	}
	public void setMark_length(String mark_length) {
		this.mark_length = mark_length;
	}
}
