/*
 * Adds a TPO title, article text and an audio value to the inherited id, title and content. All
 * are plain strings with no checks.
 */
package com.jalrodex.ad.pigai.bean;

/**
 * TPO 题目（braindumps 中的一项）。
 */
public class TpoSecondData extends TiKuData {
	private String tpo_title;
	private String article;
	private String audio;
	public String getTpo_title() {
		return tpo_title;
	}
	public void setTpo_title(String tpo_title) {
		this.tpo_title = tpo_title;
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
