/*
 * Wraps a single array of key strings in one public field.
 */
package com.ixmenix.yijiaren.bean;

public class key {
	public String[] keys;
}
