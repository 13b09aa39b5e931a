/*
 * Page of user_balances entries as Record, returned with a code and a message.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class Deposit {

	public List<Record> user_balances;
	public  Page page;
	public int code;
	public String message;

}
