/*
 * Data holder for one demand: its text, place, link and three image URLs, plus the posting user's
 * id, name, avatar, sign and phone.
 */
package com.ixmenix.yijiaren.bean;

public class demand {
	public int id;
	public String title;
	public String content;
	public int view_count;
	public String link;
	public String location;
	public int user_id;
	public String user_name;
	public String user_avatar;
	public String updated_at;
	public String user_sign;
	public String image1_url;
	public String image2_url;
	public String image3_url;
	public String user_mobile_phone;
}
