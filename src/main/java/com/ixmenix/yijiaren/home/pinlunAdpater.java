/*
 * Adapter that renders the comments of one post and handles the taps on each row. getView binds
 * avatar, name, time and text, using the nested user object when present and the flat user_*
 * fields when it is null; replies show 回复 followed by the quoted name in blue. Tapping a row
 * offers deletion when the comment belongs to the logged-in user, and otherwise a reply dialog
 * whose text is posted through addComments. Successful deletes and replies change mData directly
 * through deleteData and addData, which also refresh the list.
 */
package com.ixmenix.yijiaren.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.adapter.YiBaseAdapter;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class pinlunAdpater extends YiBaseAdapter {
    /**
     * Post id from the constructor; addComments parses it with Integer.parseInt, so it must hold a
     * decimal integer.
     */
    String postid;
    /**
     * Activity that hosts the reply dialog, kept apart from the adapter's context.
     */
    Activity ac;

    public pinlunAdpater(Context context, String myouqiuid, Activity act) {
        super(context);

        postid = myouqiuid;
        ac=act;
    }

    /**
     * Removes the given comment from mData and redraws; the delete callback passes the same
     * instance it read from mData.
     */
    public void deleteData(Comment cc) {
        mData.remove(cc);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, so a new reply shows below all existing rows whichever comment it
     * answers.
     */
    public void addData(Comment cc) {
        mData.add(cc);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Inflates and looks up child views only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.article_comment_cell_2, null);

            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture the comment for this position.
        final Comment comment = (Comment) mData.get(position);
        if (comment != null) {
            // 头像
            if (comment.user != null) {
                ImageManager.displayAvatar(comment.user.avatar, viewHolder.avatar);
            } else {
                ImageManager.displayAvatar(comment.user_avatar, viewHolder.avatar);
            }

            // 姓名

            if (comment.user != null) {
                viewHolder.name.setText(comment.user.uName);
            } else {
                viewHolder.name.setText(comment.user_name);
            }
            // 时间
            viewHolder.time.setText(comment.updated_at);

            // 内容
            if (comment.target_name != null) {
                // Names and body are HTML-escaped before Html.fromHtml, so only the font tag is
                // read as markup; String.valueOf turns a null body into the text null, and
                // target_name is used before quote_user_name.
                viewHolder.text.setText(Html.fromHtml("回复<font color=\"#0074cc\">" + TextUtils.htmlEncode(comment.target_name) + "</font> :" + TextUtils.htmlEncode(String.valueOf(comment.body))));
            } else if (comment.quote_user_name != null) {
                viewHolder.text.setText(Html.fromHtml("回复<font color=\"#0074cc\">" + TextUtils.htmlEncode(comment.quote_user_name) + "</font> :" + TextUtils.htmlEncode(String.valueOf(comment.body))));
            } else {
                // Plain comments are set as text without HTML parsing.
                viewHolder.text.setText(comment.body);
            }

            // 自己的评论可删除，他人的评论可回复
            viewHolder.item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The author id comes from the nested user when present and from user_id
                    // otherwise, the same choice used when rendering the row.
                    String id;

                    if (comment.user != null) {
                        id = comment.user.id;
                    } else {
                        id = comment.user_id;
                    }

                    // Requires a logged-in user with a non-null id; equal ids open the delete
                    // dialog and any other id opens the reply dialog.
                    if (Login.getLoginUser().id.equals(id)) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("删除提示")
                                .setMessage("确认删除该评论？")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // The row is removed only after the delete request
                                                // succeeds.
                                                YiClient.deleteComment(mContext, comment.id, new SimpleJSONResponseHandler(mContext) {
                                                    @Override
                                                    public void onSuccess(JSONObject response) {
                                                        deleteData(comment);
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
                                        }).setNegativeButton("取消", null).show();
                    } else {
                        DialogUtils.showTextInputDialog(ac, "评论", "随便吐槽", null,
                                "发表", new DialogUtils.TextInputDialogListener() {

                                    @Override
                                    public void onFinish(boolean ok, String result) {
                                        if (ok) {
                                            // Whitespace-only input is rejected with a toast and
                                            // no request is sent.
                                            if (result.trim().equals("")) {
                                                Toast.makeText(mContext, "您还没输入评论内容", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // The tapped comment's id is passed as the reply
                                            // target.
                                            addComments(Integer.parseInt(postid),
                                                    result, comment.id);
                                        }
                                    }
                                });
                    }
                }
            });

            // Opens the author's profile, passing the whole user when present and only user_id
            // otherwise.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(comment.user!=null){
                        FriendInfoActivity.startInstance(mContext, comment.user);

                    }else {
                        FriendInfoActivity.startInstance(mContext, comment.user_id);

                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Posts the text against postID with type Demand and the target comment id, then parses the
     * response as a Comment and appends it to the list.
     */
    private void addComments(int postID, String text, int commentid) {
        YiClient.comment(mContext, postID, "Demand", text, commentid,
                new SimpleJSONResponseHandler(mContext) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.d("返回值", response.toString());
                        Gson gson = new Gson();
                        Comment comment = gson.fromJson(response.toString(),
                                Comment.class);
                        addData(comment);
                        Toast.makeText(mContext, "回复成功",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * Holds one row's child views so getView avoids repeated findViewById calls.
     */
    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView text;
        RelativeLayout item;
    }
}
