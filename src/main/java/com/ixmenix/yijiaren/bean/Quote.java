/*
 * Holds a quoted entry's id, the quoted user's name and its body.
 */
package com.ixmenix.yijiaren.bean;

public class Quote {

	public int id;
	public String user_name;
	public String body;

}
