/*
 * Shows the detail page for one company supply or news item, with its image carousel, text,
 * favourite toggle, comments, share panel and link menu. startInstance stores the item id and type
 * in static fields and then launches the activity. onCreate triggers a network load, and only its
 * success callback builds the layout, sets it as the content view and calls initview. initview in
 * turn fills the fields and starts loadComment. Later user actions (favourite, comment, menu,
 * share, image preview) all read the Companys object stored by that first load.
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
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.CComment;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.bean.CommentResponse;
import com.ixmenix.yijiaren.bean.CompanySupplys;
import com.ixmenix.yijiaren.bean.Companys;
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

/**
 * Handles clicks on its own views: the favourite button, the comment button and the three
 * company-info views.
 */
public class CompanyZiXunActivity extends BaseActivity implements View.OnClickListener {
/**
 * imageView is reused for each indicator dot as it is built; imageView1 to imageView3 hold the
 * carousel pages.
 */
private ImageView imageView,imageView1,imageView2,imageView3;
    private ListView lv;
    private Button sandmessage;
    private  ViewPager viewPager;                                           //页卡内容
    private  ArrayList<View> pageViews;                                          // Tab页面列表
    private  ImageView[] imageViews;                                            // 装.小圆点的数组
    private  ViewGroup group,main;
    /**
     * Written by startInstance before the activity starts and read in onCreate and later requests,
     * so the activity must be opened through startInstance.
     */
    public static int mcompanyid;
    public static String mtype;
    private Toast mtoast,otoast;
    /**
     * Share link, title and text, copied from the loaded item; content is cut to at most 50
     * characters.
     */
    private String url,title,content;
    /**
     * Bitmap of the first image for the share panel, filled by a background thread started after
     * loading.
     */
    private Bitmap picture;
    private PopupWindow popupwindow;
    /**
     * Created in onCreate with the item id; given data and attached to the list each time comments
     * load.
     */
    private CompanypinlunAdpater mAdapter;

    /**
     * Set only when the detail request succeeds; every later handler reads it.
     */
    private Companys mcompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set here, because setContentView happens in the load callback once the page
        // can be built.
        super.onCreate(savedInstanceState);

        showBackBtn();
        reloadCompanyList();

