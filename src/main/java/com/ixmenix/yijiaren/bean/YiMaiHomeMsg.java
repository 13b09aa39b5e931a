/*
 * Extends Bean with an id, a target user id, the last activity time, the last message body and a
 * message count.
 */
package com.ixmenix.yijiaren.bean;

import com.ixmenix.yijiaren.base.Bean;

public class YiMaiHomeMsg extends Bean {
	public String id;
	public String target_user_id;
	public String last_active_at;
	public String last_message_body;
	public int messages_count;
}
