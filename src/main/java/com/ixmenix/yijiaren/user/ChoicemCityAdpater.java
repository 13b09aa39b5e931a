package com.ixmenix.yijiaren.user;

import android.content.Context;

/**
 * Right pane of ChoiceHometown: the cities of the chosen province.
 */
public class ChoicemCityAdpater extends ChoiceRightPaneAdapter {

    public ChoicemCityAdpater(Context context) {
        super(context);
    }

    @Override
    protected void pick(String name) {
        ChoiceHometown.getdatac(name);
    }
}
