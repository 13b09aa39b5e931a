/*
 * Holds one string value in a public field and has no behaviour.
 */
package com.ixmenix.yijiaren.bean;

public class guanjian {
	public String value;
}
