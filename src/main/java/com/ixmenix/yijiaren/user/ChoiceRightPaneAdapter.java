package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Right pane of a two-pane chooser: the cities or universities of the chosen province. The
 * selected row's name goes to the host's getdatac.
 */
public abstract class ChoiceRightPaneAdapter extends ChoicePaneAdapter<String> {

    protected ChoiceRightPaneAdapter(Context context) {
        super(context);
    }

    /**
     * A new list comes with a new province, so no row of it is selected yet.
     */
    public void setData(String[] data) {
        setRows(data == null ? null : Arrays.asList(data));
        notifyDataSetChanged();
    }

    public void setSelect_item(int position) {
        select(position);
    }

    @Override
    protected String name(String item) {
        return item;
    }

    @Override
    protected void mark(TextView row, boolean selected) {
        row.setBackgroundColor(Color.parseColor(selected ? "#f2f2f2" : "#ffffff"));
        row.setTextColor(Color.parseColor(selected ? "#33b5e5" : "#333333"));
    }
}
