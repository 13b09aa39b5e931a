/*
 * One points record: id, integer points, update time and action text.
 */
package com.ixmenix.yijiaren.bean;

public class mtpoints {
	public int id;
	public int points;
	public String updated_at;
	public String action;
}
