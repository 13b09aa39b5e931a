/*
 * Pairs one page of Notice entries, stored under news, with its paging info.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

/**
 * 系统通知
 */
public class NoticeResponse {

	public List<Notice> news;
	public Page page;

}
