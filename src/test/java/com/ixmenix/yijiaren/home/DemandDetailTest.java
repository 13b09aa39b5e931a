package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixmenix.yijiaren.ImageActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DemandDetailTest extends HomeTestSupport {

    private static ListView comments(mainServiceActivity detail) {
        return (ListView) detail.findViewById(R.id.list_view);
    }

    private static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The comment rows as shown, top first. */
    private static String commentText(mainServiceActivity detail, int row) {
        return text(rowView(comments(detail), row), R.id.text);
    }

    @Test
    public void theDetailShowsTheDemandItsPictureAndItsPoster() {
        Store.Account poster = newAccount("王经理");
        HomeApi.Demand demand = demandBy(poster, "求购彩超", "买卖", "广东 深圳");
        demand.imageIds[0] = upload("/files/ad2.png");
        loginAs(newAccount("李医生"));

        mainServiceActivity detail = openDetail(demand);
        assertEquals(demand.title, shown(detail, R.id.title));
        assertEquals("城市:广东 深圳", shown(detail, R.id.city));
        assertEquals("有效时间:15天", shown(detail, R.id.duration_time));
        assertEquals("阅读数:1", shown(detail, R.id.look_count));
        assertEquals("诚意求购，价格面议", shown(detail, R.id.content));
        assertEquals("王经理", shown(detail, R.id.user_name));
        assertEquals("抢单", shown(detail, R.id.sandmessage));
        ViewPager pictures = (ViewPager) detail.findViewById(R.id.guidePages);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(1, pictures.getAdapter().getCount());

        detail.findViewById(R.id.user_info).performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("com.ixmenix.yijiaren.discovery.UnFriendInfoActivity",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPictureOpensTheViewerWhichSwipesButCannotDeleteHere() {
        HomeApi.Demand demand = demandBy(newAccount("王经理"), "求购彩超", "买卖", "广东 深圳");
        demand.imageIds[0] = upload("/files/ad1.png");
        demand.imageIds[1] = upload("/files/ad2.png");
        loginAs(newAccount("李医生"));
        mainServiceActivity detail = openDetail(demand);
        waitUntil(() -> detail.findViewById(R.id.image_1) != null);

        detail.findViewById(R.id.image_1).performClick();
        ImageActivity viewer = next(detail, ImageActivity.class);
        assertEquals("1/2", shown(viewer, R.id.a_image_tv_length));
        assertEquals(View.GONE, viewer.findViewById(R.id.delet).getVisibility());
        ((ViewPager) viewer.findViewById(R.id.a_image_vp_vp)).setCurrentItem(1);
        assertEquals("2/2", shown(viewer, R.id.a_image_tv_length));
        viewer.findViewById(R.id.look).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.look).getVisibility());
    }

    @Test
    public void commentReplyToAnotherAndDeleteOnesOwn() {
        Store.Account poster = newAccount("王经理");
        HomeApi.Demand demand = demandBy(poster, "求购彩超", "买卖", "广东 深圳");
        HomeApi.addComment(server, poster, "Demand", String.valueOf(demand.id), "欢迎咨询");
        loginAs(newAccount("李医生"));
        mainServiceActivity detail = openDetail(demand);
        waitUntil(() -> comments(detail).getAdapter() != null && comments(detail).getAdapter().getCount() == 1);

        assertEquals("评论成功", toastAfter(() -> {
            detail.findViewById(R.id.levemessage).performClick();
            typeAndConfirm("还在收吗");
        }));
        waitUntil(() -> comments(detail).getAdapter().getCount() == 2);
        assertEquals("还在收吗", commentText(detail, 0));

        assertEquals("回复成功", toastAfter(() -> {
            rowView(comments(detail), 1).findViewById(R.id.item).performClick();
            typeAndConfirm("有现货吗");
        }));
        assertEquals(3, comments(detail).getAdapter().getCount());
        assertEquals("回复王经理 :有现货吗", commentText(detail, 2));

        assertEquals("删除成功", toastAfter(() -> {
            rowView(comments(detail), 0).findViewById(R.id.item).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }));
        assertEquals("欢迎咨询", commentText(detail, 0));
        synchronized (server.store()) {
            assertEquals(2, HomeApi.commentCount("Demand", String.valueOf(demand.id)));
            assertTrue(HomeApi.comments.stream().noneMatch(c -> c.body().equals("还在收吗")));
        }
    }

    @Test
    public void theMenuFavouritesCopiesSharesAndReports() {
        Store.Account poster = newAccount("王经理");
        HomeApi.Demand demand = demandBy(poster, "求购彩超", "买卖", "广东 深圳");
        Store.Account viewer = loginAs(newAccount("李医生"));
        mainServiceActivity detail = openDetail(demand);

        assertEquals("收藏成功", toastAfter(() -> {
            shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
            tapInPopup(R.id.action_favorite);
        }));
        assertEquals("您已经收藏过了", toastAfter(() -> {
            shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
            tapInPopup(R.id.action_favorite);
        }));
        synchronized (server.store()) {
            assertTrue(HomeApi.isFavorite(viewer, "Demand", String.valueOf(demand.id)));
        }

        shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
        tapInPopup(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.url("/supply/" + demand.id), clipboard.getText().toString());

        ShadowToast.reset();
        shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
        tapInPopup(R.id.action_share);
        assertFalse("the share stand-in shares nothing", ShadowToast.showedToast("分享成功"));

        shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
        tapInPopup(R.id.action_mail);
        next(detail, ReportActivity.class);
    }

    @Test
    public void theOwnerGetsEditInsteadOfBidding() {
        Store.Account poster = loginAs(newAccount("王经理"));
        HomeApi.Demand demand = demandBy(poster, "求购彩超", "买卖", "广东 深圳");
        mainServiceActivity detail = openDetail(demand);
        assertEquals("编辑", shown(detail, R.id.sandmessage));
        detail.findViewById(R.id.sandmessage).performClick();
        next(detail, ChangeServicesActivity.class);
    }
}
