/*
 * Page whose careers list holds Article objects, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class CareerResponse {

	public List<Article> careers;
	public Page page;

}
