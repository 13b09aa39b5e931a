/*
 * Reply holding a message and a numeric code.
 */
package com.ixmenix.yijiaren.bean;

public class Dakares {

	public String message;
	public int code;

}
