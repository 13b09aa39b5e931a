/*
 * Holds one entry's title, body, link, three image URLs, location, category, company details and
 * favorite, view and comment counts. The user appears both as flat user_id, user_name and
 * user_avatar fields and as a nested User.
 */
package com.ixmenix.yijiaren.bean;

public class Targets {

	public int id;
	public int user_id;
	public String title;
	public String body;
	public String link;
	public String thumb_s;
	public int favorites_count;
	public int view_count;
	public String image1_url;
	public String image2_url;
	public String image3_url;
	public String user_name;
	public String user_avatar;
	public int company_id;
	public String updated_at;
	public String content;
	public String from;
	public String location;
	public boolean is_favorited;
	public String category;
	public String company_name;
	public String company_avatar_url;
	public int duration;
	public int comments_count;
	public User user;
	public String author;

}
