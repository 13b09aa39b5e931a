package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.user.ChoiceRightPaneAdapter;

/**
 * Right pane of ChoiceLoactionActivity: the cities of the selected province, in i_choice_text rows
 * with only the text coloured. The city the host held is cleared by the left pane when a province
 * is selected.
 */
public class ChoicelittltcityAdpater extends ChoiceRightPaneAdapter {

    public ChoicelittltcityAdpater(Context context) {
        super(context);
    }

    @Override
    protected void pick(String name) {
        ChoiceLoactionActivity.getdatac(name);
    }

    @Override
    protected int rowLayout() {
        return R.layout.i_choice_text;
    }

    @Override
    protected void mark(TextView row, boolean selected) {
        row.setTextColor(selected ? mContext.getResources().getColor(R.color.blue_light) : Color.parseColor("#333333"));
    }
}
