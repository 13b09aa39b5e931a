package com.ixmenix.yijiaren.easemob;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Boardroom;
import com.ixmenix.yijiaren.bean.Boarundercount;
import com.ixmenix.yijiaren.meeting.MeetingDisposeActivity;
import com.ixmenix.yijiaren.meeting.MeetingLiveActivity;
import com.ixmenix.yijiaren.meeting.PublicMeetingActivity;
import com.ixmenix.yijiaren.util.CacheUtil;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.BadgeView;

import java.util.List;

import org.json.JSONObject;

public class TaoLunAdapter extends BaseAdapter {
    private Context mContext;
    protected List<Boardroom> mData;
    protected int mcount;
    protected int addmcount;
    private BadgeView badgeView;

    public TaoLunAdapter(Context context) {
        mContext = context;
    }


    public void setData(List<Boardroom> data, int count,int addcount) {
        mData = data;
        mcount=count;
        addmcount = addcount;
        this.notifyDataSetChanged();
    }
    public void addData(List<Boardroom> data) {
        for(int i=0;i<data.size();i++){
            mData.add(data.get(i));
        }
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
            cell = inflater.inflate(R.layout.activity_chat_mainitem, null);
            viewHolder.touxiang = (ImageView) cell.findViewById(R.id.chat_mainitem_touxiang);
            viewHolder.name = (TextView) cell.findViewById(R.id.chat_mainitem_name);
            viewHolder.qianming = (TextView) cell.findViewById(R.id.chat_mainitem_qianming);
            viewHolder.time = (TextView) cell.findViewById(R.id.chat_mainitem_time);
            cell.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) cell.getTag();
            resetViewHolder(viewHolder);
        }
        if(index == 0){
                viewHolder.name.setText("加圈子请求");
                viewHolder.qianming.setText(addmcount+"个加圈子请求");
                viewHolder.touxiang.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.addqz));

        }else if(index ==1){
                viewHolder.name.setText("公开圈子");
                viewHolder.qianming.setText("已有"+mcount+"个公共圈子");
                viewHolder.touxiang.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gktlz));

        }else {
            Boardroom boardroom = mData.get(index - 2);
            if (boardroom != null) {
                int id = boardroom.id;
                if(boardroom.avatar != null && !boardroom.avatar.equals("")){
                    if(boardroom.avatar.contains("http")) {
                        ImageManager.displayImage(boardroom.avatar,viewHolder.touxiang);
                    }else{
                        viewHolder.touxiang.setImageBitmap(CacheUtil.convertStringToIcon(boardroom.avatar));
                    }
                }
                viewHolder.name.setText(boardroom.name);
                if (boardroom.direct_seed != null) {
                    if(boardroom.direct_seed.body != null) {
                    if(boardroom.direct_seed.body.equals("") && boardroom.direct_seed.message_type.equals("image")){
                        viewHolder.qianming.setText("[图片]");
                    }else if(boardroom.direct_seed.body.equals("") && boardroom.direct_seed.message_type.equals("voice")){
                        viewHolder.qianming.setText("[音频]");
                    }else {
                        viewHolder.qianming.setText(boardroom.direct_seed.body);
                    }
                    }
                    if (boardroom.direct_seed.updated_at.equals("")) {
                        viewHolder.time.setText("");
                    } else {
                        String str = boardroom.direct_seed.updated_at;
                        int indexStart = str.indexOf(" ");
                        String toStr = str.substring(indexStart);
                        viewHolder.time.setText(toStr);
                        getundermesgCount(cell,id);
                    }
                }
            }
        }
        return cell;
    }
    public void getundermesgCount(final View cellView, final int id){
        YiClient.getDefaultClient(mContext).get(mContext, YiURL.myboardroommesgcount(id),
                new SimpleJSONResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        Boarundercount boarundercount = gson.fromJson(response.toString(), Boarundercount.class);
                        View rel = cellView.findViewById(R.id.rel);
                        if (boarundercount.unread_count > 0) {
                            badgeView = new BadgeView(mContext, rel);
                            badgeView.setText("" + boarundercount.unread_count);
                            badgeView.setBadgeBackgroundColor(Color.RED);
                            badgeView.setTextSize(14);
                            badgeView.show();
                        }
                    }
                });

    }
    public void openMeeting(int index) {
        if(index == 0){
            mContext.startActivity(new Intent(mContext , MeetingDisposeActivity.class));
        }
        if(index == 1){
            mContext.startActivity(new Intent(mContext , PublicMeetingActivity.class));
        }
        if(index > 1) {
            Boardroom meeting = (Boardroom) getItem(index - 2);
            if (meeting != null) {
                boolean isCreator = ("" + meeting.user_id).equals(Login.getLoginUser().id);
                MeetingLiveActivity.startInstance(mContext, "" + meeting.id, meeting.name, isCreator);
            }
        }
    }

    protected void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.name.setText(null);
        viewHolder.qianming.setText(null);
        viewHolder.time.setText(null);
        viewHolder.touxiang.setImageDrawable(null);
    }

    public static class ViewHolder {
        ImageView touxiang;//头像
        TextView name;//名字
        TextView qianming;//是否显示的签名
        TextView time;//时间
    }
}
