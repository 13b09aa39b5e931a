/*
 * Five option texts, one in each letter field from A through E.
 */
package com.ixmenix.yijiaren.bean;

public class choice {
	public String A;
	public String B;
	public String C;
	public String D;
	public String E;
}
