package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceListTest extends HomeTestSupport {

    private static ListView list(ServiceActivity screen) {
        return (ListView) screen.findViewById(R.id.list_view);
    }

    /** The titles the list shows, top first. */
    private static List<String> titles(ServiceActivity screen) {
        ListView list = list(screen);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(text(rowView(list, i), R.id.name));
        }
        return titles;
    }

    /** The demand list, reached from the home feed's banner, once loaded with its provinces. */
    private ServiceActivity openList() {
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        home.findViewById(R.id.header_img).performClick();
        ServiceActivity screen = next(home, ServiceActivity.class);
        waitForAnswers();
        return screen;
    }

    /** Opens the filter under header and picks label in its popup, then waits for the reload. */
    private static void filter(ServiceActivity screen, int header, String label) {
        screen.findViewById(header).performClick();
        ListView choices = (ListView) shadowOf((Application) app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_view);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (label.equals(((Map<?, ?>) choices.getAdapter().getItem(i)).values().iterator().next())) {
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
                waitUntil(() -> !screen.waitingDialog.isShowing());
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    @Test
    public void theListShowsDemandsNewestFirstAndARowOpensTheDetail() {
        Store.Account poster = newAccount("王经理");
        HomeApi.Demand older = demandBy(poster, "求购彩超", "买卖", "广东 深圳");
        HomeApi.Demand newer = demandBy(poster, "招聘医药代表", "人才", "江西 南昌");
        loginAs(newAccount("李医生"));

        ServiceActivity screen = openList();
        assertEquals(newer.title, titles(screen).get(0));
        assertEquals(older.title, titles(screen).get(1));
        assertEquals("江西 南昌", text(rowView(list(screen), 0), R.id.location));
        assertEquals("人才", text(rowView(list(screen), 0), R.id.type));

        tapRow(list(screen), 1);
        mainServiceActivity detail = next(screen, mainServiceActivity.class);
        waitUntil(() -> detail.findViewById(R.id.title) != null);
        assertEquals(older.title, text(detail.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void provinceTypeAndSortFilterTheList() {
        Store.Account poster = newAccount("王经理");
        HomeApi.Demand buy = demandBy(poster, "求购监护仪", "买卖", "广东 广州");
        HomeApi.Demand hire = demandBy(poster, "招聘护士", "人才", "广东 深圳");
        HomeApi.Demand elsewhere = demandBy(poster, "招聘药剂师", "人才", "江西 九江");
        buy.viewCount = 1000;
        loginAs(newAccount("李医生"));
        ServiceActivity screen = openList();

        filter(screen, R.id.header_layout1, "广东");
        assertEquals("广东", text(screen.getWindow().getDecorView(), R.id.text_1));
        assertTrue(titles(screen).containsAll(List.of(buy.title, hire.title)));
        assertFalse(titles(screen).contains(elsewhere.title));

        filter(screen, R.id.header_layout2, "人才");
        assertTrue(titles(screen).contains(hire.title));
        assertFalse(titles(screen).contains(buy.title));

        filter(screen, R.id.header_layout2, "类型");
        filter(screen, R.id.header_layout3, "按阅读数排序");
        assertEquals(buy.title, titles(screen).get(0));

        filter(screen, R.id.header_layout1, "全国");
        filter(screen, R.id.header_layout3, "按时间排序");
        assertTrue(titles(screen).contains(elsewhere.title));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNoMore() {
        Store.Account poster = newAccount("王经理");
        for (int i = 0; i < 12; i++) {
            demandBy(poster, "求购耗材" + i, "其他", "上海 浦东新区");
        }
        loginAs(newAccount("李医生"));
        ServiceActivity screen = openList();
        filter(screen, R.id.header_layout1, "上海");
        int total;
        synchronized (server.store()) {
            total = (int) HomeApi.demands.stream().filter(d -> d.location.contains("上海")).count();
        }
        assertEquals(10, titles(screen).size());

        scrollToEnd(screen);
        waitUntil(() -> titles(screen).size() == Math.min(20, total));
        assertEquals("没有更多数据！", toastAfter(() -> scrollToEnd(screen)));
    }

    private static void scrollToEnd(ServiceActivity screen) {
        ListView list = list(screen);
        list.setSelection(list.getAdapter().getCount() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
