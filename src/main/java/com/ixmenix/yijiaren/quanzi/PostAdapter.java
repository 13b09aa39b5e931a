/*
 * Binds a list of Post objects to rows of the post_cell layout: the author header, the body text,
 * up to three images, a like or favorite button with counts, the first few likers' names, and the
 * comments shown as tappable styled text. Posts come in through setData and addData, and the
 * praise overload of setData patches one post after the logged-in user likes or unlikes it.
 * getView recycles rows through ViewHolder, puts placeholders back, then binds each field again,
 * calling loadComments to build each comment line with clickable spans. Taps open post details,
 * image previews or user profiles directly. Deleting posts and acting on comments is passed to the
 * hosting Activity when it implements PostHost.
 */
package com.ixmenix.yijiaren.quanzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.CommentTag;
import com.ixmenix.yijiaren.bean.Post;
import com.ixmenix.yijiaren.bean.Praises;
import com.ixmenix.yijiaren.bean.SimpleComment;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.CacheUtil;
import com.ixmenix.yijiaren.util.ImageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Besides the Post objects, the adapter keeps no per-row state of its own; each Post's isDown flag
 * records whether its long comment list was expanded.
 */
public class PostAdapter extends BaseAdapter {

    /**
     * The screen that handles a row's delete label and taps on its comments (QuanziNewActivity,
     * LookQuanziActivity).
     */
    public interface PostHost {
        /**
         * Receives the delete label, whose tag holds the post id of its row.
         */
        void deletePost(View view);

        /**
         * Receives the comment TextView of a comment whose author name matches the logged-in user;
         * its tag is a CommentTag.
         */
        void deleteComments(View view);

        /**
         * Receives the TextView of another user's comment, already highlighted; its tag is a
         * CommentTag whose postId is the row position.
         */
        void addComments(View view);
    }

    /**
     * The list behind every row, kept as passed rather than copied; it is null until setData runs,
     * and while null the adapter reports zero rows.
     */
    private List<Post> mData;
    Context mContext;
    /**
     * Host screen for PostHost callbacks and openMeeting. Only the (Context, Activity) constructor
     * sets it, so with the other constructors it stays null, instanceof fails and delete and
     * comment taps do nothing.
     */
    Activity activity;

    /**
     * When true, the like button shows the favorite state and the like count is hidden.
     */
    boolean mShowLikesAsFavorites = false;

    public PostAdapter(Context context) {
        mContext = context;
        mShowLikesAsFavorites = false;
    }

    public PostAdapter(Context context, Activity activity) {
        this.activity = activity;
        mContext = context;
        mShowLikesAsFavorites = false;
    }

    public PostAdapter(Context context, boolean showLikesAsFavorites) {
        mContext = context;
        mShowLikesAsFavorites = showLikesAsFavorites;
    }

