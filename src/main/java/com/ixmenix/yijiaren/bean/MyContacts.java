/*
 * Holds one contact's id, display name, number and a sortKey string.
 */
package com.ixmenix.yijiaren.bean;

public class MyContacts {

	public int contact_id;
	public String name;
	public String number;
	public String sortKey;

}
