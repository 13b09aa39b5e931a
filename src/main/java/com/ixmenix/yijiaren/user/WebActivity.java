package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

/**
 * Shows one page in a WebView under the given title, e.g. a rules page or a tool's link. Links
 * open inside the page and Back walks its history first.
 */
public class WebActivity extends BaseActivity {

    public static final String ARG_TITLE = "title";
    public static final String ARG_URL = "url";
    public static final String ARG_ICON = "icon";

    private WebView mWebView;

    public static void startInstance(Context context, String title, String url) {
        Intent i = new Intent(context, WebActivity.class);
        i.putExtra(ARG_TITLE, title);
        i.putExtra(ARG_URL, url);
        context.startActivity(i);
    }

    /**
     * icon is the URL of the page's icon (a tool's icon); it travels with the intent as ARG_ICON.
     */
    public static void startInstance(Context context, String title, String url, String icon) {
        Intent i = new Intent(context, WebActivity.class);
        i.putExtra(ARG_TITLE, title);
        i.putExtra(ARG_URL, url);
        i.putExtra(ARG_ICON, icon);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        showBackBtn();

        String title = getIntent().getStringExtra(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Keeps followed links in this WebView instead of handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(ARG_URL));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
