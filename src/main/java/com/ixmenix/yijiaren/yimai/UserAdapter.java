package com.ixmenix.yijiaren.yimai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Career;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.List;

/**
 * User rows for search results, recommendations, nearby users and a doctor's followers: avatar,
 * name with the verified mark, job and company, signature, and "已申请" once a friend request has
 * been sent to that user.
 */
public class UserAdapter extends BaseAdapter {

    private List<User> mData;
    private Context mContext;

    public UserAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<User> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list given to setData, so setData must have run first with a list that
     * accepts add.
     */
    public void addData(List<User> data) {
        for (int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the user with this id as requested (ApplyFriendActivty returns the id it sent a
     * friend request to), so the row shows the pending state.
     */
    public void setData(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id.equals(id)) {
                mData.get(i).is_request = true;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 until setData supplies a list, so the adapter can be attached before any data
        // arrives.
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.i_user, null);

            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.job = (TextView) convertView.findViewById(R.id.job);
            holder.sign = (TextView) convertView.findViewById(R.id.sign);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = mData.get(position);
        ImageManager.displayAvatar(user.avatar, holder.avatar);
        holder.vlogo.setVisibility(user.is_accredit ? View.VISIBLE : View.GONE);
        holder.name.setText(user.uName == null ? "未填写用户名" : user.uName);
        // The first listed job with its company when there is one, else the industry.
        if (user.careers != null && user.careers.size() > 0) {
            Career career = user.careers.get(0);
            holder.job.setText(career.office + " | " + career.text);
        } else {
            holder.job.setText(user.hangye);
        }
        holder.sign.setText(user.qianming == null ? "未填写签名" : user.qianming);
        holder.state.setVisibility(user.is_request ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        ImageView vlogo;
        TextView name;
        TextView job;
        TextView sign;
        TextView state;
    }
}
