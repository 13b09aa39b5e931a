/*
 * Holds one notice's id, title, link, thumb_s, content, view count, author and update time.
 */
package com.ixmenix.yijiaren.bean;

/**
 * 系统公告
 */
public class Notice {

	public int id;
	public String title;
	public String link;
	public String thumb_s;
	public String content;
	public int view_count;
	public String author;
	public String updated_at;

}
