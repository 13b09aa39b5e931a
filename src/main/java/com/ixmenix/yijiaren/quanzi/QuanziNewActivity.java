/*
 * Shows two paged feeds of posts in one ListView, the friends' feed on tab 0 and the user's own
 * feed on tab 1, and lets the user like posts, comment, reply, delete comments and posts, and
 * start a new post. Tab clicks, pull-to-refresh and onCreate first check the network. When online
 * they call reloadData or reloadMyData, which replace the adapter's data with the first page and
 * start a CacheThread or CacheThread1. When offline they fill the adapter from JSON cached in the
 * quanzinew preferences under a key built from phone. Reaching the footer calls loadMoreaData or
 * loadMoremData, which append the next page and raise count, the number of loaded posts that the
 * footer check compares against. Like and comment handlers change the Post at the adapter position
 * read from the clicked view's tag, then hand it back to the adapter.
 */
package com.ixmenix.yijiaren.quanzi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ActivityResponse;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.bean.CommentTag;
import com.ixmenix.yijiaren.bean.Post;
import com.ixmenix.yijiaren.bean.SimpleComment;
import com.ixmenix.yijiaren.util.CacheUtil;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.TabView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Both tabs share one ListView, one PostAdapter and one footer view, so switching tabs replaces
 * the adapter's whole data set. The activity passes itself to PostAdapter as the PostHost. Its
 * public View handlers read an adapter position or a CommentTag from the clicked view's tag.
 */
