package com.ixmenix.yijiaren.user;

import android.content.Context;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Withdraw;

/**
 * Rows of withdrawal requests: the payee, the Alipay account, when, the amount in yuan and the
 * request's state as the server gives it.
 */
public class WithdrawsCashAdpater extends TextRowsAdapter<Withdraw> {

    public WithdrawsCashAdpater(Context context) {
        super(context, R.layout.i_withdraw, R.id.full_name, R.id.alipay_account, R.id.time, R.id.amount, R.id.state);
    }

    @Override
    protected String[] texts(Withdraw w) {
        return new String[] {w.full_name, "支付宝：" + w.alipay_account, w.updated_at, w.balances + "元", w.state};
    }
}
