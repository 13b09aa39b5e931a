package com.ixmenix.yijiaren.user;

import android.content.Context;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.money;

/**
 * Rows of balance entries: what happened, with whom, when, and the amount in yuan.
 */
public class MoneymainAdpater extends TextRowsAdapter<money> {

    public MoneymainAdpater(Context context) {
        super(context, R.layout.i_money_main, R.id.action, R.id.name, R.id.time, R.id.amount);
    }

    @Override
    protected String[] texts(money m) {
        // The entry's user is the other side of the transfer and may be absent.
        return new String[] {m.action, m.user == null ? "" : m.user.uName, m.updated_at, m.balances + "元"};
    }
}
