package com.ixmenix.yijiaren.yimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendRequestsTest extends AppTestSupport {

    @Test
    public void acceptOneRequestAndDenyAnother() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account li = newAccount("李医生");
        Store.Account zhao = newAccount("赵医生");
        ContactsApi.request(li, me, "我是李医生");
        ContactsApi.request(zhao, me, "我是赵医生");
        Robolectric.buildActivity(MainActivity.class).setup();
        YimaiActivity yimai = Robolectric.buildActivity(YimaiActivity.class).setup().get();
        waitUntil(() -> YimaiActivity.imageView1.getVisibility() == View.VISIBLE);

        ((ListView) yimai.findViewById(R.id.list_view)).performItemClick(null, 2, 2);
        NewFriendRequestActivity requests = next(yimai, NewFriendRequestActivity.class);
        ListView list = requests.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 2);
        assertEquals(List.of("赵医生", "李医生"), AddFriendTest.names(list));
        View liRow = list.getAdapter().getView(1, null, list);
        assertEquals("留言：我是李医生", ((TextView) liRow.findViewById(R.id.age)).getText().toString());

        ShadowToast.reset();
        ((Button) liRow.findViewById(R.id.add_button)).performClick();
        assertEquals("接受好友成功", waitForToast());
        assertTrue(ContactsApi.friendsOf(me.id).contains(li.id));
        assertTrue(ContactsApi.friendsOf(li.id).contains(me.id));
        assertEquals(View.GONE, YimaiActivity.imageView1.getVisibility());
        assertEquals(View.GONE, MainActivity.mDots[2].getVisibility());

        ShadowToast.reset();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", waitForToast());
        assertEquals(List.of("李医生"), AddFriendTest.names(list));
        assertNull(ContactsApi.requestReason(zhao.id, me.id));
        assertFalse(ContactsApi.friendsOf(me.id).contains(zhao.id));
    }
}
