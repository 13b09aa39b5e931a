/*
 * One entry that pairs a name string with an integer id.
 */
package com.ixmenix.yijiaren.bean;

public class industroys {
	public String name;
	public int id;
}
