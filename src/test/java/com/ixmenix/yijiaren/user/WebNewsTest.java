package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.home.HomeNewActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WebNewsTest extends ProfileTestSupport {

    /** Opens the page's "more" menu and taps an item of its popup. */
    private static void menu(WebNewsActivity web, int item) {
        shadowOf(web).clickMenuItem(R.id.action_menu_home_btn);
        shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void aNewsPageGoesBackAndForwardReloadsOpensInTheBrowserCopiesItsLinkAndShares() {
        loginAs(newAccount("郑医生"));
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        ListView feed = home.findViewById(R.id.list_view);
        waitUntil(() -> feed.getAdapter().getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
        tapRow(feed, 0);
        WebNewsActivity web = next(home, WebNewsActivity.class);
        String link = server.url("/news/1");
        assertEquals("国家医保局发布新版药品目录", web.getTitle().toString());
        WebView page = web.findViewById(R.id.webview);
        assertEquals(link, page.getUrl());
        shadowOf(page).pushEntryToHistory(link);

        // A link tapped on the page opens in the page; back and forward then walk between them.
        String other = server.url("/news/2");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, other);
        shadowOf(page).pushEntryToHistory(other);
        assertEquals(other, page.getUrl());
        web.findViewById(R.id.layout_1).performClick();
        assertEquals(link, page.getUrl());
        web.findViewById(R.id.layout_3).performClick();
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        web.findViewById(R.id.layout_2).performClick();
        assertEquals(other, page.getUrl());

        // The browser, the copied link and the share all take the page the screen was opened with.
        web.findViewById(R.id.layout_4).performClick();
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
        menu(web, R.id.action_browser);
        assertEquals(link, shadowOf(web).getNextStartedActivity().getDataString());
        menu(web, R.id.action_copy_link);
        assertEquals(link, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        ShadowToast.reset();
        menu(web, R.id.action_share);
        web.findViewById(R.id.layout_5).performClick();
        assertEquals(SHARE_MEDIA.QQ, SocializeConfig.getSocializeConfig().getFirstPlatform());
        assertFalse("the share stand-in shares nothing", ShadowToast.showedToast("分享成功"));
    }
}
