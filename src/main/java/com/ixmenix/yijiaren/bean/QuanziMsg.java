/*
 * Holds one message with its sender, toId, text and long send time, plus a list of nested
 * QuanziMsg comments, so replies can nest to any depth.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

/**
 * 圈子聊天的消息
 */
public class QuanziMsg {

	public int id;
	public String senderId;
	public String nicename;
	public String msg;
	public String sign;
	public long sendTime;
	public String toId;
	public List<QuanziMsg> comments;

}
