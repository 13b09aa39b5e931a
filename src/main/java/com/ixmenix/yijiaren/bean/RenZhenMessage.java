/*
 * Holds next_accredit_time as an int, an image URL, a state string and an accreditation flag.
 */
package com.ixmenix.yijiaren.bean;

/**
 * 认证类
 */
public class RenZhenMessage {

	public int next_accredit_time;
	public String image_url;
	public String state;
	public boolean is_accredit;

}
