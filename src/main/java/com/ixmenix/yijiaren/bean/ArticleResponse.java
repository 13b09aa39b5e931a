/*
 * Page of articles, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class ArticleResponse {

	public List<Article> articles;
	public Page page;

}
