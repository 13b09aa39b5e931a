package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.money;

import java.util.List;

/**
 * Rows of balance entries: what happened, with whom, when, and the amount in yuan.
 */
public class MoneymainAdpater extends BaseAdapter {
    private List<money> mData;
    private Context mContext;

    public MoneymainAdpater(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, not copied. addData appends into it, so setData must be given
     * a non-null, modifiable list first.
     */
    public void setData(List<money> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<money> data) {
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
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.i_money_main, null);
            viewHolder = new ViewHolder();
            viewHolder.action = (TextView) view.findViewById(R.id.action);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.amount = (TextView) view.findViewById(R.id.amount);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        money m = (money) getItem(i);
        viewHolder.action.setText(m.action);
        // The entry's user is the other side of the transfer and may be absent.
        viewHolder.name.setText(m.user == null ? "" : m.user.uName);
        viewHolder.time.setText(m.updated_at);
        viewHolder.amount.setText(m.balances + "元");
        return view;
    }

    static class ViewHolder {
        TextView action;
        TextView name;
        TextView time;
        TextView amount;
    }
}
