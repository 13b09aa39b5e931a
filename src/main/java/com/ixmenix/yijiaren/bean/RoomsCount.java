/*
 * Carries a single int count, zero until assigned.
 */
package com.ixmenix.yijiaren.bean;

public class RoomsCount {
	public int count;
}
