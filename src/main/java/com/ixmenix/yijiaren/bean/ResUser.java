/*
 * Wraps a User together with the viewer's friend flag and friend age.
 */
package com.ixmenix.yijiaren.bean;

public class ResUser {
	public User user;
	public boolean is_friend_of_current_user;
	public String friend_age;
}
