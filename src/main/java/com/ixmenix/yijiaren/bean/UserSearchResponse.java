/*
 * Pairs a list of User entries with paging info.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

/**
 * 普通人搜索结果
 */
public class UserSearchResponse {

	public List<User> users;
	public Page page;

}
