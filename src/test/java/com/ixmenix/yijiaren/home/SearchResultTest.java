package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchResultTest extends HomeTestSupport {

    @Test
    public void theDemandsOfTheTypeNewestFirstAndOneOpens() {
        Store.Account poster = newAccount("王经理");
        HomeApi.Demand older = demandBy(poster, "合作开展临床试验", "科研", "北京 海淀");
        demandBy(poster, "二手B超转让", "买卖", "广东 深圳");
        HomeApi.Demand newer = demandBy(poster, "寻找课题合作医院", "科研", "上海 徐汇");
        loginAs(newAccount("李医生"));

        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(app(), SearchResultActivity.class).putExtra("type", "科研").putExtra("title", "科研"))
                .setup().get();
        ListView list = results.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() >= 2);
        assertEquals("科研", results.getTitle().toString());
        assertEquals(newer.title, text(rowView(list, 0), R.id.name));
        assertEquals(older.title, text(rowView(list, 1), R.id.name));
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            assertEquals("科研", text(rowView(list, row), R.id.type));
        }

        tapRow(list, 0);
        mainServiceActivity detail = next(results, mainServiceActivity.class);
        waitUntil(() -> detail.findViewById(R.id.content_layout) != null
                && detail.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals(newer.title, text(detail.getWindow().getDecorView(), R.id.title));
    }
}
