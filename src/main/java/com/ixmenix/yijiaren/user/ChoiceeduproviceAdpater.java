package com.ixmenix.yijiaren.user;

import android.content.Context;

import com.ixmenix.yijiaren.bean.universitie;

/**
 * Left pane of ChoicedreegActivity: the provinces of the universities.
 */
public class ChoiceeduproviceAdpater extends ChoiceLeftPaneAdapter<universitie> {

    public ChoiceeduproviceAdpater(Context context) {
        super(context);
    }

    @Override
    protected String name(universitie item) {
        return item.province;
    }

    @Override
    protected void pick(String name) {
        ChoicedreegActivity.getdatap(name);
        ChoicedreegActivity.getdatac(null);
    }
}
