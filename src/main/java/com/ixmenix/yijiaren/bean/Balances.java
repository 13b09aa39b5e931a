/*
 * Page of user_balances entries, returned with a status code and a message.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class Balances {

	public List<money> user_balances;
	public Page page;
	public int code;
	public String message;

}
