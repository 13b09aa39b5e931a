/*
 * Two counts, for demands and for services, both held as strings.
 */
package com.ixmenix.yijiaren.bean;

public class YouQiucount {
	public String demands_count;
	public String services_count;
}
