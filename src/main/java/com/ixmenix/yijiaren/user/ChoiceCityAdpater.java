package com.ixmenix.yijiaren.user;

import android.content.Context;

/**
 * Right pane of ChoiceCity: the cities of the chosen province.
 */
public class ChoiceCityAdpater extends ChoiceRightPaneAdapter {

    public ChoiceCityAdpater(Context context) {
        super(context);
    }

    @Override
    protected void pick(String name) {
        ChoiceCity.getdatac(name);
    }
}
