package com.ixmenix.yijiaren.bean;

/**
 * 用于 News 的 user 字段
 */
public class SimpleUser {

	/**
	 * Slimmer user for News; id is an int here, unlike User.id.
	 */
	public int id;
	public String name;
	public String sign;
	public String avatar;
	public String mobile_phone;
	public int points;
	public boolean is_friend_of_current_user;

}
