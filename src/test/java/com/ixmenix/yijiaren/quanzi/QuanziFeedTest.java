package com.ixmenix.yijiaren.quanzi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.TabView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class QuanziFeedTest extends QuanziTestSupport {

    @Test
    public void feedShowsFriendsAndOwnPostsMyTabOnlyMineAndPullRefreshes() {
        Store.Account me = loginAs(newAccount("刘医生"));
        Store.Account friend = newAccount("陈医生");
        ContactsApi.befriend(me, friend);
        QuanziApi.addPost(newAccount("路人甲"), "陌生人的动态");
        QuanziApi.addPost(me, "我的第一条动态");
        QuanziApi.addPost(friend, "好友的动态");

        QuanziNewActivity feed = openFeed();
        ListView list = feed.findViewById(R.id.list_view);
        assertEquals(List.of("好友的动态", "我的第一条动态"), bodies(list));
        assertEquals("陈医生", text(row(list, "好友的动态"), R.id.name));

        ((TabView) feed.findViewById(R.id.tabview)).getChildAt(1).performClick();
        settle(feed);
        assertEquals(List.of("我的第一条动态"), bodies(list));

        QuanziApi.addPost(me, "刚发的动态");
        ((PullToRefreshLayout) feed.findViewById(R.id.ptr_layout)).setRefreshing(true);
        settle(feed);
        assertEquals(List.of("刚发的动态", "我的第一条动态"), bodies(list));
    }

    @Test
    public void nextPageOfEachTabComesFromItsOwnList() {
        Store.Account me = loginAs(newAccount("周医生"));
        Store.Account friend = newAccount("吴医生");
        ContactsApi.befriend(me, friend);
        for (int i = 1; i <= 11; i++) {
            QuanziApi.addPost(me, "我的动态" + i);
            QuanziApi.addPost(friend, "好友动态" + i);
        }
        QuanziNewActivity feed = openFeed();
        ListView list = feed.findViewById(R.id.list_view);
        assertEquals(10, bodies(list).size());
        scrollToEnd(list, feed);
        settle(feed);
        assertEquals(20, bodies(list).size());

        ((TabView) feed.findViewById(R.id.tabview)).getChildAt(1).performClick();
        settle(feed);
        scrollToEnd(list, feed);
        settle(feed);
        List<String> mine = new ArrayList<>();
        for (int i = 11; i >= 1; i--) {
            mine.add("我的动态" + i);
        }
        assertEquals(mine, bodies(list));

        ShadowToast.reset();
        scrollToEnd(list, feed);
        assertEquals("没有更多数据！", waitForToast());
    }

    @Test
    public void offlineTheFeedShowsWhatItLastLoaded() {
        Store.Account me = loginAs(newAccount("郑医生"));
        Store.Account friend = newAccount("王护士");
        ContactsApi.befriend(me, friend);
        QuanziApi.addPost(friend, "离线也能看到");
        openFeed();
        waitUntil(() -> app().getSharedPreferences("quanzinew", Context.MODE_PRIVATE)
                .contains(me.mobile_phone + "othernew"));

        for (NetworkInfo network : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        QuanziApi.addPost(friend, "离线时看不到");
        QuanziNewActivity feed = openFeed();
        assertEquals(List.of("离线也能看到"), bodies(feed.findViewById(R.id.list_view)));
    }
}
