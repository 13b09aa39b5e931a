package com.ixmenix.yijiaren.home;

import android.content.Context;

import com.ixmenix.yijiaren.bean.Notice;
import com.ixmenix.yijiaren.company.CompanyAdapter;

/**
 * 厂商公告: a company's notices in the notice_cell rows of the home feed, counting views instead of
 * naming the source.
 */
public class CompanyNoticeAdpater extends CompanyAdapter {

	public CompanyNoticeAdpater(Context context) {
		super(context);
	}

	@Override
	protected String count(Notice notice) {
		return "浏览：" + notice.view_count;
	}
}
