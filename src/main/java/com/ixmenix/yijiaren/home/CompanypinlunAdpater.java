/*
 * Shows the comments on one item as list rows and lets the user delete their own comments or reply
 * to other people's. Each row shows the avatar, name, time and body, and the body gets a
 * highlighted reply prefix when the comment names a target or quoted user. A row tap checks
 * whether the logged-in user wrote the comment. If so, it asks for confirmation, deletes the
 * comment on the server, and then removes it from the inherited mData. If not, it opens a text
 * dialog whose text goes to addComments, which posts a reply and appends the returned Comment. An
 * avatar tap opens the author's profile.
 */
package com.ixmenix.yijiaren.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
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

public class CompanypinlunAdpater extends YiBaseAdapter {
    /**
     * The Activity that hosts the reply input dialog; toasts, alerts and requests use the
     * inherited mContext instead.
     */
    Activity ac;
    /**
     * The id of the item being commented on, kept as text. addComments receives it through
     * Integer.parseInt, so it must hold a decimal integer or sending a reply throws
     * NumberFormatException.
     */
    String postid;
    public CompanypinlunAdpater(Context context,String myouqiuid,Activity aa) {
        super(context);
        this.postid=myouqiuid;
        this.ac=aa;
    }

    /**
     * Removes the first entry equal to the given comment and redraws. It runs only after the
     * server has confirmed the delete.
     */
    public void deleteData(Comment cc) {
        mData.remove(cc);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end of the list, so a new reply always shows as the last row.
     */
    public void addData(Comment cc) {
        mData.add(cc);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.article_comment_cell_2, null);

            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.item=(RelativeLayout)convertView.findViewById(R.id.item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = (Comment) mData.get(position);

        // A null entry skips all binding and leaves the row's listeners as they were.
        if (comment != null) {
            // The nested user object takes priority. The flat user_avatar and user_name fields are
            // used only when it is absent, and the same rule picks the author id and profile
            // target below.
            if (comment.user != null) {
                ImageManager.displayAvatar(comment.user.avatar, holder.avatar);
            } else {
                ImageManager.displayAvatar(comment.user_avatar, holder.avatar);
            }
            if (comment.user != null) {
                holder.name.setText(comment.user.uName);
            } else {
                holder.name.setText(comment.user_name);
            }

            holder.time.setText(comment.updated_at);

            // target_name takes priority over quote_user_name. Both the name and the body are
            // HTML-encoded before they are wrapped in markup, so a name like "<b>" shows literally
            // instead of becoming a tag. For example, target "Li" with body "ok" renders as 回复Li
            // :ok, with Li in blue.
            if (comment.target_name != null) {

                holder.text.setText(Html.fromHtml("回复<font color=\"#0074cc\">"+TextUtils.htmlEncode(comment.target_name)+"</font> :"+TextUtils.htmlEncode(String.valueOf(comment.body))));
            }
            else if(comment.quote_user_name != null)
            {

                holder.text.setText(Html.fromHtml("回复<font color=\"#0074cc\">"+TextUtils.htmlEncode(comment.quote_user_name)+"</font> :"+TextUtils.htmlEncode(String.valueOf(comment.body))));
            }
            else
            {
                // Without a reply target, the body is set as plain text with no HTML parsing.
                holder.text.setText(comment.body);

            }

        // The listener is set again on every bind, so a recycled row acts on the comment it
        // currently shows, which is captured as the final local.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentId;
                if (comment.user != null) {
                    commentId = comment.user.id;
                } else {
                    commentId = comment.user_id;
                }
                       // This assumes a user is logged in, since its id is dereferenced. Equal ids
                       // mean the tap offers deletion; any other author gets the reply dialog.
                       if(Login.getLoginUser().id.equals(commentId)){
                           new AlertDialog.Builder(mContext)
                                   .setTitle("删除提示")
                                   .setMessage("确认删除该评论？")
                                   .setPositiveButton("确定",
                                           new DialogInterface.OnClickListener() {
                                               public void onClick(
                                                       DialogInterface dialog,
                                                       int which) {
                                                   // The local row is removed only in onSuccess, so a
                                                   // failed request leaves the list unchanged.
                                                   YiClient.deleteComment(mContext,comment.id,new SimpleJSONResponseHandler(mContext) {
                                                       @Override
                                                       public void onSuccess(JSONObject response) {
                                                           deleteData(comment);
                                                           Toast.makeText(
                                                                   mContext,
                                                                   "删除成功",
                                                                   Toast.LENGTH_SHORT)
                                                                   .show();
                                                       }
                                                       @Override
                                                       public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                                                           super.onFailure(statusCode, headers, response, throwable);
                                                       }

                                                       @Override
                                                       public void onFinish() {
                                                           super.onFinish();
                                                       }
                                                   });
                                               }
                                           }).setNegativeButton("取消", null).show();
                       }
                else {
                    // The reply dialog is hosted on ac rather than on mContext.
                    DialogUtils.showTextInputDialog(ac, "评论", "随便吐槽", null, "发表",
                            new DialogUtils.TextInputDialogListener() {
                                @Override
                                public void onFinish(boolean ok, String text) {
                                    if (ok) {
                                        // Text that is empty after trimming produces a toast and
                                        // no request.
                                        if (text.trim().equals("")) {

                                            Toast.makeText(mContext, "您还没输入评论内容",
                                                    Toast.LENGTH_SHORT).show();

                                        } else {
                                            // The reply targets the commented item and quotes this
                                            // row's comment by its id.
                                            addComments(Integer.parseInt(postid),text,comment.id);
                                        }
                                    }

                                }

                            });
                }
            }
        });
            // When the nested user is present, the whole object is passed to the profile screen;
            // otherwise only user_id is passed.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment.user != null) {

                    FriendInfoActivity.startInstance(
                            mContext, comment.user);


                } else {
                    FriendInfoActivity.startInstance(
                            mContext, comment.user_id);
                }
            }
        });
        }

        return convertView;
    }

    /**
     * Posts Text as a comment of type "CompanySupply" on item pos, quoting comment id. On success,
     * Gson parses the response body as a Comment and addData appends it. On failure the list is
     * not touched.
     */
    private void addComments(int pos, String Text,int id)
    {

        YiClient.comment(mContext,pos,"CompanySupply",Text,id,new SimpleJSONResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson=new Gson();
                Comment com=gson.fromJson(response.toString(),Comment.class);
                addData(com);
                Toast.makeText(
                        mContext,
                        "回复成功",
                        Toast.LENGTH_SHORT)
                        .show();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Holds one row's child views and is stored as the row view's tag.
     */
    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView text;
        RelativeLayout item;
    }
}
