/*
 * Holds current_page, num_pages and limit_value as ints, each zero until set.
 */
package com.ixmenix.yijiaren.bean;

public class Page {

	public int current_page;
	public int num_pages;
	public int limit_value;

}
