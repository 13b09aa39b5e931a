package com.ixmenix.yijiaren.home;

import android.content.Context;

/**
 * One company's info posts (ZiXunActivity): the rows of CompanyserviceAdpter.
 */
public class ZiXunAdpater extends CompanyserviceAdpter
{
	public ZiXunAdpater(Context context)
	{
		super(context);
	}
}
