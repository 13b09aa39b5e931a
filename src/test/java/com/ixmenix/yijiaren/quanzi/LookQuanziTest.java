package com.ixmenix.yijiaren.quanzi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LookQuanziTest extends QuanziTestSupport {

    @Test
    public void aFriendsProfileListsTheirPostsWhereCommentsCanBeAnswered() {
        Store.Account me = loginAs(newAccount("冯医生"));
        Store.Account friend = newAccount("陈主任");
        ContactsApi.befriend(me, friend);
        String first = String.valueOf(QuanziApi.addPost(friend, "陈主任的第一条"));
        QuanziApi.addPost(me, "不是他的");
        QuanziApi.addPost(friend, "陈主任的第二条");
        HomeApi.addComment(server, friend, "Activity", first, "有问题可以问我");
        QuanziNewActivity feed = openFeed();

        row(feed.findViewById(R.id.list_view), "陈主任的第二条").findViewById(R.id.avatar).performClick();
        waitUntil(() -> shadowOf(feed).peekNextStartedActivity() != null);
        FriendInfoActivity profile = next(feed, FriendInfoActivity.class);
        shadowOf(profile).clickMenuItem(R.id.action_menu_home_btn);
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.action_look_list).performClick();
        LookQuanziActivity look = next(profile, LookQuanziActivity.class);
        settle(look);
        ListView list = look.findViewById(R.id.list_view);
        assertEquals(List.of("陈主任的第二条", "陈主任的第一条"), bodies(list));

        tapComment(commentLines(row(list, "陈主任的第一条")).get(0));
        assertEquals("回复成功", toastAfter(() -> typeAndConfirm("请教一下")));
        TextView reply = commentLines(row(list, "陈主任的第一条")).get(1);
        assertEquals("冯医生回复陈主任：请教一下", reply.getText().toString());
        tapComment(reply);
        assertEquals("删除成功", toastAfter(QuanziTestSupport::confirm));
        assertEquals(1, commentLines(row(list, "陈主任的第一条")).size());
        assertEquals(1, HomeApi.commentCount("Activity", first));
    }

    @Test
    public void myOwnPostsListDeletesAPost() {
        Store.Account me = loginAs(newAccount("沈医生"));
        QuanziApi.addPost(me, "留着的");
        QuanziApi.addPost(me, "要删的");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LookQuanziActivity.stance(host, String.valueOf(me.id));
        LookQuanziActivity look = next(host, LookQuanziActivity.class);
        settle(look);
        ListView list = look.findViewById(R.id.list_view);
        row(list, "要删的").findViewById(R.id.likes_delete).performClick();
        confirm();
        waitUntil(() -> bodies(list).equals(List.of("留着的")));
    }
}
