/*
 * Flattens a Comment into plain fields, pulling the commenter's id, name and avatar out of its
 * nested user, so readers of this object need no User.
 */
package com.ixmenix.yijiaren.bean;

public class SimpleComment {

	public int id;
	public String body;
	public String created_at;

	public int user_id;
	public String user_name;
	public String user_avatar;

	public int quote_user_id;
	public String quote_user_name;
	public String quote_body;

	public String updated_at;

	public SimpleComment(Comment comment) {
		this.quote_user_id = comment.quote_user_id;
		this.id = comment.id;
		this.body = comment.body;
		this.quote_body = comment.quote_body;
		this.created_at = comment.created_at;
		// Integer.parseInt turns the String id into an int, so "42" becomes 42. A null or
		// non-numeric id throws NumberFormatException, and a null comment.user throws before it is
		// parsed.
		this.user_id = Integer.parseInt(comment.user.id);
		this.user_name = comment.user.uName;
		this.user_avatar = comment.user.avatar;
		this.quote_user_name = comment.quote_user_name;
		this.updated_at = comment.updated_at;
	}
}
