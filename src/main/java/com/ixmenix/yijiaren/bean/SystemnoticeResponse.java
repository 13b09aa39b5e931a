/*
 * Pairs a list of Sysnotice entries with paging info.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class SystemnoticeResponse {
	public List<Sysnotice> user_notices;
	public Page page;
}
