package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;

/**
 * Right pane of ChoiceLoactionActivity: the cities of the selected province. The selected city is
 * highlighted and handed to ChoiceLoactionActivity.getdatac, which the picker returns.
 */
public class ChoicelittltcityAdpater extends BaseAdapter {

    private String[] mData;
    private Context mcontext;
    private int select_item = -1;

    public ChoicelittltcityAdpater(Context context) {
        mcontext = context;
    }

    /**
     * A new province's cities replace the list, so no city is selected until one is tapped.
     */
    public void setData(String[] data) {
        mData = data;
        select_item = -1;
        ChoiceLoactionActivity.getdatac(null);
        notifyDataSetChanged();
    }

    public void setSelect_item(int position) {
        select_item = position;
        ChoiceLoactionActivity.getdatac(mData[position]);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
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
        text.setText(mData[position]);
        if (position == select_item) {
            text.setTextColor(mcontext.getResources().getColor(R.color.blue_light));
        } else {
            text.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
