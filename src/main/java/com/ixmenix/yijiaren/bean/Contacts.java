/*
 * User with a state field that holds one of the three constants 0, 1 or 2.
 */
package com.ixmenix.yijiaren.bean;

public class Contacts extends User{
	public static final int StateNonUser = 0;
	public static final int StateAppUser = 1;
	public static final int StateFriend = 2;

	public int state;


}
