package com.ixmenix.yijiaren.user;

import android.content.Context;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Record;

/**
 * Rows of recharge histories: what happened, when, and the amount in yuan.
 */
public class MoneyJiluAdpater extends TextRowsAdapter<Record> {

    public MoneyJiluAdpater(Context context) {
        super(context, R.layout.i_money_record, R.id.action, R.id.time, R.id.amount);
    }

    @Override
    protected String[] texts(Record r) {
        return new String[] {r.action, r.updated_at, r.amount + "元"};
    }
}
