package com.ixmenix.yijiaren.yimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.SettingActivity;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BlackListTest extends AppTestSupport {

    @Test
    public void settingsListTheBlacklistAndOneIsRemoved() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account li = newAccount("李医生");
        Store.Account zhao = newAccount("赵医生");
        ContactsApi.blacklist(me, li);
        ContactsApi.blacklist(me, zhao);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.black_layout).performClick();
        BlackListActivity blacklist = next(settings, BlackListActivity.class);
        ListView list = blacklist.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 2);
        assertEquals(List.of("李医生", "赵医生"), AddFriendTest.names(list));

        View liRow = list.getAdapter().getView(0, null, list);
        liRow.findViewById(R.id.remove_button).performClick();
        waitUntil(() -> list.getCount() == 1);
        assertEquals(List.of("赵医生"), AddFriendTest.names(list));
        assertEquals(Set.of(zhao.id), ContactsApi.blacklistOf(me.id));
    }

    @Test
    public void someoneOnYourBlacklistCannotAskYou() {
        Store.Account me = newAccount("王医生");
        Store.Account li = loginAs(newAccount("李医生"));
        ContactsApi.blacklist(me, li);
        Intent intent = new Intent(app(), ApplyFriendActivty.class)
                .putExtra(ApplyFriendActivty.ExtraUserId, String.valueOf(me.id));
        ApplyFriendActivty apply = Robolectric.buildActivity(ApplyFriendActivty.class, intent).setup().get();
        apply.findViewById(R.id.addfriend_btn).performClick();
        assertEquals("对方拒绝接收你的好友请求", waitForToast());
        assertNull(ContactsApi.requestReason(li.id, me.id));
        assertTrue(ContactsApi.friendsOf(li.id).isEmpty());
    }
}
