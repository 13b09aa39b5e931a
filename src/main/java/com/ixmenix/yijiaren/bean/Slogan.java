/*
 * Holds one entry's id, category and picture string.
 */
package com.ixmenix.yijiaren.bean;

public class Slogan {
	public int id;
	public String category;
	public String picture;
}
