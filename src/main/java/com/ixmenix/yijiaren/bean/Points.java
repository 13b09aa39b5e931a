/*
 * Extends Bean with point and balance values kept as Strings, plus an isAppend flag.
 */
package com.ixmenix.yijiaren.bean;

import com.ixmenix.yijiaren.base.Bean;

public class Points extends Bean {

	public String points;
	public String user_points;
	public String user_balances;
	public boolean isAppend;

}
