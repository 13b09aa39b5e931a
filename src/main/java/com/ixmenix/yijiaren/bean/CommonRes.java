/*
 * Wraps a friends list of User objects and has only an empty constructor.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class CommonRes {

	public List<User> friends;
	public CommonRes() {
	}

}
