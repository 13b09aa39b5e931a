/*
 * Page of comments, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class CommentResponse {

	public List<Comment> comments;
	public Page page;

}
