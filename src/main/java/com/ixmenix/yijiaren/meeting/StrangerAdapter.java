/*
 * Lists chat conversations from the Easemob chat library. Each row shows the date and text of the
 * conversation's last message, with "图片" standing in for any non-text message. getView works out
 * these strings and passes them to loadUserInfo, which fetches the user's profile from
 * YiURL.userInfo. Name, avatar, message, time and the verified badge are filled in only once that
 * response arrives. A tag on the name view ties each row to its pending request, so a recycled row
 * drops answers meant for an earlier user.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StrangerAdapter extends BaseAdapter{
    /**
     * Formats only the day, for example "2024-03-05", without the time of day.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    protected List<EMConversation> mData;
    /**
     * Holds the User parsed by the most recent response from any row.
     */
    private User u;
    private Context mContext;
    public StrangerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<EMConversation> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData is called the list is null and the adapter shows no rows.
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
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.chat_list_cell, null);

            viewHolder.avatar = (ImageView)view.findViewById(R.id.avatar);
            viewHolder.name = (TextView)view.findViewById(R.id.name);
            viewHolder.msg = (TextView)view.findViewById(R.id.msg);
            viewHolder.time = (TextView)view.findViewById(R.id.time);
            // The ViewHolder is stored as the tag, but loadUserInfo later replaces the row's tag
            // with a User.
            view.setTag(viewHolder);
        } else if (view.getTag() instanceof ViewHolder) {
            // the tag may already have been replaced by the loaded User
            viewHolder = (ViewHolder) view.getTag();
        }

        // The date and message stay empty when the conversation has no last message.
        String Userid,bodys="",times="";
        EMConversation conversation = mData.get(i);
        Userid=conversation.getUserName();
        if(conversation.getLastMessage()!=null){
            EMMessage message=conversation.getLastMessage();
            long time = message.getMsgTime();
            times=dateFormat.format(new Date(time));
            // Only text messages have a readable body. Every other type is shown with the "图片"
            // placeholder.
            if(message.getType() == EMMessage.Type.TXT) {
                TextMessageBody body = (TextMessageBody) message.getBody();
                bodys=body.getMessage();
            }else {
                bodys="图片";
            }
        }
        loadUserInfo(view,Userid,times,bodys);
        return view;
    }

    /**
     * Clears all four views of a holder. Nothing in this class calls it, so it is left for
     * subclasses.
     */
    protected void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.name.setText(null);
        viewHolder.msg.setText(null);
        viewHolder.time.setText(null);
        viewHolder.avatar.setImageDrawable(null);
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView msg, time;
    }

    private void loadUserInfo (final View itemView,String userId,final String time,final String body){
        // The cast requires the adapter's Context to be a BaseActivity, which SimpleTextHandler
        // receives.
        final BaseActivity activity = (BaseActivity)mContext;
        // The name view's tag marks which request this row currently waits for.
        final String requestedId = userId;
        // Setting the tag before the request means any later bind of this row overwrites it before
        // an older response can land.
        itemView.findViewById(R.id.name).setTag(requestedId);
        YiClient.getDefaultClient(mContext)
                .get(mContext, YiURL.userInfo(userId), new SimpleTextHandler(activity) {
                    @Override
                    protected void onResponse(String response) {
                        // The check compares references, so only the exact String stored for this
                        // request passes. An equal string stored by a later bind fails the check.
                        if (itemView.findViewById(R.id.name).getTag() != requestedId) return;
                        Gson gson = new Gson();
                        u = gson.fromJson(response, User.class);
                        ((TextView) itemView.findViewById(R.id.name)).setText(u.uName);
                        ImageManager.displayAvatar(u.avatar, (ImageView) itemView.findViewById(R.id.avatar));
                        ((TextView) itemView.findViewById(R.id.msg)).setText(body);
                        ((TextView) itemView.findViewById(R.id.time)).setText(time);
                        // The badge is set in both directions because a recycled row may still
                        // show the previous user's state.
                        if(u.is_accredit)itemView.findViewById(R.id.vlogo).setVisibility(View.VISIBLE);
                        else itemView.findViewById(R.id.vlogo).setVisibility(View.GONE);
                        // Replacing the tag with the User means a later getView on this row skips
                        // the ViewHolder branch.
                        itemView.setTag(u);
                    }
                });
    }
}
