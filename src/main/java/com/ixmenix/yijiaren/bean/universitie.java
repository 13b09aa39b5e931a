/*
 * Pairs a province name with the array of its university names.
 */
package com.ixmenix.yijiaren.bean;

public class universitie {
	public String province;
	public String[] universities;
}
