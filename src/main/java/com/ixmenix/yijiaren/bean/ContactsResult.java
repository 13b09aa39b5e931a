/*
 * Contact lookup result with name, phone, sign and several boolean flags; sortLetters is private
 * and is read and written only through its accessors.
 */
package com.ixmenix.yijiaren.bean;

public class ContactsResult {
	public String name;
	public int id;
	public String avatar;
	public String mobile_phone;
	public String sign;
	public boolean is_friend;
	public boolean is_request;
	public boolean is_accredit;
	public boolean yaoqing;

	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sort) {
		this.sortLetters = sort;
	}

}
