/*
 * Chat message that is also a MultiBaseAdapter item, with its type and row layout set by whether
 * the logged-in user sent it. isFromMe decides this from flag, the login user's id and the sender
 * or recipient ids. getItemType and getItemView both call it, so a row's type and its layout stay
 * in step. toJson builds the outgoing body, and set copies the core fields from another Chat.
 */
package com.ixmenix.yijiaren.bean;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.Bean;
import com.ixmenix.yijiaren.internal.MultiItemIF;

public class Chat extends Bean implements MultiItemIF{

	@SerializedName("body")
	public String text;
	public String id;

	@SerializedName("created_at")
	public String date;

	public Friend sender;
	public Friend recipient;

	public String accepted;
	public String reason;

	public String flag;

	// A flagged message, or one without a known login id, counts as our own
	private boolean isFromMe(){
		if(TextUtils.isEmpty(flag) && Login.getLoginUser() != null){
			String selfId = String.valueOf(Login.getLoginUser().id);
			if(!TextUtils.isEmpty(selfId)){
				// The sender is checked before the recipient. With self id 7, sender "7" gives
				// true; with no sender and recipient "9" it also gives true, since a message not
				// addressed to us counts as ours.
				if(sender != null && !TextUtils.isEmpty(sender.id)){
					return selfId.equals(sender.id);
				}else if(recipient != null && !TextUtils.isEmpty(recipient.id)){
					return !selfId.equals(recipient.id);
				}
				// When neither id is known the message counts as received and gets type 1.
				return false;
			}
		}
		return true;
	}

	@Override public int getItemType() {
		// 0 selects the right-hand layout and 1 the left, so the adapter's type count must be at
		// least 2.
		return isFromMe() ? 0 : 1;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Object... objs) {
		ViewHolder holder;

		// The layout is picked only when a row is inflated; reuse stays correct because the
		// adapter recycles views per item type.
		if(convertView == null){
			final boolean me = isFromMe();
			if (me) {
				convertView = inflater.inflate(R.layout.i_chat_r, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.i_chat_l, parent, false);
			}


			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.headlike);
			holder.mDateTextView = (TextView) convertView.findViewById(R.id.time);
			holder.mTextView = (TextView) convertView.findViewById(R.id.text);
			holder.mUserTextView = (TextView) convertView.findViewById(R.id.tv_user);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTextView.setText(text);
		// A message with no sender shows an empty name.
		holder.mUserTextView.setText(sender != null ? sender.uName : null);
		holder.mDateTextView.setText(date);

		return convertView;
	}

	public void set(Chat from){
		// flag, accepted and reason are not copied and keep their current values.
		this.id = from.id;
		this.text = from.text;
		this.date = from.date;
		this.sender = from.sender;
		this.recipient = from.recipient;
	}

	public String toJson(){
		JsonObject obj = new JsonObject();
		// The id field is sent under the key recipient_id.
		obj.addProperty("recipient_id", id);
		obj.addProperty("body", text);
		// flag is added only when it is non-empty.
		if(!TextUtils.isEmpty(flag)) obj.addProperty("flag", flag);
		return obj.toString();
	}


	/**
	 * Caches the row's views so rebinding a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public ImageView mImageView;
		public TextView mDateTextView;
		public TextView mTextView;
		public TextView mUserTextView;
	}
}
