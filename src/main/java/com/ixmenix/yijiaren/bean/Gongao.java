/*
 * Page of Notice entries, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class Gongao {

	public Page page;
	public List<Notice> notices;
}
