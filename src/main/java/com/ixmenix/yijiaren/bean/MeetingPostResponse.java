/*
 * Pairs paging info with one page of Post entries stored under direct_seeds.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class MeetingPostResponse {

	public Page page;
	public List<Post> direct_seeds;

}
