package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends HomeTestSupport {

    /** A company's articles, as ProductActivity lists them for the "companyid" extra. */
    private static ListView companyArticles(String companyId, int count) {
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class,
                new Intent(app(), ProductActivity.class).putExtra("companyid", companyId)).setup().get();
        ListView list = products.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** The article of the list's row, opened. */
    private static ArticleDetailActivity open(ListView list, int row) {
        tapRow(list, row);
        return next((Activity) list.getContext(), ArticleDetailActivity.class);
    }

    private static int heart(ArticleDetailActivity detail) {
        return shadowOf(((ImageButton) detail.findViewById(R.id.likes_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCompanysArticleIsReadCommentedAndRepliedTo() {
        HomeApi.addComment(server, newAccount("李经理"), "Article", "5", "待遇怎样？");
        loginAs(newAccount("王药师"));
        ListView list = companyArticles("2", 3);
        assertEquals("医药代表（心血管）", text(rowView(list, 0), R.id.name));
        assertEquals("仁和制药股份有限公司", text(rowView(list, 0), R.id.type));

        ArticleDetailActivity detail = open(list, 1);
        assertEquals(server.url("/articles/5"),
                shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());
        ListView comments = detail.findViewById(R.id.list_view);
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals("待遇怎样？", text(rowView(comments, 0), R.id.text));

        detail.findViewById(R.id.comment).performClick();
        assertEquals("评论成功", toastAfter(() -> typeAndConfirm("有没有培训？")));
        waitUntil(() -> comments.getAdapter().getCount() == 2);
        assertEquals("有没有培训？", text(rowView(comments, 0), R.id.text));

        rowView(comments, 1).findViewById(R.id.reply).performClick();
        assertEquals("评论成功", toastAfter(() -> typeAndConfirm("同问")));
        waitUntil(() -> comments.getAdapter().getCount() == 3);
        assertEquals("同问李经理: 待遇怎样？", text(rowView(comments, 0), R.id.text));

        detail.findViewById(R.id.comment).performClick();
        assertEquals("您还没输入评论内容", toastAfter(() -> typeAndConfirm("")));
        assertEquals(3, HomeApi.commentCount("Article", "5"));

        // Recreated, as on turning the phone, the screen keeps its article.
        ActivityController<ArticleDetailActivity> turned =
                Robolectric.buildActivity(ArticleDetailActivity.class, detail.getIntent()).setup();
        turned.recreate();
        assertEquals(server.url("/articles/5"),
                shadowOf((WebView) turned.get().findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void aFavouriteShowsInTheNextListAndTheMenuCopiesOpensAndShares() {
        Store.Account me = loginAs(newAccount("王药师"));
        ArticleDetailActivity detail = open(companyArticles("2", 3), 2);
        assertEquals(R.drawable.icon_heart, heart(detail));
        detail.findViewById(R.id.likes_button).performClick();
        waitUntil(() -> heart(detail) == R.drawable.icon_heart_dn);
        synchronized (server.store()) {
            assertTrue(HomeApi.isFavorite(me, "Article", "6"));
        }

        ProductInfoActivity all = Robolectric.buildActivity(ProductInfoActivity.class).setup().get();
        ListView list = all.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals("研发工程师（制剂）", text(rowView(list, 5), R.id.name));
        ArticleDetailActivity again = open(list, 5);
        assertEquals(R.drawable.icon_heart_dn, heart(again));
        again.findViewById(R.id.likes_button).performClick();
        waitUntil(() -> heart(again) == R.drawable.icon_heart);
        synchronized (server.store()) {
            assertFalse(HomeApi.isFavorite(me, "Article", "6"));
        }

        String link = server.url("/articles/6");
        shadowOf(again).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(again).clickMenuItem(R.id.action_open);
        Intent browser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
        shadowOf(again).clickMenuItem(R.id.action_share);
        assertFalse("the share stand-in shares nothing", ShadowToast.showedToast("分享成功"));
    }
}
