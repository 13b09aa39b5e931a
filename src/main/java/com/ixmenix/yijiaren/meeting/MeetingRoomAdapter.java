/*
 * Wraps a MeetingAdapter behind a fixed block of leading rows. Positions below BuildInItemCount
 * are built-in rows, and every later position is shifted down by BuildInItemCount and passed to
 * the inner adapter. setData hands the list to the inner adapter and then refreshes this one.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Boardroom;

import java.util.List;

public class MeetingRoomAdapter extends BaseAdapter {
    /**
     * Three of these rows come from the arrays in getBuildInItem and the fourth is the section
     * header. For example, with 5 boardrooms getCount returns 9, and position 6 maps to inner item
     * 2.
     */
    public final static int BuildInItemCount = 4;
    private Context mContext;
    private MeetingAdapter mMeetingAdapter;
    public MeetingRoomAdapter(Context context) {
        mContext = context;
        mMeetingAdapter = new MeetingAdapter(context);
    }

    public void setData(List<Boardroom> data) {
        mMeetingAdapter.setData(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMeetingAdapter.getCount() + BuildInItemCount;
    }

    @Override
    public Object getItem(int i) {
        // Built-in rows have no backing object, so they report null here and an id of -1.
        return i<BuildInItemCount ? null : mMeetingAdapter.getItem(i-BuildInItemCount);
    }

    @Override
    public long getItemId(int i) {
        return i<BuildInItemCount ? -1 : mMeetingAdapter.getItemId(i-BuildInItemCount);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Built-in rows ignore the recycled view and inflate a new one on every call. Only data
        // rows get the convertView.
        return i<BuildInItemCount ? getBuildInItem(i,viewGroup) : mMeetingAdapter.getView(i-BuildInItemCount,view,viewGroup);
    }

    public View getBuildInItem(int i,ViewGroup parent){
        int[] imgarr=new int[]
                {
                        R.drawable.meeting_my,
                        R.drawable.meeting_enter,
                        R.drawable.meeting_create
                };
        String[] textarr=new String[]
                {
                        "我的圈子",
                        "进入圈子",
                        "新建圈子"
                };
        View v;
        // Indexes 0 to 2 take their icon and text from the two parallel arrays, which must stay
        // the same length. Index 3 falls through to the section header.
        if(i< textarr.length){
            v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_view_cell_icon_text,null);
            ((TextView)v.findViewById(R.id.text)).setText(textarr[i]);
            ((ImageView)v.findViewById(R.id.icon)).setImageResource(imgarr[i]);
        }else{
            v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.meeting_section_header,null);

        }
        return v;
    }

    public void openMeeting(int position) {
        // Taps on built-in rows are ignored here. Data rows are shifted the same way as in
        // getItem.
        if(position >= BuildInItemCount){
            mMeetingAdapter.openMeeting(position-BuildInItemCount);
        }
    }
}
