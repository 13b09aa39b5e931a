/*
 * Pairs a province name with the array of its city names.
 */
package com.ixmenix.yijiaren.bean;

public class provincess {
	public String province;
	public String[] cities;
}
