/*
 * Serializable company profile holding counters, contact details, joined and notice state, several
 * URL fields, location and industry, so it can go through standard Java serialization.
 */
package com.ixmenix.yijiaren.bean;

import java.io.Serializable;

public class Company implements Serializable {

	public String address;
	public String avatar;
	public String updated_at;
	public String email;
	public String summary;
	public int influences;
	public int points;
	public int supplies_count;
	public int joins_count;
	public int id;
	public int levels;
	public int articles_count;
	public String notices_updated_at;
	public String name;
	public String mobile_phone;
	public boolean is_joined;
    public int notices_count;
    public int balance;
	public String url_roster;
	public String url_company;
	public String url_welfare;
	public String location;
    public String wechat_account;
    public String industry;

}
