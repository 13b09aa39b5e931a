/*
 * Holds a join count as an integer and a success value as a string.
 */
package com.ixmenix.yijiaren.bean;

public class leftcompany {
	public int joins_count;
	public String success;
}
