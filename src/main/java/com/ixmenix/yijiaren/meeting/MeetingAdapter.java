/*
 * Adapter for a list of Boardroom rows, each showing an avatar, the name with member count, the
 * creator, the friends count and an apply button. setData replaces the backing list and addData
 * appends to it, and both redraw the list. getView reuses rows through ViewHolder and switches the
 * button between three states: hidden, pending, or apply. openMeeting opens the info screen for a
 * row and passes whether the logged-in user created that meeting.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Boardroom;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

public class MeetingAdapter extends BaseAdapter {

    private Context mContext;
    private List<Boardroom> mData;

    public static final int BuildInItemCount = 4;

    public MeetingAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list object itself, so later addData calls add into that same list.
     */
    public void setData(List<Boardroom> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * setData must be called first with a list that supports add. Otherwise mData is null, or the
     * add fails.
     */
    public void addData(List<Boardroom> data) {
        for (int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so nothing is shown before setData.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null, which getView and openMeeting treat as no
        // meeting.
        if (mData == null || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view without a tag is handled like a new row and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.meeting_meeting_cell,
                    null);
            holder = new ViewHolder();
            holder.creator=(ImageView) convertView.findViewById(R.id.chat_haoyouitem_touxiang);


            holder.name = (TextView) convertView
                    .findViewById(R.id.chat_haoyouitem_name);
            holder.summary= (TextView) convertView
                    .findViewById(R.id.chat_haoyouitem_qianming);
            holder.friendcount= (TextView) convertView
                    .findViewById(R.id.chat_haoyouitem_friendcount);
            holder.shenqing= (Button) convertView.findViewById(R.id.shenqing_btn);
            // The button's original background, text colours and text are captured once at inflate
            // time. This lets a recycled row that showed the pending look be restored to the apply
            // look.
            holder.shenqingBackground = holder.shenqing.getBackground();
            holder.shenqingTextColors = holder.shenqing.getTextColors();
            holder.shenqingText = holder.shenqing.getText();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Boardroom meeting = (Boardroom) getItem(position);
        if (meeting != null) {

            if (meeting.avatar != null && !meeting.avatar.equals("")) {
                ImageManager.displayImage(meeting.avatar, holder.creator);
            } else {
                holder.creator.setImageResource(R.drawable.defoutavar);
            }
            // For example, name "A" with members_count 5 shows "A  (5)".
            holder.name.setText(meeting.name+"  (" +meeting.members_count+")");
            holder.summary.setText("创建人："+meeting.user_name);
            holder.friendcount.setText("已有" + meeting.friends_count + "位好友加入");
            // Members get an INVISIBLE button, which still keeps its space in the layout. Pending
            // requesters get the grey look, and everyone else gets the restored apply button.
            if(meeting.is_member){
                holder.shenqing.setVisibility(View.INVISIBLE);
            }else if(meeting.is_request){
                holder.shenqing.setVisibility(View.VISIBLE);
                holder.shenqing.setBackgroundResource(R.drawable.button_text_color_drak);
                holder.shenqing.setTextColor(Color.parseColor("#000000"));
                holder.shenqing.setText("等待审核");
                // The empty listener replaces any apply listener left on a recycled row, so
                // tapping a pending button does nothing.
                holder.shenqing.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

            }else {
                holder.shenqing.setVisibility(View.VISIBLE);
                holder.shenqing.setBackgroundDrawable(holder.shenqingBackground);
                holder.shenqing.setTextColor(holder.shenqingTextColors);
                holder.shenqing.setText(holder.shenqingText);
                // The id is stored as a String because the click handler casts the tag back to
                // String.
                holder.shenqing.setTag("" + meeting.id);
                holder.shenqing.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String mid=(String)v.getTag();
                        Intent i=new Intent(mContext,ApplyMeetingActivity.class);
                        // ApplyMeetingActivity receives the meeting id under "id".
                        i.putExtra("id",mid);
                        mContext.startActivity(i);
                    }
                });

            }
        }
        return convertView;
    }

    public void openMeeting(int position) {
        Boardroom meeting = (Boardroom) getItem(position);
        if (meeting != null) {
            // Ids are compared as strings. For example, user_id 42 becomes "42" and matches a
            // login id of "42". Login.getLoginUser() must return a user here.
            boolean creator = ("" + meeting.user_id).equals(Login.getLoginUser().id);
            MeetingBasicInfoActivity.startInstance(mContext, "" + meeting.id, creator);
        }
    }

    /**
     * Caches the row's views, plus the button's default look captured at inflate time for later
     * restoring.
     */
    public static class ViewHolder {
        public ImageView creator;
        public TextView name;
        public TextView summary;
        public TextView friendcount;
        public Button shenqing;
        public Drawable shenqingBackground;
        public ColorStateList shenqingTextColors;
        public CharSequence shenqingText;

    }


}
