/*
 * One balance record: id, balance as a double, update time, action text and user.
 */
package com.ixmenix.yijiaren.bean;

public class money {
	public int id;
	public double balances;
	public String updated_at;
	public String action;
	public User user;
}
