package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.List;

/**
 * Left pane of a two-pane chooser: one row per province. The selected row's province goes to the
 * host's getdatap, and the host's city or university chosen under another province is cleared.
 */
public abstract class ChoiceLeftPaneAdapter<T> extends ChoicePaneAdapter<T> {

    protected ChoiceLeftPaneAdapter(Context context) {
        super(context);
    }

    /**
     * The host shows the first province's rows at first, so the first province starts selected.
     * data must not be empty.
     */
    public void setData(List<T> data) {
        setRows(data);
        setSelect_itemp(0);
    }

    public void setSelect_itemp(int position) {
        select(position);
    }

    @Override
    protected void mark(TextView row, boolean selected) {
        row.setBackgroundColor(Color.parseColor(selected ? "#ffffff" : "#f2f2f2"));
        row.setTextColor(Color.parseColor(selected ? "#33b5e5" : "#333333"));
    }
}
