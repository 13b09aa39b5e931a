/*
 * Adapts a fixed list of Friend objects for a ListView. Each row is inflated from
 * item_mosheng_friend and shows the friend's fullName and qianming text.
 */
package com.ixmenix.yijiaren.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Friend;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    List<Friend> mFriends;

    /**
     * Keeps the list it is given, which must be non-null because getCount calls size on it.
     * Nothing here notifies the view when that list changes later.
     */
    public FriendListAdapter(Context context, List<Friend> friends) {
        mInflater = LayoutInflater.from(context);
        mFriends = friends;
    }

    @Override
    public int getCount() {
        return mFriends.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mInflater.inflate(
                    R.layout.item_mosheng_friend, null);
        }

        Friend bean = mFriends.get(position);

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(bean.fullName);
        
        TextView tvSign = (TextView) convertView.findViewById(R.id.tvSign);
        tvSign.setText(bean.qianming);
       
        return convertView;
    }
}
