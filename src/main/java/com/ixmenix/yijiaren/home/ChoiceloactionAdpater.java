package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.provincess;
import com.ixmenix.yijiaren.user.ChoiceLeftPaneAdapter;

/**
 * Left pane of ChoiceLoactionActivity: the provinces, in i_choice_text rows.
 */
public class ChoiceloactionAdpater extends ChoiceLeftPaneAdapter<provincess> {

    public ChoiceloactionAdpater(Context context) {
        super(context);
    }

    @Override
    protected String name(provincess item) {
        return item.province;
    }

    @Override
    protected void pick(String name) {
        ChoiceLoactionActivity.getdatap(name);
        ChoiceLoactionActivity.getdatac(null);
    }

    @Override
    protected int rowLayout() {
        return R.layout.i_choice_text;
    }

    @Override
    protected void mark(TextView row, boolean selected) {
        row.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        row.setTextColor(selected ? mContext.getResources().getColor(R.color.blue_light) : Color.parseColor("#333333"));
    }
}
