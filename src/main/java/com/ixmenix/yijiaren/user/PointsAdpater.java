package com.ixmenix.yijiaren.user;

import android.content.Context;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.mtpoints;

/**
 * Rows of the points history: what happened, when, and the points.
 */
public class PointsAdpater extends TextRowsAdapter<mtpoints> {

    public PointsAdpater(Context context) {
        super(context, R.layout.i_money_record, R.id.action, R.id.time, R.id.amount);
    }

    @Override
    protected String[] texts(mtpoints p) {
        return new String[] {p.action, p.updated_at, p.points + "分"};
    }
}
