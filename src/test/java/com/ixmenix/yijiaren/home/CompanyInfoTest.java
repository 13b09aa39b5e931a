package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CompanyInfoTest extends CompanyTestSupport {

    /** The feed's row opened, once its detail has loaded. */
    private static CompanyZiXunActivity open(CompanyYouqiuActivity feed, int row) {
        ListView list = feed.findViewById(R.id.list_view);
        tapRow(list, row);
        CompanyZiXunActivity detail = next(feed, CompanyZiXunActivity.class);
        waitUntil(() -> detail.findViewById(R.id.button_layout) != null
                && detail.findViewById(R.id.button_layout).isShown());
        return detail;
    }

    private static CompanyYouqiuActivity feed() {
        CompanyYouqiuActivity feed = Robolectric.buildActivity(CompanyYouqiuActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 6);
        return feed;
    }

    @Test
    public void aSupplyIsCommentedRepliedToAndFavourited() {
        Store.Account other = newAccount("李经理");
        HomeApi.addComment(server, other, "CompanySupply", "2", "旧款能折多少？");
        loginAs(newAccount("王医生"));
        CompanyYouqiuActivity feed = feed();
        assertEquals("监护仪以旧换新活动", text(rowView(feed.findViewById(R.id.list_view), 1), R.id.name));

        CompanyZiXunActivity detail = open(feed, 1);
        assertEquals("监护仪以旧换新活动", text(detail.getWindow().getDecorView(), R.id.title));
        assertEquals("康华医疗器械有限公司", text(detail.getWindow().getDecorView(), R.id.user_name));
        ListView comments = detail.findViewById(R.id.list_view);
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);

        detail.findViewById(R.id.levemessage).performClick();
        assertEquals("评论成功", toastAfter(() -> typeAndConfirm("想申请试用")));
        waitUntil(() -> comments.getAdapter().getCount() == 2);
        assertEquals("想申请试用", text(rowView(comments, 0), R.id.text));

        rowView(comments, 1).findViewById(R.id.item).performClick();
        assertEquals("回复成功", toastAfter(() -> typeAndConfirm("同问")));
        assertEquals("回复李经理 :同问", text(rowView(comments, 2), R.id.text));

        Button favourite = detail.findViewById(R.id.sandmessage);
        assertEquals("收藏成功", toastAfter(favourite::performClick));
        assertEquals("已收藏", favourite.getText().toString());
        assertEquals("取消收藏", toastAfter(favourite::performClick));
        assertEquals("收藏", favourite.getText().toString());
    }

    @Test
    public void theMenuCopiesSharesOpensAndReports() {
        loginAs(newAccount("王医生"));
        CompanyZiXunActivity detail = open(feed(), 0);
        String link = server.url("/company_supplies/1");

        shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
        tapInPopup(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
        tapInPopup(R.id.action_share);
        assertEquals(SHARE_MEDIA.QQ, SocializeConfig.getSocializeConfig().getFirstPlatform());

        shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
        tapInPopup(R.id.action_open);
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());

        shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
        tapInPopup(R.id.action_mail);
        assertEquals(ReportActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownCommentsAreDeletedAndTheFeedFiltersAndSorts() {
        Store.Account me = loginAs(newAccount("王医生"));
        HomeApi.addComment(server, me, "CompanySupply", "6", "讲座什么时候开始？");
        CompanyYouqiuActivity feed = feed();
        ListView list = feed.findViewById(R.id.list_view);
        choose(feed.findViewById(R.id.header_layout1), "江西");
        waitUntil(() -> rows(list) == 2);
        assertEquals("仁和制药新品发布会", text(rowView(list, 0), R.id.name));
        choose(feed.findViewById(R.id.header_layout2), "按评论数排序");
        waitUntil(() -> text(rowView(list, 0), R.id.name).equals("中药饮片质量控制讲座"));

        CompanyZiXunActivity detail = open(feed, 0);
        ListView comments = detail.findViewById(R.id.list_view);
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        rowView(comments, 0).findViewById(R.id.item).performClick();
        assertEquals("删除成功", toastAfter(() -> ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertEquals(0, comments.getAdapter().getCount());
        assertEquals(0, HomeApi.commentCount("CompanySupply", "6"));
    }
}
