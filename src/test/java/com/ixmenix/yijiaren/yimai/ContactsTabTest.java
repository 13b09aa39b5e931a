package com.ixmenix.yijiaren.yimai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsTabTest extends AppTestSupport {

    @Test
    public void friendsAreListedByPinyinWithTheRequestDotAndOpenTheirProfile() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account zhang = newAccount("张三");
        Store.Account li = newAccount("李四");
        Store.Account an = newAccount("安然");
        for (Store.Account friend : new Store.Account[]{zhang, li, an}) {
            ContactsApi.befriend(me, friend);
        }
        ContactsApi.request(newAccount("赵六"), me, "你好");

        YimaiActivity yimai = Robolectric.buildActivity(YimaiActivity.class).setup().get();
        ListView list = yimai.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 8);
        waitForAnswers();

        assertEquals(List.of("安然", "李四", "张三"), AddFriendTest.names(list));
        assertEquals(View.VISIBLE, YimaiActivity.imageView1.getVisibility());

        list.performItemClick(null, 6, 6);
        Intent intent = shadowOf((Activity) yimai).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(li.id), intent.getStringExtra(FriendInfoActivity.ExtraUserId));
    }
}
