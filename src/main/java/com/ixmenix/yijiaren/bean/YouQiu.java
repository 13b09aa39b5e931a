/*
 * Data holder for one listing: title, category, text, place, link, up to three image URLs, author
 * details, and view, comment and favourite counts.
 */
package com.ixmenix.yijiaren.bean;

public class YouQiu {
	public String id;
	public String title;
	public String category;
	public String content;
	public String location;
	public String link;
	public boolean is_active;
	public String view_count;
	public int duration;
	public String image1_url;
	public String image2_url;
	public String image3_url;
	public String user_id;
	public String updated_at;
	public String user_name;
	public String user_avatar;
	public int comments_count;
	public int favorites_count;
}
