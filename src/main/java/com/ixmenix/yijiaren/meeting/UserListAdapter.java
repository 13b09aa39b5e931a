package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

/**
 * Rows of users: avatar, name with the verified mark, and signature. Serves the friend list and
 * the member list of a boardroom.
 */
public class UserListAdapter extends BaseAdapter {
    private Context mContext;
    private List<User> mData;

    public UserListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<User> data) {
        mData = data;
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
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.user_list_item, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.sign = (TextView) view.findViewById(R.id.sign);
            holder.vlogo = (ImageView) view.findViewById(R.id.vlogo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        User user = mData.get(i);
        ImageManager.displayAvatar(user.avatar, holder.avatar);
        holder.name.setText(user.uName);
        holder.sign.setText(user.qianming);
        holder.vlogo.setVisibility(user.is_accredit ? View.VISIBLE : View.GONE);
        return view;
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView sign;
        ImageView vlogo;
    }
}
