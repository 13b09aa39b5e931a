/*
 * Holds one member's id, name, sign, avatar, phone and role, a friend flag kept as a String, and
 * an accreditation boolean.
 */
package com.ixmenix.yijiaren.bean;

public class Leaguer {
	public int id;
	public String name;
	public String sign;
	public String friend_age;
	public String mobile_phone;
	public String role;
	public String is_friend_of_current_user;
	public boolean is_accredit;
	public String avatar;
}
