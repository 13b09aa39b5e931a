/*
 * Two flags: one for sharing contacts and one for sharing location.
 */
package com.ixmenix.yijiaren.bean;

public class share {
	public boolean share_contacts;
	public boolean share_location;
}