        // Built after the request is sent; the comment callback that uses it comes later, after
        // initview runs.
        mAdapter = new CompanypinlunAdpater(CompanyZiXunActivity.this,mcompanyid+"",this);




    }




    /**
     * Stores the id and type in statics and only then starts the activity, so onCreate reads the
     * new values.
     */
    public static void startInstance(Context context, int companyid,String type) {
        mcompanyid = companyid;
        mtype = type;
        Intent i = new Intent(context, CompanyZiXunActivity.class);
        context.startActivity(i);

    }

    /**
     * Shows the waiting dialog, fetches the item and, on success, builds the whole page; onFinish
     * hides the dialog whether the request succeeds or fails.
     */
    private void reloadCompanyList() {
        waitingDialog.show();
        YiClient.getDefaultClient(this).get(this, YiURL.getcompanyservice2(mcompanyid + ""), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                CompanySupplys res = gson.fromJson(response.toString(), CompanySupplys.class);
                // Stored in the field because initview, the click handlers and the share code all
                // read it later.
                mcompany = res.company_supply;
                url = mcompany.link;
                title = mcompany.title;
                // Share text is the content cut to 50 characters: a 120-character content keeps
                // its first 50, a 30-character content stays whole, and null becomes an empty
                // string.
                if(mcompany.content==null) {
                content = "";
                }else if(mcompany.content.length()<50){
                    content = mcompany.content;
                }else{
                    content = mcompany.content.substring(0, 50);
                }
                // Downloads the first image off the UI thread, because GetLocalOrNetBitmap does
                // blocking network reads; the result is only for sharing.
                if(mcompany.image1_url!=null && !mcompany.image1_url.equals("")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                    picture = GetLocalOrNetBitmap(mcompany.image1_url.trim());
                        }
                    }).start();
                }



                LayoutInflater inflater = getLayoutInflater();

                pageViews = new ArrayList<View>();
                // The page layout is inflated here and set as the content view further down, once
                // its carousel and list are ready.
                main = (ViewGroup)inflater.inflate( R.layout.company_zixun,null);
                viewPager = (ViewPager)main.findViewById(R.id.guidePages);
                group = (LinearLayout) main.findViewById(R.id.viewGroup);


                // One page per non-empty image URL, in order 1, 2, 3, so the page count is zero to
                // three and the page indexes match mImageClickListener's photo list.
                if( mcompany.image1_url!=null&& !mcompany.image1_url.equals("") ){

                    View view = inflater.inflate(R.layout.item01,null);
                    imageView1 = (ImageView)view.findViewById(R.id.image_1);
                    ImageManager.displayImage(mcompany.image1_url, imageView1);
                    pageViews.add(view);
                    viewPager.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(mImageClickListener);

                }

                if( mcompany.image2_url!=null&& !mcompany.image2_url.equals("") ){
                    View view = inflater.inflate(R.layout.item02,null);
                    imageView2 = (ImageView)view.findViewById(R.id.image_2);
                    ImageManager.displayImage(mcompany.image2_url, imageView2);
                    pageViews.add(view);
                    viewPager.setVisibility(View.VISIBLE);
                    imageView2.setOnClickListener(mImageClickListener);
                }

                if( mcompany.image3_url!=null&& !mcompany.image3_url.equals("") ){
                    View view = inflater.inflate(R.layout.item03,null);
                    imageView3 = (ImageView)view.findViewById(R.id.image_3);
                    ImageManager.displayImage(mcompany.image3_url, imageView3);
                    pageViews.add(view);
                    viewPager.setVisibility(View.VISIBLE);
                    imageView3.setOnClickListener(mImageClickListener);
                }

                // One 15x15 indicator dot per page; the first starts selected with round and the
                // rest use rounds. With two images there are two dots.
                imageViews = new ImageView[pageViews.size()];
                for (int i = 0; i < pageViews.size(); i++) {
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(15,15));

                    if (i == 0) {//默认选中第一张图片
                        imageView.setBackgroundResource(R.drawable.round);
                    } else {

                        imageView.setBackgroundResource(R.drawable.rounds);
                    }
                    imageViews[i] = imageView;
                    group.addView(imageViews[i]);

                    group.setPadding(0,5,0,5);




                    //向小圆点数组中添加小圆点
                }
                lv = (ListView)main.findViewById(R.id.list_view);
                // Keeps the comment list from taking focus.
                lv.setFocusable(false);





                // Must come before initview, whose findViewById calls search this content view.
                setContentView(main);
                //设置ViewPager适配器
                viewPager.setAdapter(new GuidePageAdapter());
                //给ViewPager设置监听事件
                viewPager.setOnPageChangeListener(new GuidePageChangeListener());

                // Fills the text fields and then starts loading comments.
                initview();

            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }
        });
    }


    /**
     * Reads the whole URL stream into memory in 2048-byte chunks and decodes it. Any IOException
     * is printed and gives null, and the input stream is closed in every case.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 2048);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            final BufferedOutputStream out = new BufferedOutputStream(dataStream, 2048);

            copy(in, out);
            out.flush();

            final byte[] data = dataStream.toByteArray();

            // BitmapFactory returns null if the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(in);
        }

        return bitmap;
    }
    /**
     * Copies until read returns -1 (end of stream); each write uses only the bytes actually read.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[2048];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }


    /**
     * Binds the loaded item to the views in the content view and wires click listeners. It must
     * run after setContentView(main), and it ends by requesting comments.
     */
    public void initview(){
          findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.center_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(mcompany.title);
        TextView up_time = (TextView)findViewById(R.id.up_time);
        up_time.setText("更新时间:" + mcompany.updated_at);
        TextView city = (TextView)findViewById(R.id.city);
        city.setText("城市:"+mcompany.location);
        TextView look_count = (TextView)findViewById(R.id.look_count);
        look_count.setText("阅读数:" + mcompany.view_count);
        TextView content = (TextView)findViewById(R.id.content);
        content.setText(mcompany.content);
        ImageView user_image = (ImageView)findViewById(R.id.user_image);
        ImageManager.displayAvatar(mcompany.company_avatar_url, user_image);
        user_image.setOnClickListener(this);
        TextView name = (TextView)findViewById(R.id.user_name);
        name.setText(mcompany.company_name);
        TextView updata_time = (TextView)findViewById(R.id.updata_time);
        updata_time.setText(mcompany.updated_at);
       Button levemessage= (Button)findViewById(R.id.levemessage);
        levemessage.setOnClickListener(this);
        RelativeLayout user_info = (RelativeLayout)findViewById(R.id.user_info);
        user_info.setOnClickListener(this);
        ImageView goto_info = (ImageView)findViewById(R.id.goto_info);
        goto_info.setOnClickListener(this);
        sandmessage= (Button)findViewById(R.id.sandmessage);
        // The label follows is_favorited, which onClick uses to choose between adding and removing
        // the favourite.
        if(mcompany.is_favorited){sandmessage.setText("已收藏");}else{sandmessage.setText("收藏");}

        sandmessage.setOnClickListener(this);
        loadComment();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.levemessage:
                reply();
                break;
            case R.id.sandmessage:
                // is_favorited changes only in the success callbacks of shoucang and delete, so a
                // failed request leaves the button's action unchanged.
                if(mcompany.is_favorited){delete();}else{shoucang();}
                break;
            case R.id.user_info:
                // user_info, user_image and goto_info all open the same company page.
                Company_messageActivity.startInstance(getContext(),mcompany.company_id);
                break;
            case R.id.user_image:
                Company_messageActivity.startInstance(getContext(),mcompany.company_id);
                break;
            case R.id.goto_info:
                Company_messageActivity.startInstance(getContext(),mcompany.company_id);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here; other items go to the base class.
        boolean handled=false;
        switch (item.getItemId()) {
            case R.id.action_menu_home_btn:
                // isTouch is set when a touch on the popup view dismissed it. In that case this
                // selection only clears the flag and does not reopen the popup.
                if (!isTouch){

                    initmPopupWindowView();
                    popupwindow.showAsDropDown(findViewById(R.id.action_menu_home_btn), 0, 0);

                }
                isTouch = false;
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;

    }
    /**
     * Set by the popup's touch listener and cleared on the next home-button selection.
     */
    private boolean isTouch = false;

    /**
     * Builds a new popup on every call, with four actions: copy link, share, open link in browser
     * and report. It replaces the previous popupwindow reference.
     */
    public void initmPopupWindowView() {
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.chat_shoucang_pop, null, false);
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);



        // Lets touches outside the popup reach the window behind it.
        popupwindow.setOutsideTouchable(true);

        // 自定义view添加触摸事件
        customView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Dismisses on any touch inside the popup view and clears the reference. Returning
                // false lets the touch still reach the child views.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();

                    popupwindow = null;
                    isTouch = true;
                }

                return false;
            }
        });

        LinearLayout tv2 = (LinearLayout) customView.findViewById(R.id.action_copy);
        LinearLayout tv3 = (LinearLayout) customView.findViewById(R.id.action_share);
        LinearLayout tv4 = (LinearLayout) customView.findViewById(R.id.action_open);
        LinearLayout tv5 = (LinearLayout) customView.findViewById(R.id.action_mail);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the raw item link to the clipboard.
                clipboard.setText(mcompany.link);
               popupwindow.dismiss();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startShare();
                popupwindow.dismiss();

            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link with ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mcompany.link));
                startActivity(browserIntent);
                popupwindow.dismiss();
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the report screen with the same type and id used to load this item.
                ReportActivity.startInstance(getContext(),mtype,mcompanyid+"");
                popupwindow.dismiss();
            }
        });

    }
    //收藏
    public void shoucang(){
        // Adds the item as a favourite. On success it updates the button text and is_favorited
        // together, so the next tap cancels instead.
        YiClient.add_to_favourite(this, "CompanySupply", mcompanyid, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                // Reuses one Toast so quick repeated taps replace its text instead of queuing
                // several toasts.
                if (mtoast != null) {
                    mtoast.setText("收藏成功");
                } else {
                    mtoast = Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT );

                }
                mtoast.show();
                sandmessage.setText("已收藏");
                mcompany.is_favorited = true;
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
    //取消收藏
    private void delete() {

        // Cancels the favourite. A success response that still carries an error field counts as a
        // failure and leaves the state as it is.
        YiClient.cancel_favorite(this, "CompanySupply", mcompanyid  , new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                // optString with a null fallback returns null only when the error key is absent,
                // which is the success case.
                if(response.optString("error", null)==null) {
                    if (otoast != null) {
                        otoast.setText("取消收藏");
                    } else {
                        otoast = Toast.makeText(getContext(), "取消收藏", Toast.LENGTH_SHORT);

                    }
                    otoast.show();
                    sandmessage.setText("收藏");

                    mcompany.is_favorited = false;
                }else{Toast.makeText(
                        getContext(),
                        "取消收藏失败：" + response.optString("error"),
                        Toast.LENGTH_LONG).show();}
            }


        });
    }
    /**
     * Posts a comment with the item's id and type, then reloads the whole comment list on success.
     * The waiting dialog is dismissed in onFinish.
     */
    private void addComment(String text) {
        waitingDialog.show();
        YiClient.comment(this, mcompanyid, mtype, text, new SimpleJSONResponseHandler(this) {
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

    /**
     * Asks for comment text and posts it only when the dialog is confirmed.
     */
    public void reply(){

        DialogUtils.showTextInputDialog(this, "评论", "随便吐槽", null, "发表", new DialogUtils.TextInputDialogListener() {
            @Override
            public void onFinish(boolean ok, String result) {
                if (ok) {
                    String msg = result;

                    addComment(msg);
                }
            }
        });
    }

    /**
     * Fetches comments and flattens them into one list. Each top-level comment is followed
     * directly by its children, so parents A (children a1, a2) and B give A, a1, a2, B.
     */
    private void loadComment() {
        YiClient.comments(this, mcompanyid+"", mtype, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                CommentResponse res = gson.fromJson(response.toString(), CommentResponse.class);
                List<Comment> data = res.comments;
                ArrayList<Comment> comments = new ArrayList<Comment>();
                for(int i=0 ; i<data.size(); i++){
                    comments.add(data.get(i));
                    // Each child is copied into a Comment so the adapter handles one type.
                    // target_name is the parent's user name, so the row can show whom it answers.
                    if( data.get(i).child_comments.size()!=0){
                        for(int j=0 ; j<data.get(i).child_comments.size(); j++){
                            CComment cco = data.get(i).child_comments.get(j);
                            Comment co = new Comment();
                            // Child ids are strings and are parsed to int; a non-numeric id throws
                            // NumberFormatException.
                            co.id=Integer.parseInt(cco.id);
                            co.user_name=cco.user_name;
                            co.body=cco.body;
                            co.user_id=cco.user_id;
                            co.updated_at=cco.updated_at;
                            co.user_avatar = cco.user_avatar;
                            co.target_name = data.get(i).user.uName;
                                comments.add(co);
                        }
                    }
                }
                mAdapter.setData(comments);
                lv.setAdapter(mAdapter);
                // Sets the list's height after the adapter is attached, so it is measured with the
                // current rows.
                setListViewHeight(lv);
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
     * Sets the ListView to the sum of all row heights, plus dividers and 300 extra pixels, so
     * every row is laid out at once. measure(0, 0) passes UNSPECIFIED specs, so each row takes its
     * natural size.
     */
    public void setListViewHeight(ListView listView) {
        if (mAdapter != null) {
            int totalHeight = 0;
            int len = mAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = mAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Three 100-pixel rows with 2-pixel dividers give 2*2 + 300 + 300 = 604. With no rows
            // the result is 300 minus one divider.
            params.height = listView.getDividerHeight()
                    * (mAdapter.getCount() - 1) + totalHeight + 300;
            listView.setLayoutParams(params);
        }
    }

    /**
     * Social share service shared by startShare and onDestroy.
     */
    private UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * The share result listener currently registered, or null; it is kept so it can be
     * unregistered.
     */
    private SocializeListeners.SnsPostListener mSnsPostListener;

    @Override
    protected void onDestroy() {
        // Unregisters the share listener so the service no longer calls back into this activity
        // after it is destroyed.
        if (mSnsPostListener != null) {
            controller.unregisterListener(mSnsPostListener);
            mSnsPostListener = null;
        }
        super.onDestroy();
    }
    /**
     * Registers QQ, QZone, WeChat and WeChat Moments handlers and gives each the same text, title
     * and link. It then registers a result listener and opens the share panel.
     */
    private void startShare() {


        //QQ分享平台
        //参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getContext(),
                "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getContext(),
                "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();


        // 添加微信平台
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(getContext(), appId,appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(getContext(),appId,appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        QZoneShareContent qzone = new QZoneShareContent();
//设置分享内容
        qzone.setShareContent(content);
//设置点击消息的跳转URL
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
//设置分享图片
        if(mcompany.image1_url!=null && !mcompany.image1_url.equals("")){
            qzone.setShareImage(new UMImage(this, picture));

        }else{
            qzone.setShareImage(new UMImage(this, R.drawable.icon));
        }

        controller.setShareMedia(qzone);
        //设置QQ好友分享内容
        QQShareContent qqShareContent = new QQShareContent();
        //设置分享文字
        qqShareContent.setShareContent(content);
        //设置分享title
        qqShareContent.setTitle(title);
        //设置分享图片
        if(mcompany.image1_url!=null && !mcompany.image1_url.equals("")){
            qqShareContent.setShareImage(new UMImage(this, picture));
        }else{
            qqShareContent.setShareImage(new UMImage(this, R.drawable.icon));
        }

        //设置点击分享内容的跳转链接
        qqShareContent.setTargetUrl(url);
        controller.setShareMedia(qqShareContent);


        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        //设置分享文字
        weixinContent.setShareContent(content);
        //设置title
        weixinContent.setTitle(title);
        //设置分享内容跳转URL
        weixinContent.setTargetUrl(url);
        //设置分享图片
        if(mcompany.image1_url!=null && !mcompany.image1_url.equals("")){
            weixinContent.setShareMedia(new UMImage(this, picture));
        }else{
            weixinContent.setShareMedia(new UMImage(this, R.drawable.icon));
        }

        controller.setShareMedia(weixinContent);


//设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
//设置朋友圈title
        circleMedia.setTitle(title);
        if(mcompany.image1_url!=null && !mcompany.image1_url.equals("")){
            circleMedia.setShareImage(new UMImage(this,picture));
        }else{
            circleMedia.setShareImage(new UMImage(this, R.drawable.icon));
        }
        circleMedia.setTargetUrl(url);
        controller.setShareMedia(circleMedia);




        // Removes the listener from any earlier share before registering a new one, so only one
        // stays registered across repeated shares.
        if (mSnsPostListener != null) {
            controller.unregisterListener(mSnsPostListener);
        }
        mSnsPostListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // Only status code 200 shows the success toast; other codes are ignored.
                if (stCode == 200) {

                    Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        };
        //注册监听器
        controller.registerListener(mSnsPostListener);


        // Opens the share panel for the platforms registered above.
        controller.openShare(this, false);
    }


    //OnPageChangeListener监听事件
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        @Override
        public void onPageSelected(int arg0) {
       // Marks the dot at the selected page with round and every other dot with rounds. With three
       // dots and page 1 selected, dots 0 and 2 become rounds.
       for (int i = 0; i < imageViews.length; i++) {
            imageViews[arg0].setBackgroundResource(R.drawable.round);
            if (arg0 != i) {
                imageViews[i].setBackgroundResource(R.drawable.rounds);
                 }
           }
       }

    }

    //ViewPager适配器
    class GuidePageAdapter extends PagerAdapter {

        /**
         * Pages are the views built in reloadCompanyList; the adapter only attaches and detaches
         * them.
         */
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches it.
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
    /**
     * Opens the image preview at the current carousel page, with the non-empty image URLs in the
     * same 1, 2, 3 order the pages were built. This keeps page indexes and list indexes equal:
     * with only images 1 and 3, page 1 is image 3 and is index 1 in the list.
     */
    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = 0;
            // Current items 1 and 2 map straight through, and anything else becomes 0.
            if (viewPager.getCurrentItem() == 1)position = 1;
            else if(viewPager.getCurrentItem() == 2)position = 2;

            ArrayList<String> photosList =new ArrayList<String>();
            if( mcompany.image1_url!=null && ! mcompany.image1_url.equals("") )
            photosList.add(mcompany.image1_url);
            if( mcompany.image2_url!=null && ! mcompany.image2_url.equals("") )
            photosList.add(mcompany.image2_url);
            if( mcompany.image3_url!=null && ! mcompany. image3_url.equals("") )
            photosList.add(mcompany.image3_url);

           getContext().startActivity(ImageActivity.previewPhoto2(getContext(), position, photosList,"2"));
        }
    };

}
