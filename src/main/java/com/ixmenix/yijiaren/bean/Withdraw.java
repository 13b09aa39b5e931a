/*
 * Holds one entry's id, balances, full name, user id, state, update time and alipay account, all
 * as Strings.
 */
package com.ixmenix.yijiaren.bean;

public class Withdraw {

	public String id;
	public String balances;
	public String full_name;
	public String user_id;
	public String state;
	public String updated_at;
	public String alipay_account;

}
