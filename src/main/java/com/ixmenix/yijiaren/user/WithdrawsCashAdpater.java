package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Withdraw;

import java.util.List;

/**
 * Rows of withdrawal requests: the payee, the Alipay account, when, the amount in yuan and the
 * request's state as the server gives it.
 */
public class WithdrawsCashAdpater extends BaseAdapter {
    private List<Withdraw> mData;
    private Context mContext;

    public WithdrawsCashAdpater(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, not copied. addData appends into it, so setData must be given
     * a non-null, modifiable list first.
     */
    public void setData(List<Withdraw> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<Withdraw> data) {
        for (int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.i_withdraw, null);
            viewHolder = new ViewHolder();
            viewHolder.full_name = (TextView) view.findViewById(R.id.full_name);
            viewHolder.alipay_account = (TextView) view.findViewById(R.id.alipay_account);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.amount = (TextView) view.findViewById(R.id.amount);
            viewHolder.state = (TextView) view.findViewById(R.id.state);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Withdraw w = (Withdraw) getItem(i);
        viewHolder.full_name.setText(w.full_name);
        viewHolder.alipay_account.setText("支付宝：" + w.alipay_account);
        viewHolder.time.setText(w.updated_at);
        viewHolder.amount.setText(w.balances + "元");
        viewHolder.state.setText(w.state);
        return view;
    }

    static class ViewHolder {
        TextView full_name;
        TextView alipay_account;
        TextView time;
        TextView amount;
        TextView state;
    }
}
