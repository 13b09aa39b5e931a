package com.ixmenix.yijiaren.user;

import android.content.Context;

import com.ixmenix.yijiaren.bean.provincess;

/**
 * Left pane of ChoiceHometown: the provinces.
 */
public class ChoicemproviceAdpater extends ChoiceLeftPaneAdapter<provincess> {

    public ChoicemproviceAdpater(Context context) {
        super(context);
    }

    @Override
    protected String name(provincess item) {
        return item.province;
    }

    @Override
    protected void pick(String name) {
        ChoiceHometown.getdatap(name);
        ChoiceHometown.getdatac(null);
    }
}
