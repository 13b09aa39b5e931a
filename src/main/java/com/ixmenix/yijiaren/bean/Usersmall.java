/*
 * Holds a compact user: id, name, sign, avatar, phone and an accreditation flag.
 */
package com.ixmenix.yijiaren.bean;

public class Usersmall {
	public int id;
	public String name;
	public String sign;
	public String avatar;
	public String mobile_phone;
	public boolean is_accredit;

}
