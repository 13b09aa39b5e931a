package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.mtpoints;

import java.util.List;

/**
 * Rows of the points history: what happened, when, and the points.
 */
public class PointsAdpater extends BaseAdapter {
    private List<mtpoints> mData;
    private Context mContext;

    public PointsAdpater(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, not copied. addData appends into it, so setData must be given
     * a non-null, modifiable list first.
     */
    public void setData(List<mtpoints> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<mtpoints> data) {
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
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.i_money_record, null);
            viewHolder = new ViewHolder();
            viewHolder.action = (TextView) view.findViewById(R.id.action);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.amount = (TextView) view.findViewById(R.id.amount);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        mtpoints p = (mtpoints) getItem(i);
        viewHolder.action.setText(p.action);
        viewHolder.time.setText(p.updated_at);
        viewHolder.amount.setText(p.points + "分");
        return view;
    }

    static class ViewHolder {
        TextView action;
        TextView time;
        TextView amount;
    }
}
