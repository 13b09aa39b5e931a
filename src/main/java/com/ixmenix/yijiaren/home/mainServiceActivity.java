/*
 * Shows one published record fetched by id: its text fields, up to three images in a swipeable
 * pager with indicator dots, the publisher, and a flattened comment list. It also has a menu to
 * favorite the record, copy or open its link, share it and report it. startInstance stores the id
 * and type in static fields, and onCreate copies the id. getdata loads the record into res,
 * inflates and installs the layout, then calls initview, which binds the views and calls
 * loadComment. Most later actions read res, so they need that load to have succeeded; posting a
 * comment and pull-to-refresh both end in loadComment.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.CComment;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.bean.CommentResponse;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.YouQiu;
import com.ixmenix.yijiaren.bean.signeryq;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class mainServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Share controller used by startShare to hold the content for each platform and the post
     * listener; onDestroy unregisters that listener from it.
     */
    private UMSocialService controller = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    /**
     * Set by the popup's touch listener when a touch closes the popup; the next press of the menu
     * button then only clears it instead of opening a new popup.
     */
    private boolean isTouch = false;

    private ListView lv;
    /**
     * Built in onCreate before any data arrives; loadComment fills it and setListViewHeight
     * measures its rows.
     */
    private pinlunAdpater mAdapter;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private Button sandmessage;
    /**
     * Instance copy of the static id, taken in onCreate; getdata, the take-order button and the
     * report item use it.
     */
    private String myouqiuid;
    /**
     * Comment type passed by startInstance; loadComment and addComment send it with every request.
     */
    public static String mtype;
    /**
     * Carries the id from startInstance to onCreate, because the Intent has no extras; a later
     * startInstance call overwrites it for the next screen opened.
     */
    public static String syouqiuid;
    /**
     * Share text, title and link, filled in getdata from the loaded record and read by startShare.
     */
    public String content;
    public String url;
    public String title;
    private WebView web;
    /**
     * Decoded first image, assigned by the background thread started in getdata; startShare reads
     * it whenever the share item is chosen.
     */
    private Bitmap picture;

    private PopupWindow popupwindow;
    private ViewGroup main;
    private ViewGroup group;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private ImageView imageView;
    /**
     * One indicator dot per page, in page order; onPageSelected recolors them.
     */
    private ImageView[] imageViews;
    /**
     * The loaded record; it stays null until getdata's request succeeds, and initview,
     * loadComment, the click handlers and the popup items all dereference it.
     */
    private YouQiu res;
    public static void startInstance(Context context, String youqiuid, String type) {

        // The target is passed through static fields, so the activity reads whichever id and type
        // were stored last before its onCreate runs.
        syouqiuid = youqiuid;
        mtype = type;
        Intent i = new Intent(context, mainServiceActivity.class);
        context.startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackBtn();
        // Copy the id right away so this screen keeps it even if another startInstance call later
        // changes the static field.
        myouqiuid = syouqiuid;
        // This list reference is replaced in getdata by the list inside the inflated layout, which
        // is the one loadComment fills.
        lv = (ListView) findViewById(R.id.list_view);
        mAdapter = new pinlunAdpater(this, myouqiuid,this);
        // Everything else is built in the response callback, so the screen has no content until
        // the request succeeds.
        getdata();
    }

    /**
     * Runs only from getdata's callback, after setContentView(main), so these findViewById calls
     * resolve inside the inflated layout and res is already set.
     */
    public void initview() {
        View content_layout = findViewById(R.id.content_layout);
        content_layout.setVisibility(View.VISIBLE);

        View two_button = findViewById(R.id.twobtn_layout);
        two_button.setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(res.title);

        TextView up_time = (TextView) findViewById(R.id.up_time);
        up_time.setText("更新时间:" + res.updated_at);

        TextView city = (TextView) findViewById(R.id.city);
        city.setText("城市:" + res.location);

        TextView look_count = (TextView) findViewById(R.id.look_count);
        look_count.setText("阅读数:" + res.view_count);

        TextView content = (TextView) findViewById(R.id.content);
        content.setText(res.content);

        TextView duration_time = (TextView) findViewById(R.id.duration_time);
        duration_time.setText("有效时间:" + res.duration + "天");
        User user = Login.getLoginUser();

        // user info
        ImageView user_image = (ImageView) findViewById(R.id.user_image);
        ImageManager.displayAvatar(res.user_avatar, user_image);

        TextView name = (TextView) findViewById(R.id.user_name);
        name.setText(res.user_name);

        TextView updata_time = (TextView) findViewById(R.id.updata_time);
        updata_time.setText(res.updated_at);

        user_image.setOnClickListener(this);

        Button levemessage = (Button) findViewById(R.id.levemessage);
        levemessage.setOnClickListener(this);

        sandmessage = (Button) findViewById(R.id.sandmessage);


        // When the logged-in user published this record, the button opens ChangeServicesActivity
        // to edit it; otherwise it opens QiangDanMainActivity for this id. Each branch installs
        // its own listener, so this button does not go through onClick.
        if (res.user_id.equals(user.id)) {
            sandmessage.setText("编辑");
            sandmessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeServicesActivity.startInstance(getContext(), res.id);

                }
            });
        } else {
            sandmessage.setText("抢单");
            sandmessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QiangDanMainActivity.startInstance(getContext(), myouqiuid);

                }
            });
        }
        RelativeLayout user_info = (RelativeLayout) findViewById(R.id.user_info);// 用户信息
        user_info.setOnClickListener(this);

        ImageView goto_info = (ImageView) findViewById(R.id.goto_info);// 用户信息
        goto_info.setOnClickListener(this);
        //加载评论
        loadComment();


    }

    /**
     * Fetches the record, parses it with Gson into a signeryq whose supply field becomes res, then
     * builds the whole screen on the response thread the handler calls back on.
     */
    public void getdata() {

        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getyqbyconent(myouqiuid), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                signeryq yq = gson.fromJson(response.toString(), signeryq.class);
                res = yq.supply;

                url = res.link;
                title = res.title;
                // Share text is at most 50 characters: null gives an empty string, a 30-character
                // text stays whole, and a 120-character text is cut to its first 50.
                if (res.content == null) {
                    content = "";

                } else if (res.content.length() < 50) {
                    content = res.content;
                } else {
                    content = res.content.substring(0, 50);
                }



                // Network access cannot run on the main thread, so the first image is decoded on a
                // separate thread; nothing waits for it, and picture stays null until the download
                // finishes.
                if (res.image1_url != null && !res.image1_url.equals("")) {
                    Thread thread = new Thread(new Runnable() {

                        public void run() {
                            picture = GetLocalOrNetBitmap(res.image1_url.trim());
                        }
                    });

                    thread.start();// 启动线程
                }

                LayoutInflater inflater = getLayoutInflater();
                pageViews = new ArrayList<View>();


                main = (ViewGroup) inflater.inflate(R.layout.service_main, null);
                viewPager = (ViewPager) main.findViewById(R.id.guidePages);
                group = (LinearLayout) main.findViewById(R.id.viewGroup);
                // view1中布局使用ViewPager中默认样式,所有不需要设置布局
                if (res.image1_url != null&& !res.image1_url.equals("") ) {
                    View view1 = inflater.inflate(R.layout.item01, null);
                     imageView1 = (ImageView) view1.findViewById(R.id.image_1);

                     urls1 = res.image1_url.replaceAll("thumb_","mid_");
                    ImageManager.displayImage(urls1, imageView1);
                    pageViews.add(view1);
                    viewPager.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(mImageClickListener);
                }

                if (res.image2_url != null&& !res.image2_url.equals("") ) {
                    View view2 = inflater.inflate(R.layout.item02, null);
                     imageView2 = (ImageView) view2.findViewById(R.id.image_2);
                    urls2 = res.image2_url.replaceAll("thumb_","mid_");
                    ImageManager.displayImage(urls2, imageView2);
                    pageViews.add(view2);
                    viewPager.setVisibility(View.VISIBLE);

                    imageView2.setOnClickListener(mImageClickListener);
                }

                if (res.image3_url != null&& !res.image3_url.equals("") ) {
                    View view3 = inflater.inflate(R.layout.item03, null);
                     imageView3 = (ImageView) view3.findViewById(R.id.image_3);
                    urls3 = res.image3_url.replaceAll("thumb_","mid_");
                    ImageManager.displayImage(urls3, imageView3);
                    pageViews.add(view3);
                    viewPager.setVisibility(View.VISIBLE);
                    imageView3.setOnClickListener(mImageClickListener);
                }


                // One 15 by 15 pixel dot is made per page and the first starts as selected. With
                // no images, pageViews is empty, so no dots are added and the pager stays hidden.
                imageViews = new ImageView[pageViews.size()];
                for (int i = 0; i < pageViews.size(); i++) {
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
                    if (i == 0) {
                        // 默认选中第一张图片
                        imageView.setBackgroundResource(R.drawable.round);
                    } else {
                        imageView.setBackgroundResource(R.drawable.rounds);
                    }
                    imageViews[i] = imageView;
                    group.addView(imageViews[i]);
                    // 设置每页之间的间隔
                    group.setPadding(0, 5, 0, 5);
                }



                //下拉刷新
                final PullToRefreshLayout ptr = (PullToRefreshLayout) main.findViewById(R.id.ptr_layout);
                ActionBarPullToRefresh.from(getContext())
                        // Mark All Children as pullable
                        .allChildrenArePullable()
                        // Set a OnRefreshListener
                        .listener(mPullToRefreshListener)
                        // Finally commit the setup to our PullToRefreshLayout
                        .setup(ptr);

                // Take the list from the new layout before setContentView, since loadComment,
                // reached through initview, fills this reference.
                lv=(ListView) main.findViewById(R.id.list_view);
                lv.setFocusable(false);
                setContentView(main);

                // The adapter is attached only after pageViews is complete, because getCount reads
                // its size.
                viewPager.setAdapter(new GuidePageAdapter());
                viewPager.setOnPageChangeListener(new GuidePageChangeListener());

                initview();
            }
        });
    }

    /**
     * Reads the whole stream into memory in 2 KB buffers and decodes it. The method returns null
     * on an IOException, and also when BitmapFactory cannot decode the bytes. It does network
     * work, so callers must be off the main thread.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 2 * 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 2 * 1024);
            copy(in, out);
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(in);
        }
        return null;
    }

    /**
     * Copies until read returns -1, writing only the bytes each read returned; a 5000-byte stream
     * read in full chunks goes over as 2048, 2048 and 904 bytes.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[2 * 1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Pages are the prebuilt views in pageViews; instantiateItem returns the view itself, so
     * isViewFromObject can compare by identity, and destroyItem removes the same view by position.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            return pageViews.get(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Leaves only the selected dot drawn as round and every other dot as rounds; with three
         * pages and page 1 selected, the dots become rounds, round, rounds.
         */
        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.round);
                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.rounds);
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sandmessage:
                QiangDanMainActivity.startInstance(getContext(), myouqiuid);
                break;
            // Opens the comment input dialog; a confirmed text is posted through addComment.
            case R.id.levemessage:

                reply();
                break;
            // The info row, the avatar and the arrow all open the publisher's profile using
            // res.user_id.
            case R.id.user_info:
                FriendInfoActivity.startInstance(getContext(), res.user_id);

                break;
            case R.id.user_image:
                FriendInfoActivity.startInstance(getContext(), res.user_id);

                break;
            case R.id.goto_info:
                FriendInfoActivity.startInstance(getContext(), res.user_id);

                break;

        }
    }

    /**
     * The refresh indicator is marked complete at once, before the comment request returns, so it
     * never stays visible while comments load.
     */
    private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
            ptr.setRefreshComplete();
            loadComment();
        }
    };

    /**
     * Requests the comments of res.id for mtype and flattens two levels into one list: each
     * top-level comment is followed by its child comments, converted to Comment with target_name
     * set to the parent's user name. For parent A with children b1 and b2 and parent C with none,
     * the list is A, b1, b2, C.
     */
    private void loadComment() {
        YiClient.comments(this, res.id, mtype, new SimpleJSONResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // This local res shadows the record field within the callback.
                CommentResponse res = gson.fromJson(response.toString(), CommentResponse.class);
                List<Comment> data = res.comments;
                ArrayList<Comment> comments = new ArrayList<Comment>();
                for (int i = 0; i < data.size(); i++) {
                    comments.add(data.get(i));
                    if (!(data.get(i).child_comments.size() == 0)) {
                        for (int j = 0; j < data.get(i).child_comments.size(); j++) {
                            CComment cco = data.get(i).child_comments.get(j);
                            Comment co = new Comment();
                            // Child ids come as strings; one that is not numeric throws
                            // NumberFormatException here and the list is not updated.
                            co.id = Integer.parseInt(cco.id);
                            co.user_name = cco.user_name;
                            co.body = cco.body;
                            co.user_id = cco.user_id;
                            co.updated_at = cco.updated_at;
                            co.user_avatar = cco.user_avatar;
                            co.target_name = data.get(i).user.uName;
                            comments.add(co);

                        }

                    }
                }
                mAdapter.setData(comments);
                lv.setAdapter(mAdapter);
                // The list gets its full height only after the adapter has its new data, since the
                // height is measured from the adapter's rows.
                setListViewHeight(lv);

            }

            @Override
            public void onFinish() {
                // Closes the shared waiting dialog that addComment shows before posting.
                waitingDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_menu_home_btn:

                // A press opens a fresh popup below the menu button, unless a touch has just
                // closed the previous popup; in that case the press only resets the flag.
                if (!isTouch) {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown
                            (findViewById(R.id.action_menu_home_btn), 0, 0);
                    return true;
                }
                isTouch = false;
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化PopupWindow
     */
    public void initmPopupWindowView() {

        // // 获取自定义布局文件pop.xml的视图
        View customView = getLayoutInflater().inflate(
                R.layout.chat_product_pop, null, false);
       popupwindow = new PopupWindow(customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setOutsideTouchable(true);

        customView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A touch on the popup's content closes it, clears the field, and sets isTouch so
                // the next menu press does not reopen it at once. Returning false lets the items'
                // click listeners still get the event.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                    isTouch = true;
                }

                return false;
            }
        });

        LinearLayout tv1 = (LinearLayout) customView.findViewById(R.id.action_favorite);
        LinearLayout tv2 = (LinearLayout) customView.findViewById(R.id.action_copy);
        LinearLayout tv3 = (LinearLayout) customView.findViewById(R.id.action_share);
        LinearLayout tv4 = (LinearLayout) customView.findViewById(R.id.action_open);
        LinearLayout tv5 = (LinearLayout) customView.findViewById(R.id.action_mail);

        /**
         * 设置监听事件
         */
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoucang();
                popupwindow.dismiss();

            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 得到剪贴板管理器

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the record's link as plain text through the older text ClipboardManager.
                clipboard.setText(res.link);
                popupwindow.dismiss();

            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startShare();

                popupwindow.dismiss();

            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the record's link to any app that handles ACTION_VIEW for its URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(res.link));
                startActivity(browserIntent);
                popupwindow.dismiss();

            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports use the type "Demand" and this screen's demand.
                ReportActivity.startInstance(getContext(), "Demand", myouqiuid);
                popupwindow.dismiss();

            }
        });


    }

    /**
     * Adds this record to favorites as type "Demand"; res.id must be numeric or parseInt throws
     * before the request is sent. The waiting dialog shown here is closed in onFinish, whether the
     * request succeeds or fails.
     */
    public void shoucang() {
        waitingDialog.show();
        YiClient.add_to_favourite(this, "Demand", Integer.parseInt(res.id), new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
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
     * Posts text as a comment on res.id for mtype; on success it reloads the whole comment list so
     * the new comment appears in its flattened place.
     */
    private void addComment(String text) {
        waitingDialog.show();
        YiClient.comment(this, Integer.parseInt(res.id), mtype, text, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Comment comment = gson.fromJson(response.toString(), Comment.class);

                Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                loadComment();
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

    public void reply() {
        DialogUtils.showTextInputDialog(this, "评论", "随便吐槽", null, "发表", new DialogUtils.TextInputDialogListener() {
            @Override
            public void onFinish(boolean ok, String result) {
                // Nothing is posted when the dialog is cancelled; a confirmed empty text is still
                // sent.
                if (ok) {
                    String msg = result;
                    addComment(msg);
                }
            }
        });
    }

    /**
     * The share image is the downloaded first image when image1_url is non-empty, otherwise the
     * app icon. Platform handlers are added again on every call, and the post listener from the
     * previous call is replaced.
     */
    private void startShare() {


        //添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getContext(),
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // The QQ and QZone handlers are registered with the same id and key pair.
        qqSsoHandler.addToSocialSDK();

        //添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getContext(),
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();



        //添加微信平台
        String appId = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";


        UMWXHandler wxHandler = new UMWXHandler(getContext(), appId, appSecret);
        wxHandler.addToSocialSDK();

        //支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(getContext(), appId, appSecret);
        // The second WeChat handler differs from the first only in targeting the circle feed, so
        // both share the same id and secret.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        //设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        // All four platform contents carry the same text, title and link taken from the record in
        // getdata.
        qzone.setShareContent(content);
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
        if (res.image1_url != null && !res.image1_url.equals("")) {
            qzone.setShareImage(new UMImage(this, picture));
        }else {
            qzone.setShareImage(new UMImage(this, R.drawable.icon));
        }
        controller.setShareMedia(qzone);

        //设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(title);
        if (res.image1_url != null && !res.image1_url.equals("")) {
            qqShareContent.setShareImage(new UMImage(this, picture));
        }else {
            qqShareContent.setShareImage(new UMImage(this, R.drawable.icon));
        }
        qqShareContent.setTargetUrl(url);
        controller.setShareMedia(qqShareContent);

        //设置微信分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        if (res.image1_url != null && !res.image1_url.equals("")) {
            weixinContent.setShareMedia(new UMImage(this, picture));
        }else {
            weixinContent.setShareMedia(new UMImage(this, R.drawable.icon));
        }
        controller.setShareMedia(weixinContent);
        //设置微信图文分享(朋友圈)分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        //设置朋友圈title
        circleMedia.setTitle(title);
        if (res.image1_url != null && !res.image1_url.equals("")) {
            circleMedia.setShareImage(new UMImage(this, picture));
        }else {
            circleMedia.setShareImage(new UMImage(this, R.drawable.icon));
        }
        circleMedia.setTargetUrl(url);
        controller.setShareMedia(circleMedia);
        if (mSnsPostListener != null) {
            controller.unregisterListener(mSnsPostListener);
        }
        mSnsPostListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
                // Only a 200 result code shows the success toast; every other code finishes with
                // no message.
                if (eCode == 200) {
                    Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }



            }


        };
        controller.registerListener(mSnsPostListener);

        // Opens the share panel for every platform registered above.
        controller.openShare(mainServiceActivity.this, false);
    }
    // 重新计算listview的高度
    public void setListViewHeight(ListView listView) {
        if (mAdapter != null) {
            int totalHeight = 0;
            int len = mAdapter.getCount();
            for (int i = 0; i < len; i++) {
                //获取listview的每一个item
                View listItem = mAdapter.getView(i, null, listView);
                //获取item的高度和
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            //获取listview的布局参数
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            //设置高度
            params.height = totalHeight + ((listView.getDividerHeight()) * (mAdapter.getCount() - 1)) + 300;
            listView.setLayoutParams(params);

        }

    }

    /**
     * Opens the image viewer at the current page, passing the larger-image URLs in the same order
     * the pages were added, so the index matches. With only image1 and image3 present, the second
     * page has index 1 and opens urls3. The checks only map pages 1 and 2; any other page,
     * including the first, opens at index 0.
     */
    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
         int i = 0;
            if(viewPager.getCurrentItem()==1){
                i=1;
            }else if(viewPager.getCurrentItem()==2){
                i=2;
            }
            ArrayList<String> urls = new ArrayList<String>();
            if(res.image1_url != null && !res.image1_url.equals("")){
                urls.add(urls1);
            }
            if(res.image2_url != null && !res.image2_url.equals("")){
                urls.add(urls2);
            }
            if(res.image3_url != null && !res.image3_url.equals("")){
                urls.add(urls3);
            }
            getContext().startActivity(ImageActivity.previewPhoto2(getContext(), i, urls, "2"));
        }
    };
    /**
     * Larger-image URLs built in getdata and read by the image click listener; each stays null
     * when its image is absent.
     */
    private String urls1;
    private String urls2;
    private String urls3;

    /**
     * The listener registered by the most recent startShare; startShare unregisters it before
     * registering a new one.
     */
    private SocializeListeners.SnsPostListener mSnsPostListener;

    @Override
    protected void onDestroy() {
        // Unregister so the share controller stops holding a listener that refers back to this
        // activity.
        if (mSnsPostListener != null) {
            controller.unregisterListener(mSnsPostListener);
            mSnsPostListener = null;
        }
        super.onDestroy();
    }
}
