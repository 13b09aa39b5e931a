/*
 * Holds one news item's id, body, creation time, praise and comment counts, and a SimpleUser.
 */
package com.ixmenix.yijiaren.bean;

public class News {
	public int id;
	public String body;
	public String created_at;
	public int praises_count;
	public int comments_count;
	public SimpleUser user;
}
