package com.ixmenix.yijiaren.home;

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
 * Left pane of ChoiceLoactionActivity: the provinces. The selected row is highlighted and its
 * name handed to ChoiceLoactionActivity.getdatap, which the picker returns.
 */
public class ChoiceloactionAdpater extends BaseAdapter {

    private List<provincess> mData;
    private Context mcontext;
    private int select_itemp;

    public ChoiceloactionAdpater(Context context) {
        mcontext = context;
    }

    /**
     * The right pane starts with the first province's cities, so the first province starts
     * selected.
     */
    public void setData(List<provincess> data) {
        mData = data;
        setSelect_itemp(0);
    }

    public void setSelect_itemp(int position) {
        select_itemp = position;
        ChoiceLoactionActivity.getdatap(mData.get(position).province);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.i_choice_text, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(mData.get(position).province);
        if (position == select_itemp) {
            convertView.setBackgroundColor(Color.WHITE);
            text.setTextColor(mcontext.getResources().getColor(R.color.blue_light));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            text.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
