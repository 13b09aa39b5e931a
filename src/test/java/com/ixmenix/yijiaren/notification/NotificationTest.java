package com.ixmenix.yijiaren.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.home.mainServiceActivity;
import com.ixmenix.yijiaren.quanzi.PostDetailsActivity;
import com.ixmenix.yijiaren.quanzi.QuanziTestSupport;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.MoneyMainActivity;
import com.ixmenix.yijiaren.user.PointsHistoryActivity;
import com.ixmenix.yijiaren.widget.TabView;

import java.util.List;

import org.junit.Test;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class NotificationTest extends QuanziTestSupport {

    @Test
    public void aTappedNoticeIsReadAndOpensWhatItNamesALongPressDeletesIt() {
        Store.Account me = loginAs(newAccount("韩医生"));
        QuanziApi.notice(me.id, "您获得了10积分");
        QuanziApi.notice(me.id, "您的零钱到账5元");
        QuanziApi.notice(me.id, "欢迎使用医家人");
        NotificationActivity notices = open();
        ListView list = notices.findViewById(R.id.list_view);
        assertEquals(List.of("欢迎使用医家人", "您的零钱到账5元", "您获得了10积分"), texts(list, R.id.chat_mainitem_name));

        assertEquals(PointsHistoryActivity.class.getName(), tapAndSeeWhatOpens(notices, list, 2));
        assertEquals(MoneyMainActivity.class.getName(), tapAndSeeWhatOpens(notices, list, 1));
        assertEquals(Color.parseColor("#b2b2b2"), nameColor(list, 2));
        assertEquals(Color.parseColor("#000000"), nameColor(list, 0));

        list.getOnItemLongClickListener().onItemLongClick(list, rows(list).get(0), 0, 0);
        confirm();
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 2);
        ((PullToRefreshLayout) notices.findViewById(R.id.ptr_layout)).setRefreshing(true);
        settle(notices);
        assertEquals(List.of("您的零钱到账5元", "您获得了10积分"), texts(list, R.id.chat_mainitem_name));
        assertEquals(Color.parseColor("#b2b2b2"), nameColor(list, 0));
    }

    @Test
    public void repliesToMeOpenThePostOrTheDemandAndALongPressThereDeletesNoNotice() {
        Store.Account me = loginAs(newAccount("杨医生"));
        Store.Account other = newAccount("秦医生");
        int post = QuanziApi.addPost(me, "我的查房心得");
        HomeApi.addComment(server, other, "Activity", String.valueOf(post), "说得对");
        HomeApi.Demand demand = HomeApi.addDemand(server, me, "求购听诊器", "医疗器械", "九成新即可", "北京", 15);
        HomeApi.addComment(server, other, "Demand", String.valueOf(demand.id), "我有一个");
        QuanziApi.notice(me.id, "您获得了10积分");
        NotificationActivity notices = open();
        ListView list = notices.findViewById(R.id.list_view);

        ((TabView) notices.findViewById(R.id.tabview)).getChildAt(1).performClick();
        settle(notices);
        assertEquals(List.of("我有一个", "说得对"), texts(list, R.id.content));
        assertEquals(List.of("有求必应：", "医学圈："), texts(list, R.id.title));
        assertEquals(List.of("求购听诊器", "我的查房心得"), texts(list, R.id.text));

        list.performItemClick(rows(list).get(1), 1, 1);
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post, opened.getIntExtra("postID", 0));
        list.performItemClick(rows(list).get(0), 0, 0);
        assertEquals(mainServiceActivity.class.getName(),
                shadowOf(notices).getNextStartedActivity().getComponent().getClassName());

        assertNull(list.getOnItemLongClickListener());
        ((TabView) notices.findViewById(R.id.tabview)).getChildAt(0).performClick();
        settle(notices);
        assertEquals(List.of("您获得了10积分"), texts(list, R.id.chat_mainitem_name));
    }

    /** The notices screen, opened from the main screen's action bar. */
    private static NotificationActivity open() {
        MainActivity main = openMain();
        main.findViewById(R.id.noticy).performClick();
        NotificationActivity notices = next(main, NotificationActivity.class);
        settle(notices);
        return notices;
    }

    private static String tapAndSeeWhatOpens(NotificationActivity notices, ListView list, int row) {
        list.performItemClick(rows(list).get(row), row, row);
        waitUntil(() -> shadowOf(notices).peekNextStartedActivity() != null);
        return shadowOf(notices).getNextStartedActivity().getComponent().getClassName();
    }

    private static int nameColor(ListView list, int row) {
        View view = rows(list).get(row);
        return ((TextView) view.findViewById(R.id.chat_mainitem_name)).getCurrentTextColor();
    }
}
