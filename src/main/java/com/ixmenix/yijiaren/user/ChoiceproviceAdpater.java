package com.ixmenix.yijiaren.user;

import android.content.Context;

import com.ixmenix.yijiaren.bean.provincess;

/**
 * Left pane of ChoiceCity: the provinces.
 */
public class ChoiceproviceAdpater extends ChoiceLeftPaneAdapter<provincess> {

    public ChoiceproviceAdpater(Context context) {
        super(context);
    }

    @Override
    protected String name(provincess item) {
        return item.province;
    }

    @Override
    protected void pick(String name) {
        ChoiceCity.getdatap(name);
        ChoiceCity.getdatac(null);
    }
}
