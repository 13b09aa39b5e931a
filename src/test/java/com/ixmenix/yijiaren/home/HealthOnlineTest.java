package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.discovery.SearchAllActivity;
import com.ixmenix.yijiaren.user.WebNewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HealthOnlineTest extends HomeTestSupport {

    @Test
    public void theHealthArticlesOpenTheirPageAndTheMenuSearches() {
        loginAs(newAccount("王护士"));
        healthonlineActivity health = Robolectric.buildActivity(healthonlineActivity.class).setup().get();
        ListView list = health.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("学术文章", health.getTitle().toString());
        assertEquals("肿瘤免疫治疗新进展", text(rowView(list, 1), R.id.job_text));
        assertEquals("作者：王建国", text(rowView(list, 1), R.id.author));

        tapRow(list, 1);
        Intent page = shadowOf(health).getNextStartedActivity();
        assertEquals(WebNewsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("学术文章", page.getStringExtra(WebNewsActivity.ARG_TITLE));
        assertEquals(server.url("/news/14"), page.getStringExtra(WebNewsActivity.ARG_URL));

        shadowOf(health).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(health).getNextStartedActivity();
        assertEquals(SearchAllActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("3", search.getStringExtra("code"));
    }
}
