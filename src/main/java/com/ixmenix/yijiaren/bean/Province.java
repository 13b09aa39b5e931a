/*
 * Wraps a list of provincess entries under provinces.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class Province {
	public List<provincess> provinces;

}
