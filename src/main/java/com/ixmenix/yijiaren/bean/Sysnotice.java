/*
 * Holds one notice's id, body, update time, user_id and read flag.
 */
package com.ixmenix.yijiaren.bean;

public class Sysnotice {

	public int id;
	public String body;
	public String updated_at;
	public int user_id;
	public boolean is_read;
}
