/*
 * Holds one entry's id, its amount as a double, an action and an update time.
 */
package com.ixmenix.yijiaren.bean;

/**
 * 金币列表成员
 */
public class Record {

	public int id;
	public double amount;
	public String action;
	public String updated_at;

}
