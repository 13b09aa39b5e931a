/*
 * Holds page info, a has_bidded flag and the list of QiangDan entries.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class qiangdanresponse {
	public Page page;
	public boolean has_bidded;
	public List<QiangDan> demand_bid;
}
