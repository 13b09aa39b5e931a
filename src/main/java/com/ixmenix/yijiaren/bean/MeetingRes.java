/*
 * Carries only an unread count as an int, zero until assigned.
 */
package com.ixmenix.yijiaren.bean;

public class MeetingRes {
	public int unread_count;
}
