/*
 * Wraps a list of guanjian entries under categories_subs.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class SearchResult {
	
	public List<guanjian> categories_subs;

}
