package com.ixmenix.yijiaren.bean;

import java.io.Serializable;

/**
 * An article or a job posting: /articles and /careers answer with the same fields. career_salary
 * and company_id come only with jobs. Serializable, so it travels as an Intent extra.
 */
public class Article implements Serializable {
	/**
	 * Read by Gson from a JSON number too; kept as a String and parsed where an int is needed.
	 */
	private String id;
	private String link;
	private String author;
	public String title;
	public String content;
	public String thumb_s;
	public String from;
	public String updated_at;
	public String career_salary;
	public String company_id;
	public boolean is_favorited;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumb_s() {
		return thumb_s;
	}

	public String getFrom() {
		return from;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getAuthor() {
		return author;
	}

}
