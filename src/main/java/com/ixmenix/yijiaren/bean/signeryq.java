/*
 * Wraps one YouQiu listing in a single field named supply.
 */
package com.ixmenix.yijiaren.bean;

public class signeryq {
	public YouQiu supply;
}
