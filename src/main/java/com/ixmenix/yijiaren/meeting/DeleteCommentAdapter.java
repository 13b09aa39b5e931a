package com.ixmenix.yijiaren.meeting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Leaguer;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Members of a boardroom with a checkbox each, for removing them. The role text view carries the
 * member's role as its tag, so the activity can refuse "admin" rows.
 */
public class DeleteCommentAdapter extends BaseAdapter {
    private HashMap<Integer, Boolean> isSelected;
    private List<Leaguer> mData;
    private Activity mActivity;

    public DeleteCommentAdapter(List<Leaguer> members, Activity activity) {
        mData = members;
        mActivity = activity;
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public Map<Integer, Boolean> getIsSelected() {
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
            convertView = mActivity.getLayoutInflater().inflate(R.layout.meeting_deletecomment_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tv = (TextView) convertView.findViewById(R.id.role);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Leaguer leaguer = mData.get(position);
        ImageManager.displayAvatar(leaguer.avatar, holder.avatar);
        holder.name.setText(leaguer.name);
        holder.tv.setText("admin".equals(leaguer.role) ? "管理员" : "");
        holder.tv.setTag(leaguer.role);
        // The activity collects this tag as the id to remove.
        holder.cb.setTag(leaguer.id);
        holder.cb.setChecked(isSelected.get(position));
        // An admin cannot be removed, so the box is hidden on that row.
        holder.cb.setVisibility("admin".equals(leaguer.role) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        public TextView tv;
        public CheckBox cb;
    }
}
