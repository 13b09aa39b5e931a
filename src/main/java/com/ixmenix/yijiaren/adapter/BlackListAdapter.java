package com.ixmenix.yijiaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.yimai.BlackListActivity;

import java.util.List;

/**
 * Rows of blacklisted users. Each row's button asks the activity to take that user off the
 * blacklist; the row goes only when the activity calls remove.
 */
public class BlackListAdapter extends BaseAdapter {
    private BlackListActivity mActivity;
    private List<User> mData;

    public BlackListAdapter(BlackListActivity activity) {
        mActivity = activity;
    }

    public void setData(List<User> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.black_list_item, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.sign = (TextView) view.findViewById(R.id.sign);
            holder.removeButton = (Button) view.findViewById(R.id.remove_button);
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position of the row the button is bound to now.
                    mActivity.removeBlacklist((Integer) v.getTag());
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        User user = mData.get(i);
        ImageManager.displayAvatar(user.avatar, holder.avatar);
        holder.name.setText(user.uName);
        holder.sign.setText(user.qianming);
        holder.removeButton.setTag(i);
        return view;
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView sign;
        Button removeButton;
    }
}
