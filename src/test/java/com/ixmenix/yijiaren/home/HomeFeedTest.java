package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.WebNewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class HomeFeedTest extends HomeTestSupport {

    private Store.Account user;

    private HomeNewActivity openFeed() {
        user = loginAs(newAccount("李医生"));
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        waitUntil(() -> rows(home) > 0);
        return home;
    }

    private static ListView list(HomeNewActivity home) {
        return (ListView) home.findViewById(R.id.list_view);
    }

    /** Data rows, without the header and the loading footer. */
    private static int rows(HomeNewActivity home) {
        ListView list = list(home);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the end of the list and lets it come to rest there. */
    private static void scrollToEnd(HomeNewActivity home) {
        ListView list = list(home);
        list.setSelection(list.getAdapter().getCount() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        home.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void feedShowsIndustryNewsAndARowOpensIt() {
        HomeNewActivity home = openFeed();
        assertEquals("行业新闻", text(home, R.id.title_bus));
        assertEquals(10, rows(home));
        assertEquals("国家医保局发布新版药品目录", text(rowView(list(home), 0), R.id.job_text));
        assertEquals("来源：医界资讯", text(rowView(list(home), 0), R.id.count));

        tapRow(list(home), 1);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebNewsActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url("/news/2"), web.getStringExtra(WebNewsActivity.ARG_URL));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNoMoreAndPullingReloads() {
        HomeNewActivity home = openFeed();
        scrollToEnd(home);
        waitUntil(() -> rows(home) == 14);
        assertEquals("大型医用设备配置规划调整", text(rowView(list(home), 11), R.id.job_text));

        assertEquals("没有更多数据！", toastAfter(() -> scrollToEnd(home)));
        assertEquals(14, rows(home));

        ((PullToRefreshLayout) home.findViewById(R.id.ptr_layout)).setRefreshing(true);
        waitUntil(() -> rows(home) == 10);
    }

    @Test
    public void thePopupSwitchesBetweenNewsAndArticles() {
        HomeNewActivity home = openFeed();
        home.findViewById(R.id.xialarel).performClick();
        tapInPopup(R.id.button3);
        waitUntil(() -> text(home, R.id.title_bus).equals("学术文章") && rows(home) == 4);
        assertEquals("高血压患者的长期管理", text(rowView(list(home), 0), R.id.job_text));
        assertEquals("作者：李文华", text(rowView(list(home), 0), R.id.author));

        home.findViewById(R.id.xialarel).performClick();
        tapInPopup(R.id.button2);
        waitUntil(() -> text(home, R.id.title_bus).equals("行业新闻") && rows(home) == 10);
        assertEquals("国家医保局发布新版药品目录", text(rowView(list(home), 0), R.id.job_text));
    }

    @Test
    public void offlineTheFeedShowsTheCachedRows() {
        openFeed();
        waitUntil(() -> app().getSharedPreferences("homenew", Context.MODE_PRIVATE)
                .contains(user.mobile_phone + "notice"));
        for (NetworkInfo network : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }

        HomeNewActivity offline = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        assertEquals(10, rows(offline));
        assertEquals("国家医保局发布新版药品目录", text(rowView(list(offline), 0), R.id.job_text));
        assertEquals("网络错误，请稍后重试", toastAfter(() -> tapRow(list(offline), 0)));
    }

    private static String text(HomeNewActivity home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }
}
