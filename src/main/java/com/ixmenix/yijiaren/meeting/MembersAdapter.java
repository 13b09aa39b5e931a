package com.ixmenix.yijiaren.meeting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Leaguer;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

/**
 * Grid cells of a boardroom's members: avatar over name. A tap on a cell opens that member's
 * profile.
 */
public class MembersAdapter extends BaseAdapter {
    private List<Leaguer> mData;
    private Activity mActivity;

    public MembersAdapter(List<Leaguer> members, Activity activity) {
        mData = members;
        mActivity = activity;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.meeting_member_grid_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Leaguer leaguer = mData.get(position);
        ImageManager.displayAvatar(leaguer.avatar, holder.avatar);
        holder.name.setText(leaguer.name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendInfoActivity.startInstance(mActivity, "" + leaguer.id);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