    public void setData(List<Post> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so setData must first have supplied a non-null list that
     * accepts add.
     */
    public void addData(List<Post> data) {
        for (int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Patches the praise state of the post at list position id after the logged-in user toggles a
     * like. Liking appends one Praises entry for that user; unliking removes every entry whose
     * user_id matches. The count is taken from praisescount rather than recounted from the list,
     * so the caller passes the new total.
     */
    public void setData(int praisescount, boolean ispraised, int id) {
        if (ispraised == true) {
            Praises obj = new Praises();
            obj.user_name = Login.getLoginUser().uName;
            obj.user_id = Integer.parseInt(Login.getLoginUser().id);
            mData.get(id).praises.add(obj);
            mData.get(id).praises_count = praisescount;
            mData.get(id).is_praised = ispraised;
            notifyDataSetChanged();
        } else {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked.
            for (Iterator<Praises> it = mData.get(id).praises.iterator(); it.hasNext(); ) {
                Praises obj = it.next();
                if (obj.user_id == Integer.parseInt(Login.getLoginUser().id)) {
                    it.remove();
                }
            }
            mData.get(id).praises_count = praisescount;
            mData.get(id).is_praised = ispraised;
            notifyDataSetChanged();
        }

    }

    /**
     * Replaces one post; the new object brings its own isDown flag, so whether its comments show
     * expanded follows that object.
     */
    public void setData(int pos, Post post) {
        mData.set(pos, post);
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
        // Ids are positions, so they shift when posts are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and wired once. The image click listener can be attached here
        // alone because it reads the post from the view's tag at tap time instead of capturing it.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.post_cell, null);

            holder = new ViewHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.likesdelete = (TextView) convertView.findViewById(R.id.likes_delete);
            holder.likesButton = (ImageButton) convertView.findViewById(R.id.likes_button);
            holder.likeslinear = (LinearLayout) convertView.findViewById(R.id.likes_linear);
            holder.commentlinear = (LinearLayout) convertView.findViewById(R.id.comment_linear);
            holder.likesCount = (TextView) convertView.findViewById(R.id.likes_count);
            holder.commentButton = (ImageButton) convertView.findViewById(R.id.comment_button);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            holder.likestext = (TextView) convertView.findViewById(R.id.likes_text);
            holder.likestext1 = (TextView) convertView.findViewById(R.id.likes_text1);
            holder.likestext2 = (TextView) convertView.findViewById(R.id.likes_text2);
            holder.likestext3 = (TextView) convertView.findViewById(R.id.likes_text3);
            holder.commentsLayout = (LinearLayout) convertView.findViewById(R.id.comments_layout);
            holder.commentContainer = (LinearLayout) convertView.findViewById(R.id.comment_container);
            holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.image_container);
            holder.likeslayout = (LinearLayout) convertView.findViewById(R.id.likes_layout);
            holder.commentsall = (LinearLayout) convertView.findViewById(R.id.commentsall);
            holder.images.add((ImageView) convertView.findViewById(R.id.image1));
            holder.images.add((ImageView) convertView.findViewById(R.id.image2));
            holder.images.add((ImageView) convertView.findViewById(R.id.image3));
            holder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
            holder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
            for (ImageView imageView : holder.images) {
                imageView.setOnClickListener(mImageClickListener);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Recycled rows get placeholders first so the previous post's avatar and images don't
            // linger while the new ones load; everything else is assigned again below.
            resetViewHolder(holder);
        }
        final Post post = mData.get(position);
        if (post != null) {
            // Tapping the header area or the body text opens PostDetailsActivity with the post id.
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PostDetailsActivity.class);
                    intent.putExtra("postID", post.id);
                    mContext.startActivity(intent);
                }
            });

