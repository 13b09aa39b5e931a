/*
 * Binds YiMaiHomeMsg items into FriendAdapter rows: the last message body, the last active time
 * and an unread-count badge.
 */
package com.ixmenix.yijiaren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.YiMaiHomeMsg;

import java.util.List;

public class FriendMsgAdapter extends FriendAdapter<YiMaiHomeMsg> {

    public FriendMsgAdapter(Context context, List<YiMaiHomeMsg> list,
                            View.OnClickListener listener) {
        super(context, list, listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing null forces the base class to inflate the row and attach its holder.
        if (convertView == null) {
            convertView = super.getView(position, null, parent);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        YiMaiHomeMsg msg = getItem(position);

        // The name, phone and office text are fixed literals, not fields of msg.
        holder.mUserTextView.setText(mContext.getString(
                R.string.name_phone_format, "小龙女", "12345678901"));
        holder.mOfficeTextView.setText("西门子经理");
        holder.mMsgTextView.setText(mContext.getString(R.string.msg_format,
                msg.last_message_body));
        holder.mDateTextView.setText(msg.last_active_at);

        // The badge is hidden when the count is zero or below; a count of 3 shows "3".
        if (msg.messages_count <= 0) {
            holder.mBadgeView.setVisibility(View.GONE);
        } else {
            holder.mBadgeView.setVisibility(View.VISIBLE);
            holder.mBadgeView.setText(String.valueOf(msg.messages_count));
        }
        return convertView;
    }

}
