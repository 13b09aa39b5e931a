/*
 * Holds a result code, a message, paging info and a list of Withdraw entries.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class WithdrawRes {
	public int code;
	public String message;
	public Page page;
	public List<Withdraw> withdraw_requests;
}