            if (post.user.is_accredit) {
                holder.vlogo.setVisibility(View.VISIBLE);
            } else {
                holder.vlogo.setVisibility(View.GONE);
            }
            // Avatar strings containing "http" are loaded by URL; any other string goes to
            // CacheUtil.convertStringToIcon to be turned into a bitmap.
            if (post.user.avatar.contains("http")) {
                ImageManager.displayAvatar(post.user.avatar, holder.avatar);
            } else {
                holder.avatar.setImageBitmap(CacheUtil.convertStringToIcon(post.user.avatar));
            }
            holder.name.setText(post.user.uName);
            holder.title.setText((post.user.qianming == null) ? "未填写签名" : post.user.qianming);
            holder.time.setText(post.updated_at);
            if (post.body != null && !post.body.equals("")) {
                // Text can be empty for posts where only image shows.
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(post.body);
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PostDetailsActivity.class);
                        intent.putExtra("postID", post.id);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.text.setVisibility(View.GONE);
            }

            // Only the author sees the delete label. INVISIBLE rather than GONE keeps its space in
            // the layout for other users' posts.
            if (post.user.id.equals(Login.getLoginUser().id)) {
                holder.likesdelete.setVisibility(View.VISIBLE);
                holder.likesdelete.setTag(post.id);
                holder.likesdelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof PostHost) {
                            ((PostHost) activity).deletePost(v);
                        }
                    }
                });
            } else {
                holder.likesdelete.setVisibility(View.INVISIBLE);
            }

            // Image.
            if (post.image1_url.equals("") && post.image2_url.equals("") &&
                    post.image3_url.equals("")) {
                // The strip is hidden only when all three URLs are empty.
                holder.imageContainer.setVisibility(View.GONE);
            } else {
                holder.imageContainer.setVisibility(View.VISIBLE);
                if (!post.image1_url.equals("")) {
                    holder.images.get(0).setVisibility(View.VISIBLE);
                    // mImageClickListener reads this Post from the tag to build the preview list.
                    holder.images.get(0).setTag(post);
                    // Online, the image loads from its URL; offline, the matching unimage string
                    // is converted through CacheUtil.
                    if (CacheUtil.isNetworkAvailable(mContext)) {
                        ImageManager.displayImage(post.image1_url, holder.images.get(0));
                    } else {
                        holder.images.get(0).setImageBitmap(CacheUtil.convertStringToIcon(post.unimage1_url));
                    }
                } else {
                    // Empty slots inside a shown strip are INVISIBLE, so the remaining images keep
                    // their columns.
                    holder.images.get(0).setVisibility(View.INVISIBLE);
                }

                if (!post.image2_url.equals("")) {
                    holder.images.get(1).setVisibility(View.VISIBLE);
                    holder.images.get(1).setTag(post);
                    if (CacheUtil.isNetworkAvailable(mContext)) {
                        ImageManager.displayImage(post.image2_url, holder.images.get(1));
                    } else {
                        holder.images.get(1).setImageBitmap(CacheUtil.convertStringToIcon(post.unimage2_url));
                    }
                } else {
                    holder.images.get(1).setVisibility(View.INVISIBLE);
                }

                if (!post.image3_url.equals("")) {
                    holder.images.get(2).setVisibility(View.VISIBLE);
                    holder.images.get(2).setTag(post);
                    if (CacheUtil.isNetworkAvailable(mContext)) {
                        ImageManager.displayImage(post.image3_url, holder.images.get(2));
                    } else {
                        holder.images.get(2).setImageBitmap(CacheUtil.convertStringToIcon(post.unimage3_url));
                    }
                } else {
                    holder.images.get(2).setVisibility(View.INVISIBLE);
                }
            }

            // Buttons and their containing layouts carry the row position, so a handler that reads
            // the tag knows which post was tapped; the praise overload of setData takes the same
            // position.
            holder.likesButton.setTag(position);
            holder.likeslinear.setTag(position);
            if (mShowLikesAsFavorites) {
                holder.likesButton.setImageResource(post.is_favorited ? R.drawable.icon_heart_dn :
                        R.drawable.icon_heart);
                holder.likesCount.setVisibility(View.GONE);
            } else {
                holder.likesButton.setImageResource(post.is_praised ? R.drawable.icon_likes_dn :
                        R.drawable.icon_likes);
                holder.likesCount.setText("" + post.praises_count);
            }

            holder.commentButton.setTag(position);
            holder.commentlinear.setTag(position);
            holder.commentCount.setText("" + post.comments_count);

            // commentsall shows whenever the post has at least one like or one comment;
            // likeslayout shows only when there are likes.
            if (post.praises_count == 0) {
                holder.likeslayout.setVisibility(View.GONE);
                if (post.comments_count == 0) {
                    holder.commentsall.setVisibility(View.GONE);
                } else {
                    holder.commentsall.setVisibility(View.VISIBLE);
                }

            } else {
                holder.commentsall.setVisibility(View.VISIBLE);
                holder.likeslayout.setVisibility(View.VISIBLE);
            }

            // Up to three likers are named from the front of praises, so each branch needs the
            // list to hold at least min(praises_count, 3) entries. For example, praises_count 5
            // names the first three and uses the prefixed summary, while 2 hides likestext2.
            if (post.praises != null) {
                if (post.praises_count == 1) {
                    holder.likestext.setVisibility(View.VISIBLE);
                    holder.likestext.setText(post.praises.get(0).user_name);
                    // The tag is the liker's user_id as an Integer, which the click listeners
                    // below unbox.
                    holder.likestext.setTag(post.praises.get(0).user_id);
                    holder.likestext1.setVisibility(View.GONE);
                    holder.likestext2.setVisibility(View.GONE);
                    holder.likestext3.setVisibility(View.VISIBLE);
                    holder.likestext3.setText(post.praises_count + "人点赞");
                } else if (post.praises_count == 2) {
                    holder.likestext.setVisibility(View.VISIBLE);
                    holder.likestext.setText(post.praises.get(0).user_name);
                    holder.likestext.setTag(post.praises.get(0).user_id);
                    holder.likestext1.setVisibility(View.VISIBLE);
                    holder.likestext1.setText("、" + post.praises.get(1).user_name);
                    holder.likestext1.setTag(post.praises.get(1).user_id);
                    holder.likestext2.setVisibility(View.GONE);
                    holder.likestext3.setVisibility(View.VISIBLE);
                    holder.likestext3.setText(post.praises_count + "人点赞");
                } else if (post.praises_count == 3) {
                    holder.likestext.setVisibility(View.VISIBLE);
                    holder.likestext.setText(post.praises.get(0).user_name);
                    holder.likestext.setTag(post.praises.get(0).user_id);
                    holder.likestext1.setVisibility(View.VISIBLE);
                    holder.likestext1.setText("、" + post.praises.get(1).user_name);
                    holder.likestext1.setTag(post.praises.get(1).user_id);
                    holder.likestext2.setVisibility(View.VISIBLE);
                    holder.likestext2.setText("、" + post.praises.get(2).user_name);
                    holder.likestext2.setTag(post.praises.get(2).user_id);
                    holder.likestext3.setVisibility(View.VISIBLE);
                    holder.likestext3.setText(post.praises_count + "人点赞");
                } else if (post.praises_count > 3) {
                    holder.likestext.setVisibility(View.VISIBLE);
                    holder.likestext.setText(post.praises.get(0).user_name);
                    holder.likestext.setTag(post.praises.get(0).user_id);
                    holder.likestext1.setVisibility(View.VISIBLE);
                    holder.likestext1.setText("、" + post.praises.get(1).user_name);
                    holder.likestext1.setTag(post.praises.get(1).user_id);
                    holder.likestext2.setVisibility(View.VISIBLE);
                    holder.likestext2.setText("、" + post.praises.get(2).user_name);
                    holder.likestext2.setTag(post.praises.get(2).user_id);
                    holder.likestext3.setVisibility(View.VISIBLE);
                    holder.likestext3.setText("等" + post.praises_count + "人点赞");
                }
            }

            // Each name opens the profile of the user id stored in its tag; the listeners are set
            // on every bind, even for hidden views.
            holder.likestext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = (int) v.getTag();
                    FriendInfoActivity.startInstance(mContext, id + "");
                }
            });
            holder.likestext1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = (int) v.getTag();
                    FriendInfoActivity.startInstance(mContext, id + "");
                }
            });
            holder.likestext2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = (int) v.getTag();
                    FriendInfoActivity.startInstance(mContext, id + "");
                }
            });

            // Comment views are created again on each bind, so the container is emptied first, or
            // a recycled row would keep the previous post's lines.
            holder.commentContainer.removeAllViews();
            if (post.comments != null && post.comments.size() > 0) {

                // More than five comments stay collapsed until the post's isDown flag is set: five
                // lines, then a blue label giving the total. For example, 8 comments show comments
                // 0 to 4 and a label counting 8.
                if (post.comments.size() > 5 && !post.isDown) {
                    int i = 0;
                    for (final SimpleComment comment : post.comments) {

                        final TextView mTextView = new TextView(mContext);
                        holder.commentsLayout.setVisibility(View.VISIBLE);
                        SpannableStringBuilder stylesBuilder = loadComments(comment, position, mTextView);
                        mTextView.setText(stylesBuilder);
                        mTextView.setTextSize(14);
                        mTextView.setTextColor(Color.parseColor("#666666"));
                        mTextView.setLineSpacing(0, 1);
                        holder.commentContainer.addView(mTextView);
                        i++;
                        // Stops after the fifth comment line.
                        if (i == 5)
                            break;
                    }
                    final TextView mTextView = new TextView(mContext);
                    holder.commentsLayout.setVisibility(View.VISIBLE);
                    String info = "查看全部" + post.comments.size() + "条评论........";
                    mTextView.setText(info);
                    mTextView.setTextSize(14);
                    mTextView.setTextColor(Color.parseColor("#666666"));
                    mTextView.setLineSpacing(0, 1);
                    mTextView.setTextColor(mContext.getResources().getColor(R.color.s_text_blue));

                    final ViewHolder finalHolder = holder;
                    mTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is set on the shared Post and the list is notified, so the
                            // next bind of this row takes the full branch; because the flag lives
                            // on the Post, it also survives scrolling and recycling.
                            finalHolder.commentContainer.removeAllViews();
                            post.isDown = true;
                            notifyDataSetChanged();
                        }
                    });

                    holder.commentContainer.addView(mTextView);
                } else {

                    for (final SimpleComment comment : post.comments) {

                        final TextView mTextView = new TextView(mContext);
                        holder.commentsLayout.setVisibility(View.VISIBLE);
                        SpannableStringBuilder stylesBuilder = loadComments(comment, position, mTextView);
                        mTextView.setText(stylesBuilder);
                        mTextView.setTextSize(14);
                        mTextView.setTextColor(Color.parseColor("#666666"));
                        mTextView.setLineSpacing(0, 1);
                        holder.commentContainer.addView(mTextView);
                    }
                }
            } else {
                // With no comments, the whole comment area is hidden.
                holder.commentsLayout.setVisibility(View.GONE);
            }
        }
        // Opens the author's profile, passing the whole User object rather than an id string.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendInfoActivity.startInstance(mContext, post.user);
            }
        });
        return convertView;
    }


    /**
     * Renders one comment as "author：body", or with a quote as the author, a reply marker, the
     * quoted name, "：" and the body, and returns a styled copy for the caller to set on mTextView.
     * Names become anchors with the marker hrefs 'username' and 'quotename', which TextViewURLSpan
     * maps to profile pages. The body and the text between the names get Clickable spans that
     * route to the PostHost. The TextView is tagged with a CommentTag that every span reads at tap
     * time.
     */
    public SpannableStringBuilder loadComments(SimpleComment comment, int position,
                                               final TextView mTextView) {
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        String test;
        if (comment.quote_user_name == null) {
            // htmlEncode keeps characters such as < and & in names or body from being parsed as
            // markup, and fromHtml decodes them back, so the rendered lengths match the raw
            // strings used for the offsets below.
            test = "<a href='username'>" + TextUtils.htmlEncode(comment.user_name) + "</a>" + "：" +
                    TextUtils.htmlEncode(comment.body);
        } else {
            test = "<a href='username'>" + TextUtils.htmlEncode(comment.user_name) + "</a>" +
                    "回复" + "<a href='quotename'>" + TextUtils.htmlEncode(comment.quote_user_name) +
                    "</a>" + "：" + TextUtils.htmlEncode(comment.body);
        }


        mTextView.setText(Html.fromHtml(test));

        CommentTag commentTag = new CommentTag();
        // postId holds the adapter position, not the post's id.
        commentTag.postId = position;
        commentTag.commentsId = comment.id;
        commentTag.comment = comment;
        mTextView.setTag(commentTag);

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentTag tag = (CommentTag) v.getTag();
                User user = Login.getLoginUser();
                // Only a screen that is a PostHost (the feed, a user's posts) acts on the taps.
                if (!(activity instanceof PostHost)) {
                    return;
                }
                PostHost act = (PostHost) activity;
                // Ownership is decided by comparing display names, not user ids.
                if (tag.comment.user_name.equals(user.uName)) {
                    act.deleteComments(v);
                } else {
                    // The line is highlighted before the host is told, so the user can see which
                    // comment is being answered.
                    v.setBackgroundColor(Color.parseColor("#D9D9F3"));
                    act.addComments(v);
                }

            }
        };

        // Set before the text is read back: it makes the TextView hold its text as a Spannable,
        // which the cast below relies on, and it lets LinkMovementMethod pass taps to
        // ClickableSpans.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = mTextView.getText();
        int ends = mTextView.getText().toString().length();
        Spannable spannable = (Spannable) (mTextView).getText();
        URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);

        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
        // The copy drops every span; each anchor's URLSpan is then added back as a TextViewURLSpan
        // over the same range, so a name opens a profile inside the app instead of being followed
        // as a link.
        stylesBuilder.clearSpans();
        for (URLSpan url : urlspan) {
            TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
            stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Offsets are counted on the rendered plain text, where tags are gone and entities are
        // decoded back to single characters. For example, user "Tom" and body "hi" with no quote
        // render as "Tom：hi", so ends is 6, bodys is 2 and start1 is 4. bodys is the rendered
        // length of the body, i.e. what follows the rendered names and "：".
        int bodys = ends - Html.fromHtml(test.substring(0,
                test.length() - TextUtils.htmlEncode(comment.body).length())).length(); // 文章内容
        int start1 = ends - bodys;
        int start2 = comment.user_name.length();
        // With a quote, this span runs from the end of the author's name to the start of the
        // quoted name. For "Tom" replying to "Ann" with body "hi", ends is 11, bodys 2, start1 9,
        // start2 3 and ends2 11 − 2 − 3 − 1 = 5, covering the two connector characters. Without a
        // quote, ends2 equals start1, covering only the colon.
        int ends2;
        if (comment.quote_user_name == null) {
            ends2 = ends - bodys;
        } else {
            ends2 = ends - bodys - comment.quote_user_name.length() - ":".length();
        }
        //setSpan的参数.start:设置要处理的内容的开始处.end:设置要处理的内容的结束处.what:对什么东西做处理

        stylesBuilder.setSpan(new Clickable(listener), start1, ends, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both Clickable spans share one listener, so tapping the body or the connector does the
        // same thing.
        stylesBuilder.setSpan(new Clickable(listener), start2, ends2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stylesBuilder;
    }


    /**
     * Only the images and texts are cleared here; visibility and listeners are left for getView to
     * set.
     */
    protected void resetViewHolder(ViewHolder p_ViewHolder) {
        p_ViewHolder.avatar.setImageResource(R.drawable.defoutavar);
        p_ViewHolder.name.setText(null);
        p_ViewHolder.title.setText(null);
        p_ViewHolder.time.setText(null);
        p_ViewHolder.text.setText(null);
        for (ImageView imageView : p_ViewHolder.images) {
            imageView.setImageResource(R.drawable.default_image);
        }
    }

    /**
     * Uses activity rather than mContext, so it needs an adapter built with the (Context,
     * Activity) constructor; a null post at that position is skipped.
     */
    public void openMeeting(int position) {
        Post post = mData.get(position);
        if (post != null) {
            Intent intent = new Intent();
            intent.setClass(activity, PostDetailsActivity.class);
            intent.putExtra("postID", post.id);
            activity.startActivity(intent);
        }
    }


    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The slot follows the tapped view: image1 gives 0, image2 gives 1 and image3 gives
            // 2. It is then shifted past empty slots so it indexes into urls.
            int id = 0;
            if (v.getId() == R.id.image2) {
                id = 1;
            } else if (v.getId() == R.id.image3) {
                id = 2;
            }

            Post post = (Post) v.getTag();
            ArrayList<String> urls = new ArrayList<String>();

            if (!post.image1_url.equals("")) {
                // Each "thumb_" in a thumbnail URL becomes "mid_"; urls lists only the non-empty
                // slots, in slot order.
                urls.add(post.image1_url.replaceAll("thumb_", "mid_"));
            }

            if (!post.image2_url.equals("")) {
                urls.add(post.image2_url.replaceAll("thumb_", "mid_"));
            }

            if (!post.image3_url.equals("")) {
                urls.add(post.image3_url.replaceAll("thumb_", "mid_"));
            }
            // The image2 check must come before the image1 check. With image1 empty and image2 and
            // image3 set, tapping image3 starts at 2, stays at 2 because image2 is set, then drops
            // to 1 since image1 is empty, which is image3's index in the two-entry list. If both
            // earlier slots are empty, it drops twice to 0.
            if (id > 1 && post.image2_url.equals("")) {
                id--;
            }
            if (id > 0 && post.image1_url.equals("")) {
                id--;
            }
            // The preview starts on the tapped image among the mid-size URLs.
            mContext.startActivity(
                    ImageActivity.previewPhoto2(mContext, id, urls, "2"));


        }
    };

    /**
     * Span for the comment body and the connector text: drawn black with no underline so it reads
     * as plain text, while taps go to the shared listener with the comment TextView.
     */
    class Clickable extends ClickableSpan {

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The color is read from resources at draw time, so it follows the current theme's
            // resources.
            ds.setColor(mContext.getResources().getColor(R.color.black));
            // 去除链接的下划线
            ds.setUnderlineText(false);

        }


        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * Takes the place of an anchor's URLSpan; clickString is the anchor's href marker, not a real
     * address.
     */
    private class TextViewURLSpan extends ClickableSpan {

        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }


        /***
         * 更新点击Span的Drawstate
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Names are drawn in the same blue as the "view all" label, without an underline.
            ds.setColor(mContext.getResources().getColor(R.color.s_text_blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The widget is the comment TextView whose CommentTag was set in loadComments; the
            // marker decides whether the author's or the quoted user's id opens a profile.
            CommentTag commentTag = (CommentTag) widget.getTag();
            int user_id = commentTag.comment.user_id;
            int quote_user_id = commentTag.comment.quote_user_id;
            if (clickString.equals("username")) {
                FriendInfoActivity.startInstance(mContext, user_id + "");
            } else if (clickString.equals("quotename")) {
                FriendInfoActivity.startInstance(mContext, quote_user_id + "");
            }
        }
    }


    /**
     * Views of one row, looked up once when the row is inflated and stored as the row's tag.
     */
    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView title;
        TextView time;
        TextView text;
        TextView likesdelete;
        ImageButton likesButton;
        LinearLayout likeslinear;
        LinearLayout commentlinear;
        TextView likesCount;
        ImageButton commentButton;
        TextView commentCount;
        LinearLayout likeslayout;
        LinearLayout commentsall;
        TextView likestext;
        TextView likestext1;
        TextView likestext2;
        TextView likestext3;
        LinearLayout commentsLayout;
        LinearLayout commentContainer;
        LinearLayout imageContainer;
        RelativeLayout rela;
        ImageView vlogo;

        /**
         * Holds image1, image2 and image3 in that order; getView indexes slots 0 to 2 by this
         * order.
         */
        List<ImageView> images = new ArrayList<>();
    }
}
