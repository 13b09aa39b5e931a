/*
 * Holds a single unread_count integer.
 */
package com.ixmenix.yijiaren.bean;

public class Boarundercount {

	public int unread_count;
}
