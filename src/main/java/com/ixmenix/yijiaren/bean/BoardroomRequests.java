/*
 * Boardroom request record naming its sender, the target boardroom, a reason and the update time.
 */
package com.ixmenix.yijiaren.bean;

public class BoardroomRequests {
	public int boardroom_id;
	public String boardroom_name;
	public int id;
	public String reason;
	public String sender_avatar;
	public int sender_id;
	public String sender_name;
	public String updated_at;

}
