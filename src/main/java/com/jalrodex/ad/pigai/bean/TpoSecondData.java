package com.jalrodex.ad.pigai.bean;

/**
 * TPO 题目（braindumps 中的一项）。
 */
public class TpoSecondData {
	private String id;
	private String title;
	private String tpo_title;
	private String content;
	private String article;
	private String audio;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTpo_title() {
		return tpo_title;
	}
	public void setTpo_title(String tpo_title) {
		this.tpo_title = tpo_title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getArticle() {
		return article;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
}
