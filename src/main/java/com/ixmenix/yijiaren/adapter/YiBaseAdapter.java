package com.ixmenix.yijiaren.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Untyped list adapter; subclasses build the rows and cast the items. mData is never null.
 */
public abstract class YiBaseAdapter extends BaseAdapter {
    protected Context mContext;
    protected List mData = new ArrayList();

    public YiBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with a copy of data; null leaves the list empty.
     */
    public void setData(List data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends data after the current rows, e.g. the next page.
     */
    public void addData(List data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
