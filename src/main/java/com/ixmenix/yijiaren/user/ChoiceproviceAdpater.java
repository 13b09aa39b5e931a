package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.provincess;

import java.util.List;

/**
 * Left pane of ChoiceCity: one row per province. The selected row is highlighted and its province
 * goes to ChoiceCity.getdatap; the city chosen under another province is cleared.
 */
public class ChoiceproviceAdpater extends BaseAdapter {
    private List<provincess> mData;
    private Context mContext;
    private int select_itemp;

    public ChoiceproviceAdpater(Context context) {
        mContext = context;
    }

    /**
     * The host shows the first province's cities at first, so the first province starts
     * selected. data must not be empty.
     */
    public void setData(List<provincess> data) {
        mData = data;
        setSelect_itemp(0);
    }

    public void setSelect_itemp(int position) {
        select_itemp = position;
        ChoiceCity.getdatap(mData.get(position).province);
        ChoiceCity.getdatac(null);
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
        TextView textView;
        if (view == null) {
            textView = (TextView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.i_textview, viewGroup, false);
        } else {
            textView = (TextView) view;
        }
        textView.setText(mData.get(i).province);
        if (i == select_itemp) {
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setTextColor(Color.parseColor("#33b5e5"));
        } else {
            textView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            textView.setTextColor(Color.parseColor("#333333"));
        }
        return textView;
    }
}
