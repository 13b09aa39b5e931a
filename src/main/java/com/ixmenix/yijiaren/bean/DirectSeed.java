/*
 * Message snippet holding a body, an update time and a message_type string.
 */
package com.ixmenix.yijiaren.bean;

public class DirectSeed {

	public String body;
	public String updated_at;
	public String message_type;

}
