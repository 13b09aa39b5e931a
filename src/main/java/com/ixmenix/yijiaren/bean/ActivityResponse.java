/*
 * Page of activity posts, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class ActivityResponse {

	public List<Post> activities;
	public Page page;

}
