package com.jalrodex.ad.pigai.bean;

/**
 * 老师布置给学生的一份作业。
 */
public class StudentsHomeWorksData {
	private String title;
	private String add_time;
	private String content;
	private String homework_status;
	private String library_id;
	private String id;
	private String homework_type;
	private String audio;
	private String article;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHomework_status() {
		return homework_status;
	}
	public void setHomework_status(String homework_status) {
		this.homework_status = homework_status;
	}
	public void setLibrary_id(String library_id) {
		this.library_id = library_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
}