public class QuanziNewActivity extends BaseActivity implements AbsListView.OnScrollListener,
        PostAdapter.PostHost {
    private static final String ActivityTypeFriend = "";
    private static final String ActivityTypeMy = "self_activities";
    /**
     * Request code for ComposeActivity. onActivityResult matches it together with RESULT_OK before
     * it reloads the current tab.
     */
    private static final int REQ_COMPOSE = 0x01;

    SharedPreferences quanzinew;
    /**
     * Read from the "SP" preferences key "name" in onCreate and used as a prefix on both cache
     * keys, so each stored name gets its own offline lists. It is static, so every instance of
     * this activity shares one value.
     */
    static String phone;
    /**
     * Indexed by mCurrentTab. reloadMyData passes mActivityTypes[mCurrentTab] as the activity
     * type. It is reached with tab 1 selected, which selects ActivityTypeMy.
     */
    private String[] mActivityTypes = new String[]{
        ActivityTypeFriend,
        ActivityTypeMy,
    };

    private int mCurrentTab = 0;

    private ListView listView;
    private PostAdapter mAdapter;
    /**
     * Adapter index of the last visible row, written by onScroll and read by onScrollStateChanged.
     */
    private int lastItem;
    /**
     * Number of posts loaded for the current tab. The footer row sits at adapter index count, so
     * lastItem == count means the footer is the last visible row. A reload resets it to the page
     * size and each extra page adds to it.
     */
    private int count;
    private View moreView;
    /**
     * Each tab keeps one Toast that is re-texted and shown again, rather than creating a new Toast
     * every time the end of the list is hit.
     */
    private Toast mtoast=null;
    private Toast otoast=null;

    /**
     * Current page and page count of the own-posts tab, copied from the server's page object on
     * each successful load. mPage + 1 is the next page requested.
     */
    private int mPage;
    private int mPages;

    /**
     * Same pair for the friends tab, used by loadMoreaData.
     */
    private int aPage;
    private int aPages;

    private TabView.OnTabClickListener mTabClickListener = new TabView.OnTabClickListener() {
        @Override
        public void OnTabClick(int index) {
            // Tapping the tab that is already selected does nothing. mCurrentTab is set before any
            // load so that reloadMyData and the scroll handler see the new tab.
            if (index != mCurrentTab) {
                mCurrentTab = index;
                if (index == 0) {
                    if (CacheUtil.isNetworkAvailable(getContext())) {
                        reloadData();
                        // The scroll listener is attached again here because the offline branch
                        // removes it. Without a listener, a cached list never tries to fetch more
                        // pages.
                        listView.setOnScrollListener(QuanziNewActivity.this);
                    } else {
                        // Offline: show the cached list
                        listView.setOnScrollListener(null);
                        // A cache key is phone plus "othernew" for friends or "mynew" for own
                        // posts. An empty stored string means nothing has been cached yet, and the
                        // list is left as it was.
                        if (quanzinew.getString(phone+"othernew","")!=null){
                            String info = quanzinew.getString(phone+"othernew","");
                            Gson gson = new Gson();
                            if (info!=null&&!info.equals("")){
                                // The stored string goes through Utils.toJsonArray before Gson
                                // parses it as ArrayList<Post>. count is set only when parsing
                                // returns a list.
                                List<Post> data = gson.fromJson(Utils.toJsonArray(info), new TypeToken<ArrayList<Post>>() {}.getType());
                                if(data!=null) {
                                    mAdapter.setData(data);
                                    count=data.size();
                                }
                            }
                        }
                    }
                }

                if (index == 1) {
                    if (CacheUtil.isNetworkAvailable(getContext())) {
                        reloadMyData();
                        listView.setOnScrollListener(QuanziNewActivity.this);
                    } else {
                        listView.setOnScrollListener(null);
                        if (quanzinew.getString(phone+"mynew","")!=null){
                            String info = quanzinew.getString(phone+"mynew","");
                            Gson gson = new Gson();
                            if (info!=null&&!info.equals("")){
                                List<Post> data = gson.fromJson(Utils.toJsonArray(info), new TypeToken<ArrayList<Post>>() {}.getType());
                                if(data!=null) {
                                    mAdapter.setData(data);
                                    count=data.size();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
        	// The pull indicator is ended at once, before any reload. Progress from there on is
        	// shown by the waitingDialog that reloadData or reloadMyData opens.
        	PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
            ptr.setRefreshComplete();
            // Same online/offline choice as a tab click, keyed on the tab that is already
            // selected.
            if (mCurrentTab==0){
                if (CacheUtil.isNetworkAvailable(getContext())){
                    reloadData();
                    listView.setOnScrollListener(QuanziNewActivity.this);
                }else{
                    listView.setOnScrollListener(null);
                    if (quanzinew.getString(phone+"othernew","")!=null){
                        String info = quanzinew.getString(phone+"othernew","");
                        Gson gson = new Gson();
                        if (info!=null&&!info.equals("")){
                            List<Post> data = gson.fromJson(Utils.toJsonArray(info), new TypeToken<ArrayList<Post>>() {}.getType());
                            if(data!=null) {
                                mAdapter.setData(data);
                                count=data.size();
                            }
                        }
                    }
                }

            }
            if (mCurrentTab==1){
                if (CacheUtil.isNetworkAvailable(getContext())){
                    reloadMyData();
                    listView.setOnScrollListener(QuanziNewActivity.this);
                }else{
                    listView.setOnScrollListener(null);
                    if (quanzinew.getString(phone+"mynew","")!=null){
                        String info = quanzinew.getString(phone+"mynew","");
                        Gson gson = new Gson();
                        if (info!=null&&!info.equals("")){
                            List<Post> data = gson.fromJson(Utils.toJsonArray(info), new TypeToken<ArrayList<Post>>() {}.getType());
                            if(data!=null) {
                                mAdapter.setData(data);
                                count=data.size();
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanzi_new);
        // Must be set before any load: the cache threads and offline reads all use quanzinew and
        // phone.
        quanzinew = getSharedPreferences("quanzinew", Activity.MODE_PRIVATE);
        SharedPreferences sp = getSharedPreferences("SP",Activity.MODE_PRIVATE);
        phone= sp.getString("name","");
        TabView tabView = (TabView) findViewById(R.id.tabview);
        tabView.setOnTabClickListener(mTabClickListener);

        // Inflated with a null parent because it is only used as the ListView footer, which also
        // marks the end of the loaded rows.
        moreView = getLayoutInflater().inflate(R.layout.load,null);

        PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(mPullToRefreshListener)
                .setup(ptr);

        listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new PostAdapter(this, QuanziNewActivity.this);

        // The footer is added before setAdapter. Older Android versions reject addFooterView after
        // an adapter has been set.
        listView.addFooterView(moreView);
        listView.setAdapter(mAdapter);

        // The first load is always the friends tab. Offline, the cached list is shown, count stays
        // 0 and no scroll listener is attached, so no paging is attempted.
        if (CacheUtil.isNetworkAvailable(getContext())) {
            reloadData();
            listView.setOnScrollListener(QuanziNewActivity.this);
        }else{
            if (quanzinew.getString(phone+"othernew","")!=null){
                String info = quanzinew.getString(phone+"othernew","");
                Gson gson = new Gson();
                if (info!=null&&!info.equals("")){
                    List<Post> data = gson.fromJson(Utils.toJsonArray(info), new TypeToken<ArrayList<Post>>() {}.getType());
                    if(data!=null) {
                        mAdapter.setData(data);
                    }
                }
            }
        }
    }

    public void compose(View view) {
        // The result is handled in onActivityResult. Only RESULT_OK with REQ_COMPOSE triggers a
        // reload.
        Intent i = new Intent(this ,ComposeActivity.class);
        startActivityForResult(i, REQ_COMPOSE);
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is the index of the last visible row, footer included. For example, with
        // firstVisibleItem 5 and visibleItemCount 6 it is 10, which equals count when 10 posts are
        // loaded, because the footer is row 10.
        lastItem = firstVisibleItem + visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load the next page once the footer is reached and scrolling stops
        if((lastItem ==count)&&(scrollState == SCROLL_STATE_IDLE)){
            // The footer is shown and then hidden again in every branch below. Loading progress is
            // shown by waitingDialog.
            moreView.setVisibility(View.VISIBLE);
            if (mCurrentTab==0){
                // aPage and aPages come from the last server reply. With page 3 of 3 loaded, no
                // request is made and the toast is shown instead.
                if (aPage<aPages){
                    loadMoreaData();
                    moreView.setVisibility(View.GONE);
                }else{
                    if(mtoast!=null){
                        mtoast.setText("没有更多数据！");
                    }else{
                        mtoast=Toast.makeText(this,"没有更多数据！",Toast.LENGTH_SHORT);
                    }
                    mtoast.show();
                    moreView.setVisibility(View.GONE);
                }
            } else {
                if (mPage<mPages){
                    loadMoremData();
                    moreView.setVisibility(View.GONE);
                }else{
                    if(otoast!=null){
                        otoast.setText("没有更多数据！");
                    }else{
                        otoast=Toast.makeText(this,"没有更多数据！",Toast.LENGTH_SHORT);
                    }
                    otoast.show();
                    moreView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful compose reloads the list of the current tab.
        if (requestCode==REQ_COMPOSE && resultCode==RESULT_OK) {
            // The tab is chosen at result time, so a post composed from either tab refreshes
            // whichever tab is showing now.
            if (mCurrentTab==0) {
                reloadData();
            } else {
                reloadMyData();
            }
        }
    }

    public void loadMoreaData() {
        // The page is moved ahead only on success, where it is replaced by the server's
        // current_page, so the server's value wins.
        waitingDialog.show();
        // The next page number is aPage + 1, sent as a string. aPage is left unchanged until a
        // reply arrives.
        YiClient.activities(getContext(), "" + (aPage + 1), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ActivityResponse res = gson.fromJson(response.toString(), ActivityResponse.class);
                List<Post> data = res.activities;
                aPage = res.page.current_page;
                aPages = res.page.num_pages;
                // Adds to the running total instead of replacing it. After a first page of 10 and
                // a second page of 10, count is 20 and the footer sits at index 20.
                count=data.size()+count;
                mAdapter.addData(data);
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

    public void loadMoremData() {
        waitingDialog.show();
        RequestParams params = new RequestParams();
        params.add("mark_as_read", "true");
        params.add("activity_type", ActivityTypeMy);
        params.add("page", "" + (mPage + 1));
        // The own-posts page is fetched with an explicit GET to YiURL.myactivities(). The type is
        // fixed to ActivityTypeMy and the request also sends mark_as_read=true.
        YiClient.getDefaultClient(getContext()).get(YiURL.myactivities(), params, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ActivityResponse res = gson.fromJson(response.toString(), ActivityResponse.class);
                List<Post> data = res.activities;
                // Only the reply's page data moves mPage. A failed request leaves it as it was, so
                // the same page is requested again on the next scroll to the end.
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                count=data.size()+count;
                mAdapter.addData(data);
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

    public void reloadData() {
        waitingDialog.show();
        // Fetches the first friends page without a page argument. onSuccess replaces the adapter
        // data and resets count and both page fields.
        YiClient.activities(getContext(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                // Hides the view at index 1 of MainActivity's static mDots array whenever the
                // friends list is refreshed successfully.
                MainActivity.mDots[1].setVisibility(View.GONE);
                Gson gson = new Gson();
                ActivityResponse res = gson.fromJson(response.toString(), ActivityResponse.class);
                List<Post> data = res.activities;
                // The cache is written on a separate thread because it loads and converts up to 11
                // bitmaps. The thread works on its own copy of the Post objects.
                CacheThread cache=new CacheThread(data,gson);
                cache.start();
                // The background cache thread was already started from the same list. Its
                // constructor copies the posts on this thread before start, so the adapter and the
                // thread hold separate Post objects.
                aPage = res.page.current_page;
                aPages = res.page.num_pages;
                // This is a reset, not an addition, so paging counts again from the first page.
                count=data.size();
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


    public void reloadMyData() {
        waitingDialog.show();
        // The type is looked up from mCurrentTab, which is 1 on every path that calls this method,
        // so ActivityTypeMy is sent.
        YiClient.myactivities(getContext(), mActivityTypes[mCurrentTab], new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ActivityResponse res = gson.fromJson(response.toString(), ActivityResponse.class);
                List<Post> data = res.activities;
                CacheThread1 cache=new CacheThread1(data,gson);
                cache.start();
                // Resets count to the first page's size, matching the footer position after
                // setData below.
                count=data.size();
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                mAdapter.setData(res.activities);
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

    public void toggleLikes(View view) {
        waitingDialog.show();
        // The view tag holds the adapter position of the post, and the Post captured here is the
        // one changed on success.
        final int pos = (Integer) view.getTag();
        final Post post = (Post) mAdapter.getItem(pos);
        // is_praised decides the direction: a post not yet liked sends praise, one already liked
        // sends cancel_praise. Each passes the post id and the target type "Activity".
        if (!post.is_praised) {
        YiClient.praise(this, post.id, "Activity", new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    // The count and flag change only after the server accepts the like. For
                    // example, 4 likes become 5 with is_praised true, and a cancel turns 5 back
                    // into 4.
                    post.praises_count++;
                    post.is_praised = true;
                    // This setData overload takes the new count, the flag and the position,
                    // updating one row rather than replacing the list.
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



    public void addComment(View view) {
        // The tag is the adapter position. It is captured before the dialog opens and used once
        // the user confirms.
        final int pos = (Integer) view.getTag();
        DialogUtils.showTextInputDialog(this, "评论", "随便吐槽", null, "发表", new DialogUtils.TextInputDialogListener() {
            @Override
            public void onFinish(boolean ok, String result) {
                if (ok) {
                    // Input made only of whitespace is rejected with a toast and no request is
                    // sent. Cancelling the dialog (ok false) does nothing.
                    if (result.trim().equals("")) {
                        Toast.makeText(getContext(), "您还没输入评论内容", Toast.LENGTH_SHORT).show();
                    } else {
                        addComment(pos, result);
                    }
                }
            }
        });
    }

    public void addComments(View view){
        // A CommentTag carries the post position as postId and the comment being replied to as
        // commentsId. Both are read when the reply is sent.
        final CommentTag tag1=(CommentTag)view.getTag();
        DialogUtils.showTextInputDialog(this, "评论", "随便吐槽", null,"发表", new DialogUtils.TextInputDialogListener() {
            @Override
            public void onFinish(boolean ok, String result) {
                if (ok) {
                    if(result.trim().equals("")){
                        Toast.makeText(getContext(),"您还没输入评论内容",Toast.LENGTH_SHORT).show();
                    }else{
                        // Calls the private overload with three arguments, which passes commentsId
                        // on to YiClient.comment.
                        addComments(tag1.postId , result ,tag1.commentsId);
                    }
                }
            }
        });
    }

    private void addComment(final int pos, String text) {
        waitingDialog.show();
        // The post is read here only for its id. The reply handler reads the adapter again at pos
        // and changes whichever post is at that index when the response arrives.
        final Post post = (Post) mAdapter.getItem(pos);
        YiClient.comment(this, post.id, "Activity", text, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Comment comment = gson.fromJson(response.toString(),Comment.class);
                // The response body is parsed as a Comment, wrapped in a SimpleComment, and
                // appended. comments_count goes up by one, and the row at pos is replaced via
                // setData(pos, post).
                Post post = (Post)mAdapter.getItem(pos);
                post.comments.add(new SimpleComment(comment));
                post.comments_count++;
                mAdapter.setData(pos, post);
                Toast.makeText(getContext(), "回复成功", Toast.LENGTH_SHORT).show();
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

    private  void addComments(final int pos,String text,int commentId){
        waitingDialog.show();
        // pos is the CommentTag's postId, used here as an adapter position.
        final Post post = (Post) mAdapter.getItem(pos);
        // Same as addComment except for the extra commentId argument. The success handler appends
        // the reply to the post's flat comments list in the same way.
        YiClient.comment(this,post.id, "Activity", text, commentId , new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Comment comment = gson.fromJson(response.toString(),Comment.class);
                Post post = (Post)mAdapter.getItem(pos);
                post.comments.add(new SimpleComment(comment));
                post.comments_count++;
                mAdapter.setData(pos, post);
                Toast.makeText(getContext(), "回复成功", Toast.LENGTH_SHORT).show();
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

    public void deleteComments(View view) {
        final CommentTag tag00 = (CommentTag) view.getTag();
        new AlertDialog.Builder(this)
                .setTitle("删除提示")
                .setMessage("确认删除该评论？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The comment id goes to the server. The tag's postId picks the adapter
                        // row, and the SimpleComment object itself is removed locally.
                        int commentid = tag00.comment.id;
                        int postId = tag00.postId;
                        SimpleComment comment= tag00.comment;
                        deleteComment(commentid,postId,comment);
                    }
                })
                .setNegativeButton("取消",null)
                .show();

    }
    public void deleteComment(final int commentId,final int postId,final SimpleComment comment){
        waitingDialog.show();
        YiClient.deleteComment(this,commentId, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                // postId is used as an adapter position, as in addComments, so it must be the row
                // index at the time the response arrives.
                Post post = (Post)mAdapter.getItem(postId);
                // List.remove(Object) matches by equals, and the count drops by one only after the
                // server confirms the delete.
                post.comments.remove(comment);
                post.comments_count--;
                mAdapter.setData(postId, post);
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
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

    public void deletePost(View view) {
        // For posts the view tag is a post id, which is passed straight to deletesPost.
        final int postId = (Integer) view.getTag();
        new AlertDialog.Builder(this)
                .setTitle("删除提示")
                .setMessage("确认删除该动态？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletesPost(postId);
                    }
                })
                .setNegativeButton("取消",null)
                .show();

    }
    public void deletesPost(final int postId){
        // No waitingDialog is used here. On success the current tab is reloaded from its first
        // page rather than removing the row locally.
        YiClient.deletesPost(this, postId, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                // The tab is read when the reply arrives, so the visible tab is refreshed even if
                // the user switched tabs meanwhile.
                if (mCurrentTab==0){
                    reloadData();
                }else{
                    reloadMyData();
                }
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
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

    // Caches the first posts of "my" list, with images inlined, for offline display
    class CacheThread1 extends Thread {

        List<Post> data;
        Gson gson;

        CacheThread1(List<Post> d,Gson g){
            // The constructor runs on the thread that creates the object. Serialising the list to
            // JSON and parsing it back gives new Post objects, so rewriting avatar and image
            // fields in run() leaves the adapter's posts alone.
            this.data=g.fromJson(g.toJson(d, new TypeToken<ArrayList<Post>>() {}.getType()), new TypeToken<ArrayList<Post>>() {}.getType());
            this.gson=g;
        }


        @Override
        public void run() {
            ArrayList<Post> list = new ArrayList<Post>();
            for (int i=0;i<data.size();i++){
                // At most 11 posts are cached: the check lets sizes 0 through 10 add one more.
                // Later posts are still iterated but skipped.
                if(list.size()<=10){
                    // Empty URLs are skipped. Each non-empty one is trimmed, loaded through
                    // CacheUtil.GetLocalOrNetBitmap, and turned into a string by
                    // convertIconToString.
                    if (!data.get(i).user.avatar.equals("")){
                        String ava = CacheUtil.convertIconToString(CacheUtil.GetLocalOrNetBitmap(data.get(i).user.avatar.trim()));
                        // The avatar field itself is overwritten with the converted string. The
                        // post images go into separate unimage fields, and their original URLs are
                        // kept.
                        data.get(i).user.avatar=ava;
                    }
                    if (!data.get(i).image1_url.equals("")){
                        String image1 = CacheUtil.convertIconToString(CacheUtil.GetLocalOrNetBitmap(data.get(i).image1_url.trim()));
                        data.get(i).unimage1_url=image1;
                    }
                    if (!data.get(i).image2_url.equals("")) {
                        String image2 = CacheUtil.convertIconToString(CacheUtil.GetLocalOrNetBitmap(data.get(i).image2_url.trim()));
                        data.get(i).unimage2_url=image2;
                    }
                    if (!data.get(i).image3_url.equals("")) {
                        String image3 = CacheUtil.convertIconToString(CacheUtil.GetLocalOrNetBitmap(data.get(i).image3_url.trim()));
                        data.get(i).unimage3_url=image3;
                    }
                    list.add(data.get(i));
                }
            }
            // Only the posts kept in list are written, serialised with the same Gson instance that
            // was passed in.
            String jo = gson.toJson(list, new TypeToken<ArrayList<Post>>() {
            }.getType());
            SharedPreferences.Editor e = quanzinew.edit();
            e.putString(phone+"mynew", jo);
            // commit writes synchronously, which runs here on the cache thread. The key is phone
            // plus "mynew", which the offline branch for tab 1 reads.
            e.commit();
        }
    }

    // Caches the first posts of the friends' list, with images inlined, for offline display
    class CacheThread extends Thread {

        List<Post> data;
        Gson gson;

        CacheThread(List<Post> d,Gson g){
            // Same JSON round-trip copy as CacheThread1, made before start so the background work
            // never touches objects held by the adapter.
            this.data=g.fromJson(g.toJson(d, new TypeToken<ArrayList<Post>>() {}.getType()), new TypeToken<ArrayList<Post>>() {}.getType());
            this.gson=g;
        }


        @Override
        public void run() {
            ArrayList<Post> list = new ArrayList<Post>();
            for (int i=0;i<data.size();i++){
                // Keeps the first 11 posts, as in CacheThread1. Each one can need up to four
                // bitmap loads, so this thread runs apart from the UI.
                if(list.size()<=10){
                    if (!data.get(i).user.avatar.equals("")){
                        String ava = CacheUtil.convertIconToString(CacheUtil.GetLocalOrNetBitmap(data.get(i).user.avatar.trim()));
                        data.get(i).user.avatar=ava;
                    }
                    if (!data.get(i).image1_url.equals("")){
                        String image1 = CacheUtil.convertIconToString(CacheUtil.GetLocalOrNetBitmap(data.get(i).image1_url.trim()));
                        data.get(i).unimage1_url=image1;
                    }
                    if (!data.get(i).image2_url.equals("")) {
                        String image2 = CacheUtil.convertIconToString(CacheUtil.GetLocalOrNetBitmap(data.get(i).image2_url.trim()));
                        data.get(i).unimage2_url=image2;
                    }
                    if (!data.get(i).image3_url.equals("")) {
                        String image3 = CacheUtil.convertIconToString(CacheUtil.GetLocalOrNetBitmap(data.get(i).image3_url.trim()));
                        data.get(i).unimage3_url=image3;
                    }
                    list.add(data.get(i));
                }
            }
            String jo = gson.toJson(list, new TypeToken<ArrayList<Post>>() {
            }.getType());
            SharedPreferences.Editor e = quanzinew.edit();
            // Written under phone plus "othernew", the key that onCreate and the tab 0 offline
            // branches read. Each successful friends reload overwrites it.
            e.putString(phone+"othernew", jo);
            e.commit();
        }
    }
}
