/*
 * Carries a single avatar_url string.
 */
package com.ixmenix.yijiaren.bean;

public class Useravar {
	public String avatar_url;
}
