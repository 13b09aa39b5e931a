/*
 * Shows the user menu as a fixed list of seven rows, each an icon and a title. setData stores
 * count strings sent by the caller and asks the list to redraw. getView then adds the favorites,
 * joins and follow counts to rows 0, 1 and 2.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;

import java.util.Calendar;

public class UserAdapter extends BaseAdapter {

    Context mContext;

    /**
     * All counts start empty, so before setData the counted rows show the title followed by "()".
     */
    private String mdemands_count = "";
    private String demand_bids_count = "";
    private String joins_count = "";
    private String favorites_count = "";
    private String follow_count = "";

    public UserAdapter(Context context) {
        mContext = context;
    }

    public void setData(String demands_count, String demand_bids_count,
                        String joins_count, String favorites_count, String follow_count){
        this.mdemands_count = demands_count;
        this.demand_bids_count = demand_bids_count;
        this.joins_count = joins_count;
        this.favorites_count = favorites_count;
        this.follow_count = follow_count;

        // Makes the ListView call getView again, so the new counts appear without setting the
        // adapter again.
        this.notifyDataSetChanged();
    }



    /**
     * mIcons and mTitles are parallel arrays of seven entries. getCount reads only mIcons, so any
     * row added must be added to both arrays.
     */
    int mIcons[] = {R.drawable.shoucang,R.drawable.guanzhu,
            R.drawable.zan,R.drawable.jifen,R.drawable.qianbao,
            R.drawable.gongju,R.drawable.user_setting};
    String [] mTitles = {"我的收藏", "我的关注", "我的推荐", "我的积分", "我的钱包", "我的工具", "我的设置"};

    @Override
    public int getCount() {
        return mIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, because the row set is fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;

        // Rows 0, 3 and 5 use list_view_cell_text_2l and all other rows use
        // list_view_cell_text_3l. Both layouts must contain the ids icon and text.
        if (position == 0 || position == 3 || position == 5) {
            view = inflater.inflate(R.layout.list_view_cell_text_2l, null);
            ImageView icon = (ImageView)view.findViewById(R.id.icon);

            icon.setImageResource(mIcons[position]);

            if (position == 0)
                ((TextView) view.findViewById(R.id.text)).setText(mTitles[position] + "(" + this.favorites_count + ")");
            else
                ((TextView)view.findViewById(R.id.text)).setText(mTitles[position]);
        }
        else {
            view = inflater.inflate(R.layout.list_view_cell_text_3l, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            icon.setImageResource(mIcons[position]);

            // Row 1 shows joins_count and row 2 shows follow_count. The remaining rows in this
            // branch (4 and 6) show only the title.
            if (position == 1)
                ((TextView) view.findViewById(R.id.text)).setText(mTitles[position] + "(" + this.joins_count + ")");
            else if (position == 2)
                ((TextView) view.findViewById(R.id.text)).setText(mTitles[position] + "(" + this.follow_count + ")");
            else
                ((TextView) view.findViewById(R.id.text)).setText(mTitles[position]);
        }

        return view;
    }
    /**
     * Builds year-month-day from the device clock. The month is 0-based in Calendar, hence +1. No
     * part is zero-padded, so single-digit months and days come out as one digit.
     */
    public String getnowtime(){
        Calendar c = Calendar.getInstance();
        String year= c.get(Calendar.YEAR) +"";
        String moth =c.get(Calendar.MONTH) + 1+"";
        String day = c.get(Calendar.DAY_OF_MONTH) +"";
        String nowtime=year+"-"+moth+"-"+day;
        return nowtime;
    }



}
