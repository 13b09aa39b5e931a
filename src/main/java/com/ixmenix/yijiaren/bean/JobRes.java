/*
 * Holds a result code, message, paging info and a list of Article entries.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class JobRes {
	public int code;
	public String message;
	public Page page;
	public List<Article> careers;
}
