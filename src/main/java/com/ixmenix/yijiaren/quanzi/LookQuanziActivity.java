/*
 * Shows one user's posts in a pull-to-refresh list with a loading footer, and pages further posts
 * in when the footer scrolls into view. Every network call goes through YiClient with a
 * SimpleJSONResponseHandler; waitingDialog is shown before the request and dismissed in onFinish.
 * Responses are parsed with Gson, then either replace the adapter's data (reloadData) or append
 * and patch single posts (paging, likes, comments, deletes). The user id comes from a static field
 * that stance sets before launching, and list positions or ids reach the click handlers through
 * view tags.
 */
package com.ixmenix.yijiaren.quanzi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ActivityResponse;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.bean.CommentTag;
import com.ixmenix.yijiaren.bean.Post;
import com.ixmenix.yijiaren.bean.SimpleComment;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class LookQuanziActivity extends BaseActivity implements AbsListView.OnScrollListener,
        PostAdapter.PostHost {

    /**
     * Index of the last visible row, refreshed on every onScroll and compared with count to tell
     * when the footer is on screen.
     */
    private int lastItem;
    /**
     * Number of posts loaded so far; because the footer follows them, the footer's list index
     * equals count.
     */
    private int count;
    private ListView listView;
    private PostAdapter mAdapter;
    private View moreView;

    /**
     * Set by stance and read by every request here; being static, it is shared by all instances
     * and the latest stance call wins.
     */
    private static String userId;  //用户id

    /**
     * Current page and total pages of this user's feed, both taken from the server's page object;
     * more is loaded only while aPage < aPages.
     */
    private int aPage;
    private int aPages;

    /**
     * Page counters used only by loadMoremData, kept apart from aPage/aPages.
     */
    private int mPage;
    private int mPages;

    /**
     * The user id is not put into the Intent, so this screen must be opened through stance for
     * userId to be set.
     */
    public static void stance(Context context, String userid) {
        userId = userid;
        Intent intent = new Intent(context, LookQuanziActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookquanzi);
        // Inflated once and kept so the scroll handlers can show and hide the same footer.
        moreView = getLayoutInflater().inflate(R.layout.load, null);


        // Now find the PullToRefreshLayout to setup
        PullToRefreshLayout ptr;
        ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);

        // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(this)
                // Mark All Children as pullable
                .allChildrenArePullable()
                        // Set the OnRefreshListener
                .listener(mPullToRefreshListener)
                        // Finally commit the setup to our PullToRefreshLayout
                .setup(ptr);

        listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new PostAdapter(this, this);

        // Added before setAdapter, which older Android releases require for ListView footers.
        listView.addFooterView(moreView);//设置列表底部视图
        listView.setAdapter(mAdapter);

        // The first page is requested before the scroll listener is attached.
        reloadData();

        listView.setOnScrollListener(this);
        showBackBtn();
    }

    private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            PullToRefreshLayout ptr;
            ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);

            // The pull indicator is cleared at once instead of after the response; waitingDialog
            // covers the reload instead.
            ptr.setRefreshComplete();
            reloadData();
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: with 10 posts and rows 6 to 10 visible (5 rows), lastItem is 6 + 5 - 1 = 10,
        // which equals count, so the footer is showing.
        lastItem = firstVisibleItem + visibleItemCount - 1; //减1是因为上面加了个addFooterView
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断是否滚到最后一行
        if (lastItem == count && scrollState == this.SCROLL_STATE_IDLE) {
            moreView.setVisibility(View.VISIBLE);
            //加载更多功能的代码
            if ((aPage < aPages)) {
                // 获取更多数据
                loadMoreaData();
                // The request runs asynchronously, so the footer is hidden here before the
                // response arrives.
                moreView.setVisibility(View.GONE);//隐藏底部视图
            } else {
                Toast.makeText(this, "没有更多数据！",
                        Toast.LENGTH_SHORT).show();
                moreView.setVisibility(View.GONE);//隐藏底部视图
            }
        }
    }

    public void loadMoreaData() {
        // The next page is requested without changing aPage. On success, the server's current_page
        // replaces it.
        waitingDialog.show();
        // The page number is sent as a string; the first page is never requested here because
        // aPage starts from the server's value set by reloadData.
        YiClient.activitie(getContext(), userId, ((aPage + 1) + ""), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ActivityResponse res = gson.fromJson(response.toString(), ActivityResponse.class);
                List<Post> data = res.activities;
                // Page counters follow the server, so a shorter or longer feed than expected is
                // corrected on every response.
                aPage = res.page.current_page;
                aPages = res.page.num_pages;
                // Example: 10 posts loaded plus 10 new ones gives count 20, moving the footer
                // check to index 20.
                count = data.size() + count;
                mAdapter.addData(data);
                moreView.setVisibility(View.GONE);//隐藏底部视图
            }

            @Override
            public void onFinish() {
                waitingDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * Unlike loadMoreaData, mPage is advanced before the request; on success the server's
     * current_page overwrites it, and on failure it stays advanced.
     */
    public void loadMoremData() {
        mPage++;
        waitingDialog.show();
        YiClient.activities(getContext(), (mPage + ""), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ActivityResponse res = gson.fromJson(response.toString(), ActivityResponse.class);
                List<Post> data = res.activities;
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                count = data.size() + count;
                mAdapter.addData(data);
                moreView.setVisibility(View.GONE);//隐藏底部视图
            }

            @Override
            public void onFinish() {
                waitingDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * Fetches the user's first page (no page argument) and replaces the adapter's contents, so it
     * serves both the initial load and pull-to-refresh.
     */
    public void reloadData() {
        waitingDialog.show();
        YiClient.activitie(getContext(), userId, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ActivityResponse res = gson.fromJson(response.toString(), ActivityResponse.class);
                List<Post> data = res.activities;
                aPage = res.page.current_page;
                aPages = res.page.num_pages;
                // Reset rather than added to, so the footer check matches the newly replaced list.
                count = data.size();

                mAdapter.setData(data);
                moreView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                waitingDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * The view tag holds the post's adapter position; is_praised picks praise or cancel_praise,
     * and the local post is changed only after the server succeeds.
     */
    public void toggleLikes(View view) {
        waitingDialog.show();
        // The tag must be an Integer; the cast unboxes it.
        final int pos = (int) view.getTag();
        final Post post = (Post) mAdapter.getItem(pos);
        if (!post.is_praised) {
            YiClient.praise(this, post.id, "Activity", new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    // Example: 3 likes and not praised becomes 4 likes and praised, then only that
                    // row's like state is pushed to the adapter.
                    post.praises_count++;
                    post.is_praised = true;
                    mAdapter.setData(post.praises_count, post.is_praised, pos);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    waitingDialog.dismiss();
                }

            });
        } else {
            YiClient.cancel_praise(this, post.id, "Activity", new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    post.is_praised = false;
                    // Mirror of the praise case: 4 praised becomes 3 not praised.
                    post.praises_count--;
                    mAdapter.setData(post.praises_count, post.is_praised, pos);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    waitingDialog.dismiss();
                }

            });
        }
    }

    /**
     * The view tag holds the adapter position of the post being commented on.
     */
    public void addComment(View view) {
        final int pos = (int) view.getTag();
        DialogUtils.showTextInputDialog(this, "评论", "随便吐槽", null, "发表", new DialogUtils.TextInputDialogListener() {
            @Override
            public void onFinish(boolean ok, String result) {
                if (ok) {
                    // Whitespace-only input is rejected with a toast; cancelling the dialog (ok
                    // false) does nothing.
                    if (result.trim().equals("")) {
                        Toast.makeText(getContext(), "您还没输入评论内容", Toast.LENGTH_SHORT).show();
                    } else {
                        addComment(pos, result);
                    }
                }
            }
        });
    }

    /**
     * The CommentTag carries the post and the comment being replied to, used for replies rather
     * than top-level comments.
     */
    public void addComments(View view) {
        final CommentTag tag = (CommentTag) view.getTag();
        DialogUtils.showTextInputDialog(this, "评论", "随便吐槽", null, "发表", new DialogUtils.TextInputDialogListener() {
            @Override
            public void onFinish(boolean ok, String result) {
                if (ok) {
                    if (result.trim().equals("")) {
                        Toast.makeText(getContext(), "您还没输入评论内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // tag.postId is passed as the position argument of addComments, which uses
                        // it with mAdapter.getItem.
                        addComments(tag.postId, result, tag.commentsId);
                    }
                }
            }
        });
    }

    /**
     * Sends a top-level comment; the response body is the created Comment, which is wrapped in a
     * SimpleComment and appended to the post locally instead of reloading.
     */
    private void addComment(final int pos, String text) {
        waitingDialog.show();
        final Post post = (Post) mAdapter.getItem(pos);
        YiClient.comment(this, post.id, "Activity", text, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Comment comment = gson.fromJson(response.toString(), Comment.class);
                // The post is looked up again by position at response time and the row is
                // refreshed through setData(pos, post).
                Post post = (Post) mAdapter.getItem(pos);
                post.comments.add(new SimpleComment(comment));
                post.comments_count++;
                mAdapter.setData(pos, post);
                Toast.makeText(LookQuanziActivity.this.getContext(), "回复成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }

        });
    }

    /**
     * Same flow as addComment, but commentId is sent so the server records the new comment as a
     * reply to it.
     */
    private void addComments(final int pos, String text, int commentId) {
        waitingDialog.show();
        final Post post = (Post) mAdapter.getItem(pos);
        YiClient.comment(this, post.id, "Activity", text, commentId, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Comment comment = gson.fromJson(response.toString(), Comment.class);
                Post post = (Post) mAdapter.getItem(pos);
                post.comments.add(new SimpleComment(comment));
                post.comments_count++;
                mAdapter.setData(pos, post);
                Toast.makeText(LookQuanziActivity.this.getContext(), "回复成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }

        });
    }

    /**
     * Asks for confirmation first; the cancel button has no listener and only closes the dialog.
     */
    public void deleteComments(View view) {
        final CommentTag tag = (CommentTag) view.getTag();
        new AlertDialog
                .Builder(this)
                .setTitle("删除提示")//设置对话框的标题
                .setMessage("确认删除该评论？")//设置对话框的内容
                        //设置对话框的按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确认后传递删除评论的Id
                        int commentid = tag.comment.id;
                        int postId = tag.postId;
                        SimpleComment comment = tag.comment;
                        deleteComment(commentid, postId, comment);
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * On success, postId is used as the adapter index to find the post, and the comment is removed
     * from its list with List.remove, which matches by equals.
     */
    public void deleteComment(int commentId, final int postId, final
    SimpleComment comment) {
        waitingDialog.show();
        YiClient.deleteComment(this, commentId, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {

                Post post = (Post) mAdapter.getItem(postId);
                post.comments.remove(comment);
                // The count is lowered by one locally to stay in step with the removed entry.
                post.comments_count--;
                mAdapter.setData(postId, post);
                Toast.makeText(LookQuanziActivity.this.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }
        });
    }

    public void
    deletePost(View view) {
        // Here the tag holds the post id, which is sent to the server as is.
        final int postId = (int) view.getTag();
        new AlertDialog
                .Builder(this)
                .setTitle("删除提示")//设置对话框的标题
                .setMessage("确认删除该状态？")//设置对话框的内容
                        //设置对话框的按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确认后删除该状态
                        deletesPost(postId);
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * After a successful delete the whole list is reloaded from the first page, which drops any
     * extra pages already loaded and resets aPage, aPages and count.
     */
    public void deletesPost(final int postId) {
        waitingDialog.show();
        YiClient.deletesPost(this, postId, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                reloadData();
                Toast.makeText(LookQuanziActivity.this.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }
        });
    }

}
