/*
 * Shows a meeting's live posts as a chat list, one Post per row, in the right-hand bubble when the
 * post's user is the logged-in user and the left-hand bubble otherwise. Each bubble holds text, a
 * voice clip or an image, and a time header appears when posts are more than three minutes apart.
 * Posts arrive through setData or addData, getView binds each row through a cached ViewHolder, and
 * tapping a voice icon drives the one shared MediaPlayer through mplayer. Deleting one's own post
 * calls the server, then refetches the meeting's posts, replaces the list and writes page numbers
 * into activity, so that path needs the four-argument constructor.
 */
package com.ixmenix.yijiaren.meeting;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.MeetingPostResponse;
import com.ixmenix.yijiaren.bean.Post;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.home.ReportActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MeetingLiveAdapter extends BaseAdapter {
    Context mContext;
    boolean mShowLikesAsFavorites = false;
    String mMeetingId;
    /**
     * Set only by the four-argument constructor; deleteDirectSeeds writes the refetched page count
     * and current page into it.
     */
    MeetingLiveActivity activity;
    /**
     * One player serves every row, so a tap on any voice icon while a clip is playing stops that
     * clip rather than starting a second one.
     */
    public MediaPlayer mPlayer = new MediaPlayer();
    private List<Post> mData;
    /**
     * Reads the image URL stored in the tapped view's tag, replaces every "thumb_" with "mid_",
     * and opens a preview of that single URL at index 0; for example ".../thumb_a.jpg" becomes
     * ".../mid_a.jpg".
     */
    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        // 预览图片
        @Override
        public void onClick(View view) {
            String su = (String) view.getTag();
            ArrayList<String> urls = new ArrayList<>();
            urls.add(su.replaceAll("thumb_", "mid_"));
            mContext.startActivity(ImageActivity.previewPhoto2(mContext, 0, urls ,"2"));
        }
    };

    public MeetingLiveAdapter(Context context) {
        mContext = context;
        mShowLikesAsFavorites = false;
    }

    public MeetingLiveAdapter(Context context, boolean showLikesAsFavorites, String mid) {
        mMeetingId = mid;
        mContext = context;
        mShowLikesAsFavorites = showLikesAsFavorites;
    }

    public MeetingLiveAdapter(Context context, boolean showLikesAsFavorites, String mid,MeetingLiveActivity meetingActivity) {
        activity = meetingActivity;
        mMeetingId = mid;
        mContext = context;
        mShowLikesAsFavorites = showLikesAsFavorites;
    }

    //init datalist
    public void setData(List<Post> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    //add data
    public void addData(List<Post> data) {
        // Needs mData already set to a list that supports add. Inserting from the last item down
        // to index 0 keeps the batch's order at the head: adding [a,b] to [x] first gives [b,x],
        // then [a,b,x].
        for (int i = data.size() - 1; i >= 0; i--) {
            this.mData.add(0, data.get(i));
        }
        notifyDataSetChanged();
    }
    //update data
    public void setData(int pos,Post POJO){
        // pos must lie in 0..size-1; the post is replaced in place and the list redraws.
        this.mData.set(pos, POJO);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData == null ? null : mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when posts are inserted at the
        // head.
        return i;
    }

    /**
     * Asks the server to delete post sId from board bId. On success it refetches every live post
     * of mMeetingId and replaces the whole list instead of removing one row. The toast is shown as
     * soon as the refetch is sent, before its reply arrives.
     */
    public void deleteDirectSeeds(String bId, String sId) {
        YiClient.delete_direct_seeds(mContext, bId, sId, new SimpleJSONResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                YiClient.get_meeting_live_posts(mContext, "" + mMeetingId, new SimpleJSONResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        MeetingPostResponse res = gson.fromJson(response.toString(), MeetingPostResponse.class);
                        //get all data
                        List<Post> data = res.direct_seeds;
                        // Reading res.page requires a "page" object in the reply; the values go to
                        // activity, which exists only with the four-argument constructor.
                        activity.pages = res.page.num_pages;
                        activity.page = res.page.current_page;
                        setData(data);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFail(int code, String result) {
                        super.onFail(code, result);
                    }
                });
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row inflates the layout and caches its child views in a ViewHolder kept as the
        // view's tag. A recycled row reuses that holder, and resetViewHolder clears its text,
        // avatars and time header. Bubble visibility and content are set again by the branches
        // below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.meeting_live_item, null);
            holder = new ViewHolder();
            holder.update_time = (TextView) view.findViewById(R.id.update_time);
            holder.tv_chatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
            holder.tv_mychatcontent = (TextView) view.findViewById(R.id.tv_mychatcontent);
            holder.other_rlt = (RelativeLayout) view.findViewById(R.id.other_rlt);
            holder.my_rlt = (RelativeLayout) view.findViewById(R.id.my_rlt);
            holder.iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
            holder.iv_myuserhead = (ImageView) view.findViewById(R.id.iv_myuserhead);
            holder.chatimage = (ImageView) view.findViewById(R.id.tv_chatimage);
            holder.mychatimage = (ImageView) view.findViewById(R.id.tv_mychatimage);
            holder.vlogo0 = (ImageView) view.findViewById(R.id.vlogo0);
            holder.vlogo1 = (ImageView) view.findViewById(R.id.vlogo1);
            holder.tv_mychatyuyin = (LinearLayout) view.findViewById(R.id.tv_mychatyuyin);
            holder.tv_chatyuyin = (LinearLayout) view.findViewById(R.id.tv_chatyuyin);
            holder.iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
            holder.iv_myvoice = (ImageView) view.findViewById(R.id.iv_myvoice);
            holder.tv_length = (TextView) view.findViewById(R.id.tv_length);
            holder.tv_mylength = (TextView) view.findViewById(R.id.tv_mylength);
            holder.mname = (TextView) view.findViewById(R.id.mname);
            holder.oname = (TextView) view.findViewById(R.id.oname);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            resetViewHolder(holder);
        }

        final Post post = mData.get(i);
        if (post != null) {
            // The first row always shows its time header.
            if (i == 0) {
                holder.update_time.setText(post.updated_at);
                holder.update_time.setVisibility(View.VISIBLE);
            } else {

                try {
                    // Both times are parsed with minute precision. Example: 10:00 followed by
                    // 10:03 gives 180000 ms, which is not more than 180000, so the header is
                    // hidden; 10:04 would show it.
                    SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date currentDate = sim.parse(post.updated_at);
                    Date previousDate = sim.parse(((Post) getItem(i - 1)).updated_at);

                    // show the time only when more than three minutes passed since the previous post
                    double diff = currentDate.getTime() - previousDate.getTime();
                    if (diff > 1000 * 60 * 3) {
                        holder.update_time.setText(post.updated_at);
                        holder.update_time.setVisibility(View.VISIBLE);
                    } else {
                        holder.update_time.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // If either time fails to parse, the header keeps the state it already had,
                    // which for a recycled row is hidden by resetViewHolder.
                    System.out.println(e.getMessage());
                }
            }
            //Determine left and right
            if(post.user.id.equals(Login.getLoginUser().id)){
                if (post.user.is_accredit) {
                        holder.vlogo1.setVisibility(View.VISIBLE);
                    } else {
                        holder.vlogo1.setVisibility(View.GONE);
                    }
                //gone other and display my
                holder.other_rlt.setVisibility(View.GONE);
                holder.my_rlt.setVisibility(View.VISIBLE);
                //headImage
                ImageManager.displayAvatar(post.user.avatar, holder.iv_myuserhead);
                holder.iv_myuserhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendInfoActivity.startInstance(mContext, post.user);
                    }
                });

                //speech text
                if(post.body != null && !(post.body.equals(""))){
                    //speech text
                    holder.mychatimage.setVisibility(View.GONE);
                    holder.tv_mychatyuyin.setVisibility(View.GONE);
                    holder.tv_mychatcontent.setVisibility(View.VISIBLE);
                    holder.tv_mychatcontent.setText(post.body);
                }else if(post.voice_url != null && !(post.voice_url.equals(""))){
                    ///voice
                    holder.mychatimage.setVisibility(View.GONE);
                    holder.tv_mychatyuyin.setVisibility(View.VISIBLE);
                    holder.tv_mychatcontent.setVisibility(View.GONE);
                    // The label is the duration followed by two apostrophes; for example 5 gives
                    // "5''".
                    holder.tv_mylength.setText(post.voice_duration+""+"''");
                    // The click listener set near the end of getView reads this tag and passes it
                    // to mplayer.
                    holder.iv_myvoice.setTag(post.voice_url);
                    // Resets the icon to its still drawable, so a recycled row does not keep a
                    // running play animation.
                    holder.iv_myvoice.setImageResource(R.drawable.chatto_voice_playing);
                }
                else {
                    holder.tv_mychatcontent.setVisibility(View.GONE);
                    holder.tv_mychatyuyin.setVisibility(View.GONE);
                    //Image content
                    holder.mychatimage.setVisibility(View.VISIBLE);
                    ImageManager.displayAvatar(post.image_url, holder.mychatimage);
                    holder.mychatimage.setTag(post.image_url);
                    holder.mychatimage.setOnClickListener(mImageClickListener);
                }

                // The tag holds post.id, and the click handler casts it to Integer. A tap asks for
                // confirmation and then deletes the post from mMeetingId.
                holder.my_rlt.setTag(post.id);
                holder.my_rlt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String pid = "" + (Integer) view.getTag();
                        final String bid = mMeetingId;
                        new AlertDialog.Builder(mContext)
                                .setTitle("删除提示")
                                .setMessage("确认删除？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        deleteDirectSeeds(bid, pid);
                                    }
                                }).setNegativeButton("取消", null)
                                .show();
                    }
                });
                    holder.mname.setText(post.user.uName);
            //others
            }else if(!post.user.id.equals(Login.getLoginUser().id)){

                //certification
                if (post.user.is_accredit) {
                    holder.vlogo0.setVisibility(View.VISIBLE);
                } else {
                    holder.vlogo0.setVisibility(View.GONE);
                }
                //gone my and display other
                holder.my_rlt.setVisibility(View.GONE);
                holder.other_rlt.setVisibility(View.VISIBLE);
                //headImage
                ImageManager.displayAvatar(post.user.avatar, holder.iv_userhead);
                holder.iv_userhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendInfoActivity.startInstance(mContext, post.user);
                    }
                });
                holder.iv_userhead.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press on another member's avatar passes that member's name to the
                        // static MeetingLiveActivity.addname.
                        MeetingLiveActivity.addname(post.user.uName);
                        return true;
                    }
                });
                //speech text
                if(post.body != null && !(post.body.equals(""))){
                    //speech text
                    holder.chatimage.setVisibility(View.GONE);
                    holder.tv_chatyuyin.setVisibility(View.GONE);
                    holder.tv_chatcontent.setVisibility(View.VISIBLE);
                    holder.tv_chatcontent.setText(post.body);
                    holder.tv_chatcontent.setTag(post.id);
                }else if(post.voice_url != null && !(post.voice_url.equals(""))){
                    ///voice
                    holder.chatimage.setVisibility(View.GONE);
                    holder.tv_chatyuyin.setVisibility(View.VISIBLE);
                    holder.tv_chatcontent.setVisibility(View.GONE);
                    holder.tv_length.setText(post.voice_duration+""+"''");
                    holder.iv_voice.setTag(post.voice_url);
                    holder.iv_voice.setImageResource(R.drawable.chatfrom_voice_playing);
                }else {
                    holder.tv_chatyuyin.setVisibility(View.GONE);
                    holder.tv_chatcontent.setVisibility(View.GONE);
                    //Image content
                    holder.chatimage.setVisibility(View.VISIBLE);
                    ImageManager.displayAvatar(post.image_url, holder.chatimage);
                    holder.chatimage.setTag(post.image_url);
                    holder.chatimage.setOnClickListener(mImageClickListener);
                }

                // Tags the row position rather than the post. The handler then reads the post
                // through getItem, so it acts on whatever post sits at that position when the tap
                // happens.
                holder.other_rlt.setTag(i);
                holder.other_rlt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) view.getTag();
                        final Post post = (Post) getItem(pos);

                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("复制或举报")
                                .setPositiveButton("举报", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Opens the report screen with the type "DirectSeed" and
                                        // the post's id as a string.
                                        ReportActivity.startInstance(mContext, "DirectSeed", "" + post.id);
                                    }
                                }).setNegativeButton("复制", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ClipboardManager copy = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                                        // Copies only body; for voice or image posts body is null
                                        // or empty.
                                        copy.setText(post.body);
                                        return;
                                    }
                                }).show();
                    }
                });
                    holder.oname.setText(post.user.uName);
            }
        }
        // Both voice listeners are set on every bind, whatever the post type, and each acts on the
        // URL in its view's tag.
        holder.iv_myvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String su =(String)view.getTag();
                mplayer(su,view,0);
            }
        });

        holder.iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String su =(String)view.getTag();
                mplayer(su,view,1);
            }
        });
        // Re-registered on every bind. When a clip ends, the list redraws, which sets every voice
        // icon back to its still drawable and ends the animation.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                notifyDataSetChanged();
            }
        });

        return view;
    }

    //reset item elements
    protected void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.update_time.setText(null);
        viewHolder.update_time.setVisibility(View.GONE);
        viewHolder.tv_chatcontent.setText(null);
        viewHolder.tv_mychatcontent.setText(null);
        viewHolder.iv_userhead.setImageDrawable(null);
        viewHolder.iv_myuserhead.setImageDrawable(null);
    }

    /**
     * Caches one row's child views. The "my"-prefixed views, mname and vlogo1 belong to the right
     * bubble; the others, oname and vlogo0 belong to the left bubble.
     */
    public static class ViewHolder {
        TextView update_time;
        TextView tv_chatcontent,tv_mylength;
        TextView tv_mychatcontent;
        TextView tv_length;
        ImageView iv_userhead;
        ImageView iv_myuserhead;
        RelativeLayout other_rlt;
        RelativeLayout my_rlt;
        ImageView chatimage;
        ImageView mychatimage;
        ImageView vlogo0;
        ImageView vlogo1;
        LinearLayout tv_mychatyuyin;
        LinearLayout tv_chatyuyin;
        ImageView iv_voice;
        ImageView iv_myvoice;
        TextView oname,mname;

    }
    /**
     * who 0 means an icon in the right bubble and any other value an icon in the left bubble; it
     * only chooses which still and animated drawables are used. A tap while the player is playing
     * stops it and sets the tapped icon back to its still drawable. Otherwise the player is reset,
     * given the URL and prepared in the background, and the animation starts at once, before
     * playback begins.
     */
    public void mplayer(String su,View view,int who){
        ImageView iv=(ImageView)view;
        if(who==0){

            if(mPlayer.isPlaying()){
                    mPlayer.stop();
                iv.setImageResource(R.drawable.chatto_voice_playing);
            }else{
                try {

                    // reset() returns the player to the idle state, so setDataSource is allowed
                    // whether it was stopped, completed or never used.
                    mPlayer.reset();
                    Uri uri = Uri.parse(su);
                    mPlayer.setDataSource(mContext, uri);
                    // The source is prepared in the background, and playback starts once it is
                    // ready to play.
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    mPlayer.prepareAsync();
                    iv.setImageResource(R.anim.voice_to_icon);
                    AnimationDrawable voiceAnimation = (AnimationDrawable) iv
                            .getDrawable();
                    voiceAnimation.start();
                } catch (IOException e) {
                    // setDataSource throws before the animation lines run, so after a failure the
                    // icon keeps its still drawable and only a log line is written.
                    Log.e("", "播放失败");
                }
            }
        }else{
            if(mPlayer.isPlaying()){
                mPlayer.stop();
                iv.setImageResource(R.drawable.chatfrom_voice_playing);
            }else {
                try {

                    mPlayer.reset();
                    Uri uri = Uri.parse(su);
                    mPlayer.setDataSource(mContext, uri);
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    mPlayer.prepareAsync();
                    iv.setImageResource(R.anim.voice_from_icon);
                    AnimationDrawable voiceAnimation = (AnimationDrawable) iv
                            .getDrawable();
                    voiceAnimation.start();
                } catch (IOException e) {
                    Log.e("", "播放失败");
                }
            }
        }
    }


}
