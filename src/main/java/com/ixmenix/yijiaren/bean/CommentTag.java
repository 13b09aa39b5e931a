/*
 * Ties a comments id and a post id to a SimpleComment.
 */
package com.ixmenix.yijiaren.bean;

public class CommentTag {

	public int commentsId;
	public int postId;
	public SimpleComment comment;

}
