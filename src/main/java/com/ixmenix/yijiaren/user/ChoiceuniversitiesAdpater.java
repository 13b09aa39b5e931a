package com.ixmenix.yijiaren.user;

import android.content.Context;

/**
 * Right pane of ChoicedreegActivity: the universities of the chosen province.
 */
public class ChoiceuniversitiesAdpater extends ChoiceRightPaneAdapter {

    public ChoiceuniversitiesAdpater(Context context) {
        super(context);
    }

    @Override
    protected void pick(String name) {
        ChoicedreegActivity.getdatac(name);
    }
}
