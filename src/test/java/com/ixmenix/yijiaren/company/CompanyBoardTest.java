package com.ixmenix.yijiaren.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.user.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

public class CompanyBoardTest extends AppTestSupport {

    /** The screen a tap on the list's row (headers counted) starts. */
    private static Intent tap(CompanyActivity board, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(board).getNextStartedActivity();
    }

    private static String bar(CompanyActivity board, int id) {
        return ((TextView) board.getSupportActionBar().getCustomView().findViewById(id)).getText().toString();
    }

    @Test
    public void theBoardShowsTheFirstCompanyItsNewsAndShortcutsAndSwitchesCompany() {
        loginAs(newAccount("赵主任"));
        CompanyActivity board = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        ListView list = board.findViewById(R.id.list_view);
        int headers = list.getHeaderViewsCount();
        waitUntil(() -> list.getAdapter().getCount() == headers + 1);
        assertEquals(5, headers);
        assertEquals("康华医疗器械有限公司", bar(board, R.id.app_title));
        View news = list.getAdapter().getView(headers, null, list);
        assertEquals("康华新一代监护仪通过注册", ((TextView) news.findViewById(R.id.job_text)).getText().toString());
        assertEquals("来源：康华医疗器械有限公司", ((TextView) news.findViewById(R.id.count)).getText().toString());

        Intent site = tap(board, list, 0);
        assertEquals("官网", site.getStringExtra(WebActivity.ARG_TITLE));
        assertEquals(server.url("/company_sites/1"), site.getStringExtra(WebActivity.ARG_URL));
        Intent roster = tap(board, list, 2);
        assertEquals("花名册", roster.getStringExtra(WebActivity.ARG_TITLE));
        assertEquals(server.url("/company_sites/1"), roster.getStringExtra(WebActivity.ARG_URL));

        Intent service = tap(board, list, 1);
        assertEquals(CompanyServiceActivity.class.getName(), service.getComponent().getClassName());
        CompanyServiceActivity page = Robolectric.buildActivity(CompanyServiceActivity.class, service).setup().get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("一键服务"));

        board.getSupportActionBar().getCustomView().findViewById(R.id.more_button).performClick();
        PopupMenu companies = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(4, companies.getMenu().size());
        assertEquals("北京协同医院管理集团", companies.getMenu().getItem(2).getTitle().toString());
        shadowOf(companies).getOnMenuItemClickListener().onMenuItemClick(companies.getMenu().getItem(2));
        waitUntil(() -> bar(board, R.id.app_title).equals("北京协同医院管理集团"));
        // The board's news follow the company.
        waitUntil(() -> ((TextView) list.getAdapter().getView(headers, null, list).findViewById(R.id.job_text))
                .getText().toString().equals("协同医院远程会诊中心启用"));
        assertEquals(headers + 1, list.getAdapter().getCount());
        assertEquals(server.url("/company_sites/3"), tap(board, list, 2).getStringExtra(WebActivity.ARG_URL));
    }
}
