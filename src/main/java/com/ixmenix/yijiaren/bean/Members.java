/*
 * Wraps a list of Leaguer entries, which stays null until assigned.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class Members {
	public List<Leaguer> members;
}
