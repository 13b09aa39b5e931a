package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;

/**
 * Right pane of ChoiceHometown: the cities of the chosen province. The selected row is highlighted
 * and its name goes to ChoiceHometown.getdatac.
 */
public class ChoicemCityAdpater extends BaseAdapter {
    private String[] mData;
    private Context mContext;
    /**
     * -1 while nothing is selected in the current list.
     */
    private int select_item = -1;

    public ChoicemCityAdpater(Context context) {
        mContext = context;
    }

    /**
     * A new list comes with a new province, so no row of it is selected yet.
     */
    public void setData(String[] data) {
        mData = data;
        select_item = -1;
        notifyDataSetChanged();
    }

    public void setSelect_item(int position) {
        select_item = position;
        ChoiceHometown.getdatac(mData[position]);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.length;
    }

    @Override
    public Object getItem(int i) {
        return mData[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        if (view == null) {
            textView = (TextView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.i_textview, viewGroup, false);
        } else {
            textView = (TextView) view;
        }
        textView.setText(mData[i]);
        if (i == select_item) {
            textView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            textView.setTextColor(Color.parseColor("#33b5e5"));
        } else {
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setTextColor(Color.parseColor("#333333"));
        }
        return textView;
    }
}
