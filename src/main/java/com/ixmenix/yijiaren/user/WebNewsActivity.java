/*
 * Shows a web page passed in through Intent extras inside a WebView, with a toolbar and a menu
 * popup to reload it, open it in an outside app, copy its link, or share it to QQ, QZone, WeChat
 * and WeChat Moments through the Umeng social SDK. onCreate reads the extras into title, id, count
 * and mUrl, starts a background download of the optional icon into picture, configures the WebView
 * and then calls initview to wire the toolbar. startShare reads title, count, mUrl and picture to
 * build one share payload per platform, and registers a result listener that onDestroy later
 * unregisters. onDestroy also clears the WebView's cache, history and session cookies before
 * destroying it.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class WebNewsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra keys read in onCreate. Every startInstance overload writes title and url, and
     * each adds a different subset of the others.
     */
    public static final String ARG_TITLE = "title";
    public static final String ARG_URL = "url";
    public static final String ARG_COUNT = "count";
    public static final String ARG_ID = "id";
    public static final String ARG_ICON = "icon";

    private  String title;
    private  String id;
    /**
     * count holds the share text: the count extra cut to at most 50 characters, or an empty string
     * when the extra is absent.
     */
    private  String count;
    /**
     * mUrl is the starting address. The external-browser, copy-link and share actions all use it
     * rather than the page currently shown.
     */
    private  String mUrl;
    /**
     * Set when a touch on the popup content dismisses it. The next tap on the home menu item then
     * only clears the flag instead of reopening the popup.
     */
    private boolean isTouch = false;

    private PopupWindow popupwindow;
    /**
     * Written by the icon download thread and read on the UI thread in startShare. volatile makes
     * the finished bitmap visible there, and it stays null until a download succeeds.
     */
    private volatile Bitmap picture;

    private WebView mWebView;

    /**
     * view1 and view2 act as back and forward buttons. They only get click listeners once the
     * WebView client intercepts a link, so they do nothing before the first followed link.
     */
    private View view1;
    private View view2;
    private RelativeLayout re;

    /**
     * One shared social service that startShare fills with per-platform content and that
     * onActivityResult asks for SSO handlers.
     */
    private UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Kept so that startShare and onDestroy can unregister the previous listener before adding a
     * new one, or on teardown.
     */
    private SocializeListeners.SnsPostListener mSnsPostListener;

    /**
     * Full variant that passes all five extras, so the page can be shared with the downloaded
     * icon.
     */
    public static void startInstance(Context context,String id, String title, String url,String count,String icon ) {
        Intent i = new Intent(context, WebNewsActivity.class);
        i.putExtra(ARG_TITLE, title);
        i.putExtra(ARG_URL, url);
        i.putExtra(ARG_COUNT,count);
        i.putExtra(ARG_ID,id);
        i.putExtra(ARG_ICON,icon);
        context.startActivity(i);
    }

    /**
     * Same as the first overload without an icon, so sharing always falls back to R.drawable.icon.
     */
    public static void startInstance(Context context,String id, String title, String url,String count) {
        Intent i = new Intent(context, WebNewsActivity.class);
        i.putExtra(ARG_TITLE, title);
        i.putExtra(ARG_URL, url);
        i.putExtra(ARG_COUNT,count);
        i.putExtra(ARG_ID,id);
        context.startActivity(i);
    }
    /**
     * No id is passed and count is three spaces, so onCreate stores those spaces as the share text
     * (3 < 50).
     */
    public static void startInstance(Context context, String title, String url,String icon ) {
        Intent i = new Intent(context, WebNewsActivity.class);
        i.putExtra(ARG_TITLE, title);
        i.putExtra(ARG_URL, url);
        i.putExtra(ARG_COUNT,"   ");
        i.putExtra(ARG_ICON,icon);
        context.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_agreement);

        showBackBtn();

        id = getIntent().getStringExtra(ARG_ID);
        title = getIntent().getStringExtra(ARG_TITLE);
        // An icon URL that is neither null nor empty starts a plain thread to download it.
        // onCreate does not wait for it, so a share opened before the download ends uses the
        // bundled icon.
        if(getIntent().getStringExtra(ARG_ICON)!=null&&
            !getIntent().getStringExtra(ARG_ICON).equals("")) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // A failed download leaves picture null.
                            picture = GetLocalOrNetBitmap(getIntent().getStringExtra(ARG_ICON));
                        }
                    }
            ).start();
        }
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }

        re = (RelativeLayout) findViewById(R.id.re);

        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings mWebSettings = mWebView.getSettings();
        // Wide viewport plus overview mode lay the page out at its own width and zoom out to fit
        // the screen.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // Intercepts every link so it opens in this WebView instead of an outside browser, and at
        // that point attaches the back and forward listeners to view1 and view2.
        WebViewClient client = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                view.loadUrl(url);
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mWebView.getOriginalUrl()!=mUrl) {
                            mWebView.goBack();
                        }
                    }
                });
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mWebView.goForward();
                    }
                });
                // Returning true tells the WebView that the client has handled the load itself.
                return true;
            }
        };
        mWebView.setWebViewClient(client);
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled before the first loadUrl, so the initial page runs its scripts.
        settings.setJavaScriptEnabled(true);
        mUrl= getIntent().getStringExtra(ARG_URL);
        // Without a title, the url extra is ignored and the agreement page from the string
        // resources is loaded instead.
        if(TextUtils.isEmpty(title)){
            mUrl = getString(R.string.agreement_url);
        }
        mWebView.loadUrl(mUrl);
        // Share text is capped at 50 characters. For example, a 70-character count extra keeps
        // characters 0 to 49, and a missing extra becomes an empty string.
        if(getIntent().getStringExtra(ARG_COUNT)==null){
            count = "";
        }else if(getIntent().getStringExtra(ARG_COUNT).length()<50){
            count = getIntent().getStringExtra(ARG_COUNT);
        }else{
            count = getIntent().getStringExtra(ARG_COUNT).substring(0,50);
        }
        // initview must run here because the WebView client writes listeners onto view1 and view2,
        // which stay null until initview assigns them.
        initview();
    }

    /**
     * Looks up the five toolbar cells. Only view3 to view5 get this activity as their listener,
     * while view1 and view2 are kept in fields for the WebView client.
     */
    public void initview(){
         view1 = findViewById(R.id.layout_1);
         view2 = findViewById(R.id.layout_2);
        View view3 = findViewById(R.id.layout_3);
        view3.setOnClickListener(this);
        View view4 = findViewById(R.id.layout_4);
        view4.setOnClickListener(this);
        View view5 = findViewById(R.id.layout_5);
        view5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // layout_3 reloads the page currently shown, layout_4 hands the starting mUrl to whatever
        // app handles ACTION_VIEW, and layout_5 opens the share panel.
        switch (view.getId()){
            case R.id.layout_3:
                mWebView.loadUrl(mWebView.getUrl());
                break;
            case R.id.layout_4:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                startActivity(browserIntent);
                break;
            case R.id.layout_5:
                startShare();
            break;
            default:
                break;
        }
    }

    /**
     * Reads the whole resource behind url into memory in 2 KB chunks through java.net.URL and
     * decodes the bytes as one image. Returns null on an IOException, and BitmapFactory also
     * yields null when the bytes are not a decodable image. It blocks while reading, which is why
     * onCreate calls it on its own thread.
     */
    public static Bitmap GetLocalOrNetBitmap(String url)
    {
        Bitmap bitmap=null;
        InputStream in = null;
        try
        {
            in = new BufferedInputStream(new URL(url).openStream(),2*1024);
            ByteArrayOutputStream dataStream=new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, 2 * 1024);
            copy(in, out);
            // Flush pushes the last buffered bytes into dataStream before its array is taken.
            // Without it, up to 2 KB of the image could be missing.
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The input stream is closed on every path. The output streams only wrap memory.
            Utils.closeQuietly(in);
        }

    }

    /**
     * Copies until read returns -1. With full reads, a 5000-byte stream is written as 2048, 2048
     * and 904 bytes.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException
    {
        byte[] b = new byte[2 * 1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mweb, menu);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_menu_home_btn:
                // After a touch on the popup content has dismissed it, this tap only resets
                // isTouch. Otherwise a new popup is built and shown under the menu item.
                if(!isTouch) {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(findViewById(R.id.action_menu_home_btn), 0, 0);
                }
                isTouch = false;
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    /**
     * Builds a fresh popup on each call and replaces the field with it. Its copy-link, browser and
     * share rows each act on mUrl and then dismiss the popup.
     */
    public void initmPopupWindowView() {

        View customView = getLayoutInflater().inflate(R.layout.chat_news_pop, null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置点击窗体外部时窗体消失
        popupwindow.setOutsideTouchable(true);

         // A touch anywhere on the content dismisses the popup and clears the field. Returning
         // false leaves the event unconsumed.
         customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                    isTouch = true;
                }
                return false;
            }
        });

        LinearLayout tv1 = (LinearLayout) customView.findViewById(R.id.action_copy_link);
        LinearLayout tv2 = (LinearLayout) customView.findViewById(R.id.action_browser);
        LinearLayout tv3 = (LinearLayout) customView.findViewById(R.id.action_share);

        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uses the android.text ClipboardManager, whose setText places mUrl on the
                // clipboard as plain text.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(mUrl);
                popupwindow.dismiss();
            }

        });
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));

                startActivity(browserIntent);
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

    }

    /**
     * Registers the QQ, QZone, WeChat and WeChat Moments handlers, then gives each platform the
     * same text (count), title (title), link (mUrl) and image. The image is the downloaded picture
     * when an icon extra was passed and its download has finished, otherwise R.drawable.icon.
     */
    private void startShare(){
        // 添加QQ支持

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getContext(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Each platform handler is registered with the SDK before any share content is set.
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getContext(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        // 在微信开发平台注册应用的AppID
        String appId = "YOUR_WX_APP_ID";

        String appSecret = "YOUR_WX_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(getContext(),appId,appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(getContext(),appId,appSecret);
        // A second WeChat handler switched to circle mode stands for WeChat Moments, next to the
        // plain one for friends.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // 添加QQ空间

        QZoneShareContent  qzone = new QZoneShareContent();
        //设置分享文字
        qzone.setShareContent(count);
        //设置点击消息的跳转URL
        qzone.setTargetUrl(mUrl);
        //设置分享内容的标题
        qzone.setTitle(title);
        //设置分享图片
        if(getIntent().getStringExtra(ARG_ICON)!=null&&
                !getIntent().getStringExtra(ARG_ICON).equals("")) {
            qzone.setShareImage(picture != null ? new UMImage( this, picture) : new UMImage( this, R.drawable.icon));
        }else{
            qzone.setShareImage(new UMImage( this, R.drawable.icon));}
        controller.setShareMedia(qzone);


        // 设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(count);
        qqShareContent.setTitle(title);
        if(getIntent().getStringExtra(ARG_ICON)!=null&&
                !getIntent().getStringExtra(ARG_ICON).equals("")) {
            qqShareContent.setShareImage(picture != null ? new UMImage( this, picture) : new UMImage( this, R.drawable.icon));
        }else{
            qqShareContent.setShareImage(new UMImage( this, R.drawable.icon));}
        qqShareContent.setTargetUrl(mUrl);
        controller.setShareMedia(qqShareContent);


        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        //设置分享文字
        weixinContent.setShareContent(count);
        //设置title
        weixinContent.setTitle(title);
        //设置分享内容跳转URL
        weixinContent.setTargetUrl(mUrl);
        //设置分享图片
        if(getIntent().getStringExtra(ARG_ICON)!=null&&
                !getIntent().getStringExtra(ARG_ICON).equals("")) {
            // WeChat friend content takes its image through setShareMedia, while the other three
            // payloads use setShareImage.
            weixinContent.setShareMedia(picture != null ? new UMImage( this, picture) : new UMImage( this, R.drawable.icon));
        }else{
            weixinContent.setShareMedia(new UMImage( this, R.drawable.icon));}
        controller.setShareMedia(weixinContent);

        // 设置朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(count);
        //设置朋友圈title
        circleMedia.setTitle(title);
        if(getIntent().getStringExtra(ARG_ICON)!=null&&
                !getIntent().getStringExtra(ARG_ICON).equals("")) {
            circleMedia.setShareImage(picture != null ? new UMImage( this, picture) : new UMImage( this, R.drawable.icon));
        }else{
                circleMedia.setShareImage(new UMImage( this, R.drawable.icon));}
        circleMedia.setTargetUrl(mUrl);
        controller.setShareMedia(circleMedia);
        // Dropping the previous listener first leaves one registered listener, so repeated shares
        // give only one success toast each.
        if (mSnsPostListener != null) {
            controller.unregisterListener(mSnsPostListener);
        }
        mSnsPostListener  = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode,
                                   SocializeEntity entity) {
                // Only status code 200 shows the success toast; other codes pass silently.
                if (stCode == 200) {
                    Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        };
        controller.registerListener(mSnsPostListener);
        controller.openShare(this, false);
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SSO handler registered for requestCode, if any, receives the login result. Other
        // request codes fall through untouched.
        super.onActivityResult(requestCode, resultCode, data);
        /** SSO授权回调 */
        UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and only closes the activity once there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregisters the share listener, then clears the WebView's cache including disk files,
        // its history and the session cookies.
        if (mSnsPostListener != null) {
            controller.unregisterListener(mSnsPostListener);
        }
        mWebView.clearCache(true);
        mWebView.clearHistory();
        CookieManager.getInstance().removeSessionCookie();
        if (mWebView != null) {
            try {
                // The WebView is detached from its parent before destroy. Any exception during
                // teardown is only printed.
                re.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();

            } catch (Exception e) {
                System.out.println("后台no kills");
            }
        }
    }
}
