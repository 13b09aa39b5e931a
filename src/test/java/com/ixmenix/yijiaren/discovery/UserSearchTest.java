package com.ixmenix.yijiaren.discovery;

import static com.ixmenix.yijiaren.discovery.DiscoveryTest.names;
import static com.ixmenix.yijiaren.discovery.DiscoveryTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.yimai.YimaiActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserSearchTest extends AppTestSupport {

    @Test
    public void theContactsTabSearchFindsOthersButNotMe() {
        String town = "桃源" + System.nanoTime();
        loginAs(newAccount("王医生" + town));
        Store.Account li = newAccount("李医生" + town);
        YimaiActivity yimai = Robolectric.buildActivity(YimaiActivity.class).setup().get();
        ((ListView) yimai.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        SearchActivity search = next(yimai, SearchActivity.class);

        type(search, town);
        assertEquals(List.of("李医生" + town), names(search.findViewById(R.id.list_view)));
        Intent profile = tapRow(search, 0);
        assertEquals(String.valueOf(li.id), profile.getStringExtra(FriendInfoActivity.ExtraUserId));
    }

    @Test
    public void discoverySearchSaysWhenNobodyMatches() {
        loginAs(newAccount("王医生"));
        DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        clickOnClick(discovery, "openSearch");
        SearchActivity search = next(discovery, SearchActivity.class);
        type(search, "没有这个人" + System.nanoTime());
        assertEquals("没有找到匹配的用户", waitForToast());
    }

    private static void type(SearchActivity search, String text) {
        EditText edit = search.findViewById(R.id.edittext);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
