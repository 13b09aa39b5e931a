/*
 * Holds one note's id, sender name, body, creation time and boardroom name.
 */
package com.ixmenix.yijiaren.bean;

public class Note {
	public int id;
	public String sender_name;
	public String body;
	public String created_at;
	public String boardroom_name;
}
