/*
 * Wraps a list of User entries under users.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class ResUsers {
	public List<User> users;
}
