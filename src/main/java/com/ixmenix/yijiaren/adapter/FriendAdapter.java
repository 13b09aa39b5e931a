/*
 * Generic base for rows built from the i_yimai_home_msg layout. getView only inflates a new row
 * and stores its ViewHolder in the tag; it binds no data, so subclasses call it with a null
 * convertView and then fill the holder. mDateTextView also works as the row's action button:
 * enableBtn and disableBtn switch its style and attach or remove the single listener shared by all
 * rows.
 */
package com.ixmenix.yijiaren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.widget.BadgeView;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.MyBaseAdapter;

import java.util.List;

public class FriendAdapter<T> extends MyBaseAdapter<T> {
    protected View.OnClickListener mListener;

    public FriendAdapter(Context context, List<T> list,
                         View.OnClickListener listener) {
        super(context, list);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is returned unchanged, because its holder already exists.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.i_yimai_home_msg, parent,
                    false);

            ViewHolder holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.headlike);
            holder.mDateTextView = (TextView) convertView
                    .findViewById(R.id.time);
            holder.mBadgeView = (BadgeView) convertView
                    .findViewById(R.id.badge);
            holder.mUserTextView = (TextView) convertView
                    .findViewById(R.id.tv_user);
            holder.mOfficeTextView = (TextView) convertView
                    .findViewById(R.id.tv_office);
            holder.mMsgTextView = (TextView) convertView
                    .findViewById(R.id.tv_msg);

            // Every row's date view gets the same listener, which receives the tapped view.
            // Subclasses such as PhoneContactsAdapter put the row's item in that view's tag.
            holder.mDateTextView.setOnClickListener(mListener);

            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Gives the button a blue background and white text, and puts the shared listener back.
     */
    protected void enableBtn(ViewHolder holder) {
        holder.mDateTextView
                .setBackgroundResource(R.drawable.s_btn_blue);
        holder.mDateTextView
                .setTextColor(mContext.getResources().getColorStateList(
                        R.color.s_text_white));
        holder.mDateTextView.setOnClickListener(mListener);
    }

    /**
     * Removes the listener so that taps on the view do nothing.
     */
    protected void disableBtn(ViewHolder holder) {
        holder.mDateTextView.setBackgroundColor(Color.TRANSPARENT);
        holder.mDateTextView.setTextColor(Color.BLACK);
        holder.mDateTextView.setOnClickListener(null);
    }

    /**
     * Declared protected and static so that subclasses can cast the row tag to it.
     */
    protected static class ViewHolder {
        public ImageView mImageView;
        public TextView mDateTextView;
        public BadgeView mBadgeView;
        public TextView mUserTextView;
        public TextView mOfficeTextView;
        public TextView mMsgTextView;
    }
}
