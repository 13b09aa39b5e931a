package com.ixmenix.yijiaren.quanzi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends QuanziTestSupport {

    @Test
    public void publishedNewsShowsInTheNewsListWhichReloadsOnTheMainScreensSignal() {
        Store.Account me = loginAs(newAccount("曹医生"));
        Store.Account friend = newAccount("严医生");
        ContactsApi.befriend(me, friend);
        PublishNewsActivity publish = Robolectric.buildActivity(PublishNewsActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.edit_text_content)).setText("周末义诊");
        assertEquals("（还剩136个字）", text(publish.getWindow().getDecorView(), R.id.text_num));
        publish.findViewById(R.id.publish).performClick();
        waitUntil(publish::isFinishing);

        HaoYouNewsActivity news = Robolectric.buildActivity(HaoYouNewsActivity.class).setup().get();
        ListView list = news.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 1);
        assertEquals(List.of("周末义诊"), texts(list, R.id.text_view_description));
        assertEquals(List.of("曹医生"), texts(list, R.id.name));

        QuanziApi.addPost(friend, "严医生的新动态");
        openMain().findViewById(R.id.bottom_2).performClick();
        waitUntil(() -> list.getCount() == 2);
        assertEquals(List.of("严医生的新动态", "周末义诊"), texts(list, R.id.text_view_description));
    }

    @Test
    public void emptyNewsIsRefusedALikeReachesTheServerAndMyAvatarOpensMyProfile() {
        Store.Account me = loginAs(newAccount("金医生"));
        PublishNewsActivity publish = Robolectric.buildActivity(PublishNewsActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.edit_text_content)).setText("  ");
        assertEquals("请输入内容", toastAfter(() -> publish.findViewById(R.id.publish).performClick()));

        int id = QuanziApi.addPost(me, "点个赞吧");
        FriendNewsActivity news = Robolectric.buildActivity(FriendNewsActivity.class).setup().get();
        ListView list = news.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 1);
        View row = rows(list).get(0);
        assertEquals("赞0", text(row, R.id.text_view_up_number));
        row.findViewById(R.id.text_view_up_number).performClick();
        waitUntil(() -> QuanziApi.agreeds(id) == 1);
        // The list reloads and the row counts the like.
        waitUntil(() -> text(rows(list).get(0), R.id.text_view_up_number).equals("赞1"));

        row.findViewById(R.id.avatar).performClick();
        ProfileActivity profile = next(news, ProfileActivity.class);
        assertEquals(FriendInfoActivity.class.getName(),
                shadowOf((Activity) profile).getNextStartedActivity().getComponent().getClassName());
    }
}
