/*
 * Binds a list of Boardroom records to rows showing an avatar, the name with its member count, a
 * summary, a friend count and an apply button. setData swaps in a new list and refreshes the view,
 * and getView reuses inflated rows through a ViewHolder stored in the row's tag. The apply button
 * has three states: hidden for members, an inert "pending" look when a request exists, and
 * otherwise the layout's own look, which opens ApplyMeetingActivity. openMeeting opens the detail
 * screen and passes whether the logged-in user created that boardroom.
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

public class TopSearchQuanziadpater extends BaseAdapter{
	private Context mContext;
	private List<Boardroom> mData;	
	public static final int BuildInItemCount = 4;
	
	public TopSearchQuanziadpater(Context ctx) {
		mContext = ctx;
	}
	
	public void setData(List<Boardroom> np) {
		mData = np;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set or the position is at or past the end, so getView and
		// openMeeting skip such positions instead of throwing.
		return mData != null && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is reused only when it carries a holder in its tag; any other convertView is
		// replaced by a freshly inflated row.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder)convertView.getTag();
		} else {
			convertView = ((LayoutInflater)mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.meeting_meeting_cell, null);
			
			holder = new ViewHolder();
			holder.creator = (ImageView)convertView.findViewById(R.id.chat_haoyouitem_touxiang);
			holder.name = (TextView)convertView.findViewById(R.id.chat_haoyouitem_name);
			holder.summary = (TextView)convertView.findViewById(R.id.chat_haoyouitem_qianming);
			holder.friendcount = (TextView)convertView.findViewById(R.id.chat_haoyouitem_friendcount);
			holder.shenqing = (Button) convertView.findViewById(R.id.shenqing_btn);
			// Keep the button's background, text colours and text as inflated, so a recycled row
			// that showed the pending state can be restored to the apply look later.
			holder.applyBackground = holder.shenqing.getBackground();
			holder.applyTextColors = holder.shenqing.getTextColors();
			holder.applyText = holder.shenqing.getText();
			convertView.setTag(holder);
		}
		
		Boardroom meeting = (Boardroom)getItem(position);
		
		if (meeting != null) {
			if (meeting.avatar != null && !meeting.avatar.equals("")) {
				ImageManager.displayImage(meeting.avatar, holder.creator);
			} else {
				holder.creator.setImageResource(R.drawable.defoutavar);
			}
			// For name "A" and members_count 5 the row reads "A  (5)".
			holder.name.setText(meeting.name + "" + "  (" + meeting.members_count + ")");
			if(meeting.direct_seed != null)
				holder.summary.setText(meeting.direct_seed.body);
			else 
				holder.summary.setText("");
			holder.friendcount.setText("已有" + meeting.friends_count + "位好友加入");
			if(meeting.is_member){
				// INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
				// same for members.
				holder.shenqing.setVisibility(View.INVISIBLE);
			}else{
				if(meeting.is_request == true){
					holder.shenqing.setVisibility(View.VISIBLE);
					holder.shenqing.setBackgroundResource(R.drawable.button_text_color_drak);
					holder.shenqing.setTextColor(Color.parseColor("#000000"));
					holder.shenqing.setText("等待审核");
					// Request already pending: clicks do nothing
					holder.shenqing.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
				}else{
					holder.shenqing.setVisibility(View.VISIBLE);
					// Restores the captured original look, undoing any pending style left on this
					// recycled button.
					holder.shenqing.setBackgroundDrawable(holder.applyBackground);
					holder.shenqing.setTextColor(holder.applyTextColors);
					holder.shenqing.setText(holder.applyText);
					// The id travels as a String in the button's tag, so the listener reads the id
					// of the row actually clicked and passes it as the "id" extra.
					holder.shenqing.setTag(""+meeting.id);
					holder.shenqing.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String mid = (String) v.getTag();
							Intent intent = new Intent(mContext, ApplyMeetingActivity.class);
							intent.putExtra("id", mid);
							mContext.startActivity(intent);						}
					});
				}
				
			}
			
		}
		
		return convertView;
	}

	public void openMeeting(int position) {
		Boardroom meeting = (Boardroom)getItem(position);
		if (meeting != null) {
			boolean isCreator = false;
			// user_id is turned into a string before comparing, for example 42 becomes "42",
			// because the login user's id is compared as a string.
			if(("" + meeting.user_id).equals(Login.getLoginUser().id)){
				isCreator = true;
			}
			MeetingBasicInfoActivity.startInstance(mContext, "" + meeting.id,isCreator);
		}
	}

	/**
	 * Holds the row's views plus the apply button's original appearance captured at inflation.
	 */
	public static class ViewHolder {
		public ImageView creator;
		public TextView name;
		public TextView summary;
		public TextView friendcount;
		public Button shenqing;
		public Drawable applyBackground;
		public ColorStateList applyTextColors;
		public CharSequence applyText;
	}
}
