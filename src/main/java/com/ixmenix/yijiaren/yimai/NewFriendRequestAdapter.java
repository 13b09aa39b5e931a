package com.ixmenix.yijiaren.yimai;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Chat;
import com.ixmenix.yijiaren.bean.Friend;
import com.ixmenix.yijiaren.bean.NewTime;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.ToastUtils;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists incoming friend requests. Each row shows the sender and has one button that accepts that
 * request.
 */
public class NewFriendRequestAdapter extends BaseAdapter {

    public static class ViewHolder {
        ImageView avatar;
        TextView name, sign, phone, age;
        ImageView vloge;
        Button addButton;
    }


    Context mContext;
    List<Chat> mData;

    public NewFriendRequestAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Chat> data) {
        mData = data;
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
        // Rows are recycled. A holder is created only for a freshly inflated row and is stored as
        // its tag, so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.user_list_cell4, null);

            ViewHolder holder = new ViewHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sign = (TextView) convertView.findViewById(R.id.sign);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.age = (TextView) convertView.findViewById(R.id.age);
            holder.addButton = (Button) convertView.findViewById(R.id.add_button);
            holder.vloge = (ImageView) convertView.findViewById(R.id.vlogo);


            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        final Chat request = mData.get(position);

        final User user = request.sender;
        ImageManager.displayAvatar(user.avatar, holder.avatar);

        holder.name.setText(user.uName == null ? "未名人" : user.uName);
        holder.phone.setText("手机：" + user.mobile_phone);
        holder.sign.setText(user.qianming == null ? "木有签名" : "签名：" + user.qianming);
        holder.age.setText("留言：" + request.reason);

        // Because rows are recycled, the badge visibility and the button's label, tag and enabled
        // state are reset on every bind. Otherwise a button disabled by an earlier accept would
        // show up on another request.
        if (user.is_accredit == true) {

            holder.vloge.setVisibility(View.VISIBLE);
        } else {
            holder.vloge.setVisibility(View.GONE);
        }
        holder.addButton.setText("接受");
        holder.addButton.setTag(request);
        holder.addButton.setEnabled(true);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once, so a second tap cannot send another accept while the first is
                // in flight. It becomes enabled again only when the row is rebound.
                view.setEnabled(false);
                // Reads the request from the tag rather than the captured variable, so the request
                // always matches what this recycled button currently shows.
                Chat request = (Chat) view.getTag();
                agreesFriendRequest(request.id);

            }
        });

        return convertView;
    }

    /**
     * Accepts the request by sending a DELETE to the URL built from the request id.
     */
    private void agreesFriendRequest(String id) {

        RequestParams params = new RequestParams();
        params.put("id", id);

        YiClient.getDefaultClient(mContext).delete(mContext, YiURL.agreesFriendRequest(id), null, new SimpleJSONResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtils.showMessageShort(mContext, "接受好友成功");
                // On success, hides the new-request indicators and then stores the server's latest
                // friend-request time.
                if (YimaiActivity.imageView1 != null) {
                    YimaiActivity.imageView1.setVisibility(View.GONE);
                }
                MainActivity.mDots[2].setVisibility(View.GONE);
                savetimemesg3();

            }

            @Override
            public void onFail(int errorCode, String message) {
                super.onFail(errorCode, message);
            }
        });


    }

    /**
     * Fetches the server's latest timestamps and saves last_friend_request_at in the "TIME"
     * preferences. commit() writes synchronously.
     */
    public void savetimemesg3() {
        YiClient.getDefaultClient(mContext).get(mContext, YiURL.getnewtime(), new SimpleJSONResponseHandler(mContext) {


            @Override
            public void onSuccess(JSONObject response) {

                Gson gson = new Gson();

                NewTime nt = gson.fromJson(response.toString(), NewTime.class);

                SharedPreferences settings = mContext.getSharedPreferences("TIME", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = settings.edit();

                editor.putString("last_friend_request_at", nt.last_friend_request_at);


                editor.commit();


            }

        });
    }

    /**
     * Opens the profile of the sender of the request at this position.
     */
    public void openMeeting(int position) {

        Chat request = mData.get(position);
        User user = request.sender;
        FriendInfoActivity.startInstance(mContext, user.id);

    }


    public void openMeeting1(int position) {

        final Chat request = mData.get(position);

        final Friend sender = request.sender;


        // The row is removed only after the server confirms the delete. mData is the list given to
        // setData, not a copy, so the caller's list loses the entry too.
        YiClient.delete_frienddeny(mContext, request.id, new SimpleJSONResponseHandler(mContext) {


            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                mData.remove(request);
                notifyDataSetChanged();


            }

        });


    }


}
