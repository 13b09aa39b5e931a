/*
 * Holds two unread counters as ints and six last-activity timestamps kept as Strings, one for each
 * kind of event.
 */
package com.ixmenix.yijiaren.bean;

/**
 * 新消息的时间计数器
 */
public class NewTime {

	public int unread_activity_count;
	public int bingo_count;
	public String last_comment_reply_at;
	public String last_demand_bid_at;
	public String last_direct_seed_at;
	public String last_friend_request_at;
	public String last_user_notice_at;
	public String last_user_point_at;

}
