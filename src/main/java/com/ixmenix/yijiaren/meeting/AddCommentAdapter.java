package com.ixmenix.yijiaren.meeting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends with a checkbox each, for inviting them into a boardroom. The ticks live in a static map
 * keyed by row position, which every new adapter resets to all unticked.
 */
public class AddCommentAdapter extends BaseAdapter {
    private static HashMap<Integer, Boolean> isSelected;
    private List<User> mData;
    private Activity mActivity;

    public AddCommentAdapter(List<User> users, Activity activity) {
        mData = users;
        mActivity = activity;
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return mData.size();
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
            convertView = mActivity.getLayoutInflater().inflate(R.layout.meeting_addcomment_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = mData.get(position);
        ImageManager.displayAvatar(user.avatar, holder.avatar);
        holder.name.setText(user.uName);
        // The activity collects this tag as the id to invite.
        holder.cb.setTag(user.id);
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        public CheckBox cb;
    }
}
