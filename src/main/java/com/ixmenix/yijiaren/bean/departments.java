/*
 * Wraps a single array of department name strings in one field.
 */
package com.ixmenix.yijiaren.bean;

public class departments {
	public String[] departments;
}
