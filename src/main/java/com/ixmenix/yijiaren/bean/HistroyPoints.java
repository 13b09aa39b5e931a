/*
 * Page of user_points entries, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class HistroyPoints {

	 public Page page;
	 public List<mtpoints> user_points;
}
