/*
 * Pairs a list of Tool entries with paging info.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class ToolResponse {

	public List<Tool> tools;
	public Page page;

}
