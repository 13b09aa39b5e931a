package com.ixmenix.yijiaren.easemob;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleTextHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.BadgeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private Context mContext;
    private int count;
    protected List mData;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private BadgeView badgeView;
    private EMConversation miane;
    public ChatListAdapter(Context context) {
        mContext = context;

    }

    public void setData(List data, int i,EMConversation mianemc) {
        count = i;
        mData = data;
        miane = mianemc;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mData == null ? 2 : mData.size() + 2;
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
    public View getView(int index, View cell, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (cell == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater =
                    (LayoutInflater) mContext.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cell = inflater.inflate(R.layout.chat_list_cell, null);

            viewHolder.avatar = (ImageView) cell.findViewById(R.id.avatar);
            viewHolder.name = (TextView) cell.findViewById(R.id.name);
            viewHolder.msg = (TextView) cell.findViewById(R.id.msg);
            viewHolder.time = (TextView) cell.findViewById(R.id.time);
            viewHolder.rel = cell.findViewById(R.id.rel);
            // Kept under a key: loadUserInfo sets the row's plain tag to its User.
            cell.setTag(R.id.rel, viewHolder);
        } else {
            viewHolder = (ViewHolder) cell.getTag(R.id.rel);
            resetViewHolder(viewHolder);
        }
        if(index == 0){
                viewHolder.avatar.setBackgroundResource(R.drawable.notice);
                viewHolder.name.setText("系统消息");
               if( miane != null){
                   miane.getUserName();
                   String body = "";
                   String time = "";
                   if (miane.getUnreadMsgCount() > 0) {
                       badgeView = new BadgeView(mContext, viewHolder.rel);
                       badgeView.setText("" + miane.getUnreadMsgCount());
                       badgeView.setBadgeBackgroundColor(Color.RED);
                       badgeView.setTextSize(14);
                       badgeView.show();
                   }

                   if (miane.getLastMessage() != null) {
                       EMMessage message = miane.getLastMessage();
                       long msgTime = message.getMsgTime();
                       time = getTime(msgTime);
                       if (message.getType() == EMMessage.Type.TXT) {
                           TextMessageBody txtBody = (TextMessageBody) message.getBody();
                           body = txtBody.getMessage();
                       } else if (message.getType() == EMMessage.Type.IMAGE) {
                           body="[图片]";
                       }
                   }
                   viewHolder.msg.setText(body);
                   viewHolder.time.setText(time);
               }

        }
       else if(index == 1){
            viewHolder.avatar.setBackgroundResource(R.drawable.stranger);
            viewHolder.name.setText("陌生人消息");
            viewHolder.msg.setText(count+"个陌生人消息");

        }else {
            EMConversation conversation = (EMConversation) mData.get(index -2);
            String Userid = conversation.getUserName();
            String body = "";
            String time = "";
            if (conversation.getLastMessage() != null) {
                EMMessage message = conversation.getLastMessage();
                long msgTime = message.getMsgTime();
                time = getTime(msgTime);
                if (message.getType() == EMMessage.Type.TXT) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    body = txtBody.getMessage();
                } else if (message.getType() == EMMessage.Type.IMAGE) {
                    body="[图片]";
                } else {
                    body="[音频]";
                }
            }
            loadUserInfo(cell,Userid,time,body,conversation);

        }

            return cell;
    }
    public static String getTime(long time){
        Date d = new Date(time);
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        return f.format(d);
    }
    protected void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.name.setText(null);
        viewHolder.msg.setText(null);
        viewHolder.time.setText(null);
        viewHolder.avatar.setImageDrawable(null);
    }

    private void loadUserInfo(final View cellView, String id, final String time, final String body, final EMConversation conversation) {
        BaseActivity activity = (BaseActivity)mContext;
        YiClient.getDefaultClient(mContext).get(mContext, YiURL.userInfo(id),
                new SimpleTextHandler(activity) {
                    @Override
                    protected void onResponse(String response) {
                        Gson gson = new Gson();
                        final User user = gson.fromJson(response,User.class);
                        TextView uname = (TextView)cellView.findViewById(R.id.name);
                        uname.setText(user.uName);
                        ImageView  avart = (ImageView)cellView.findViewById(R.id.avatar);
                        ImageManager.displayAvatar(user.avatar, avart);
                        View rel = cellView.findViewById(R.id.rel);
                        if (conversation.getUnreadMsgCount() > 0) {
                            badgeView = new BadgeView(mContext, rel);
                            badgeView.setText("" + conversation.getUnreadMsgCount());
                            badgeView.setBadgeBackgroundColor(Color.RED);
                            badgeView.setTextSize(14);
                            badgeView.show();
                        }
                        TextView amsg = (TextView)cellView.findViewById(R.id.msg);
                        amsg.setText(body);
                        TextView bbc = (TextView)cellView.findViewById(R.id.time);
                        bbc.setText(time);
                        if(user.is_accredit){
                            cellView.findViewById(R.id.vlogo).setVisibility(View.VISIBLE);
                        }else {
                            cellView.findViewById(R.id.vlogo).setVisibility(View.GONE);
                        }
                        cellView.setTag(user);
                    }
                });
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView msg;
        TextView time;
        View rel;
    }
}
