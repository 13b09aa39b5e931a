package com.ixmenix.yijiaren.quanzi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PostActionsTest extends QuanziTestSupport {

    @Test
    public void likeCommentReplyAndDeleteFromTheFeed() {
        Store.Account me = loginAs(newAccount("钱医生"));
        Store.Account friend = newAccount("孔医生");
        ContactsApi.befriend(me, friend);
        String theirs = String.valueOf(QuanziApi.addPost(friend, "今天门诊很忙"));
        HomeApi.addComment(server, friend, "Activity", theirs, "欢迎交流");
        QuanziApi.addPost(me, "我的值班记录");
        QuanziNewActivity feed = openFeed();
        ListView list = feed.findViewById(R.id.list_view);

        row(list, "今天门诊很忙").findViewById(R.id.likes_button).performClick();
        settle(feed);
        assertEquals("1", text(row(list, "今天门诊很忙"), R.id.likes_count));
        assertEquals("钱医生", text(row(list, "今天门诊很忙"), R.id.likes_text));
        row(list, "今天门诊很忙").findViewById(R.id.likes_button).performClick();
        settle(feed);
        assertEquals("0", text(row(list, "今天门诊很忙"), R.id.likes_count));

        row(list, "今天门诊很忙").findViewById(R.id.comment_button).performClick();
        typeAndConfirm("辛苦了");
        settle(feed);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        tapComment(commentLines(row(list, "今天门诊很忙")).get(0));
        typeAndConfirm("谢谢");
        settle(feed);
        assertEquals(List.of("孔医生：欢迎交流", "钱医生：辛苦了", "钱医生回复孔医生：谢谢"),
                lines(row(list, "今天门诊很忙")));

        tapComment(commentLines(row(list, "今天门诊很忙")).get(1));
        confirm();
        settle(feed);
        assertEquals(List.of("孔医生：欢迎交流", "钱医生回复孔医生：谢谢"), lines(row(list, "今天门诊很忙")));
        assertEquals(2, HomeApi.commentCount("Activity", theirs));

        assertEquals(View.INVISIBLE, row(list, "今天门诊很忙").findViewById(R.id.likes_delete).getVisibility());
        row(list, "我的值班记录").findViewById(R.id.likes_delete).performClick();
        confirm();
        waitUntil(() -> bodies(list).equals(List.of("今天门诊很忙")));
    }

    @Test
    public void likeCommentReplyAndDeleteOnThePostsDetails() {
        Store.Account me = loginAs(newAccount("褚医生"));
        Store.Account friend = newAccount("卫医生");
        ContactsApi.befriend(me, friend);
        String id = String.valueOf(QuanziApi.addPost(friend, "病例讨论"));
        HomeApi.addComment(server, friend, "Activity", id, "大家怎么看");
        QuanziNewActivity feed = openFeed();
        row(feed.findViewById(R.id.list_view), "病例讨论").findViewById(R.id.text).performClick();
        PostDetailsActivity details = next(feed, PostDetailsActivity.class);
        settle(details);
        ListView list = details.findViewById(R.id.list_view);
        assertEquals("病例讨论", text(details.getWindow().getDecorView(), R.id.text));

        details.findViewById(R.id.likes_button).performClick();
        waitUntil(() -> text(details.getWindow().getDecorView(), R.id.likes_count).equals("1"));
        details.findViewById(R.id.dianzan).performClick();
        assertEquals(List.of("褚医生"), texts(list, R.id.name));

        details.findViewById(R.id.pinglun).performClick();
        details.findViewById(R.id.comment_button).performClick();
        typeAndConfirm("我同意");
        waitUntil(() -> list.getCount() == 2);
        list.performItemClick(rows(list).get(0), 0, 0);
        typeAndConfirm("补充一点");
        waitUntil(() -> list.getCount() == 3);
        assertEquals(List.of("大家怎么看", "我同意", "回复卫医生 ：补充一点"), texts(list, R.id.quanzi_commentitem_3));

        list.performItemClick(rows(list).get(1), 1, 1);
        confirm();
        waitUntil(() -> list.getCount() == 2);
        assertEquals(2, HomeApi.commentCount("Activity", id));
    }

    @Test
    public void blankCommentsAreNotSent() {
        Store.Account me = loginAs(newAccount("蒋医生"));
        String id = String.valueOf(QuanziApi.addPost(me, "空评论试试"));
        QuanziNewActivity feed = openFeed();
        row(feed.findViewById(R.id.list_view), "空评论试试").findViewById(R.id.comment_button).performClick();
        assertEquals("您还没输入评论内容", toastAfter(() -> typeAndConfirm("   ")));

        row(feed.findViewById(R.id.list_view), "空评论试试").findViewById(R.id.text).performClick();
        PostDetailsActivity details = next(feed, PostDetailsActivity.class);
        settle(details);
        details.findViewById(R.id.comment_button).performClick();
        assertEquals("您还没输入评论内容", toastAfter(() -> typeAndConfirm("")));
        assertEquals(0, HomeApi.commentCount("Activity", id));
    }

    private static List<String> lines(View row) {
        List<String> lines = new ArrayList<>();
        for (TextView line : commentLines(row)) {
            lines.add(line.getText().toString());
        }
        return lines;
    }
}
