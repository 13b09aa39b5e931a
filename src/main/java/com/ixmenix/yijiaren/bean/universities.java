/*
 * Wraps a list of universitie entries, one for each province.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class universities {
	public List<universitie> provinces;
}
