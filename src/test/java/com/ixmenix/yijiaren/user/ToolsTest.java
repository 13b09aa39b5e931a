package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ToolsTest extends WalletTestSupport {

    @Test
    public void theCommonToolsListAndARowOpensItsPage() {
        loginAs(newAccount("王护士"));
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        ListView list = tools.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) > 0);
        assertEquals(2, rows(list));
        assertEquals("剂量计算", rowText(list, 0, R.id.text));
        assertEquals("检验参考值", rowText(list, 1, R.id.text));

        list.performItemClick(null, 0, 0);
        WebActivity web = next(tools, WebActivity.class);
        assertEquals("剂量计算", web.getTitle().toString());
        WebView page = web.findViewById(R.id.web_view);
        assertEquals(server.url("/files/tool_dose.html"), shadowOf(page).getLastLoadedUrl());
    }
}
