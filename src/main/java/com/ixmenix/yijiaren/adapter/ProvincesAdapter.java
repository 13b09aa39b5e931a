package com.ixmenix.yijiaren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.MyBaseAdapter;
import com.ixmenix.yijiaren.bean.Provinces;

import java.util.ArrayList;

/**
 * One text row per province, city, university or hospital, showing its text.
 */
public class ProvincesAdapter extends MyBaseAdapter<Provinces> {

    public ProvincesAdapter(Context context, ArrayList<Provinces> list) {
        super(context, list);
    }

    /**
     * Swaps the rows; the caller calls notifyDataSetChanged afterwards.
     */
    public void setList(ArrayList<Provinces> list) {
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = (TextView) mInflater.inflate(R.layout.i_textview, parent, false);
        } else {
            view = (TextView) convertView;
        }
        view.setText(getItem(position).text);
        return view;
    }
}
