/*
 * Holds one praise entry: the user's id and name, and its update time.
 */
package com.ixmenix.yijiaren.bean;

public class Praises {

	public int user_id;
	public String user_name;
	public String updated_at;

}
