package com.ixmenix.yijiaren.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.yimai.ApplyFriendActivty;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class DiscoveryTest extends AppTestSupport {

    @Test
    public void friendsOfFriendsAreRecommendedMostInCommonFirst() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account li = newAccount("李主任");
        Store.Account zhao = newAccount("赵护士");
        ContactsApi.befriend(me, li);
        ContactsApi.befriend(me, zhao);
        ContactsApi.befriend(li, zhao);
        Store.Account sun = newAccount("孙药师");
        ContactsApi.befriend(li, sun);
        ContactsApi.befriend(zhao, sun);
        ContactsApi.befriend(li, newAccount("周医生"));

        DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        ListView list = discovery.findViewById(R.id.list_view);
        assertEquals(List.of("孙药师", "周医生"), names(list));

        Intent profile = tapRow(discovery, 0);
        assertEquals(UnFriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(sun.id), profile.getStringExtra(FriendInfoActivity.ExtraUserId));
    }

    @Test
    public void aRequestSentFromAStrangersProfileMarksTheirRow() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account li = newAccount("李主任");
        Store.Account sun = newAccount("孙药师");
        ContactsApi.befriend(me, li);
        ContactsApi.befriend(li, sun);
        DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        ListView list = discovery.findViewById(R.id.list_view);
        names(list);

        tapRow(discovery, 0);
        ShadowActivity.IntentForResult asked = shadowOf(discovery).peekNextStartedActivityForResult();
        assertEquals(DiscoveryActivity.REQUESTCODE, asked.requestCode);
        UnFriendInfoActivity profile = next(discovery, UnFriendInfoActivity.class);
        TextView add = profile.findViewById(R.id.add_contact_button);
        waitForAnswers();
        assertEquals("添加好友", add.getText().toString());
        add.performClick();
        Intent applying = shadowOf(profile).peekNextStartedActivity();
        assertTrue((applying.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ApplyFriendActivty apply = next(profile, ApplyFriendActivty.class);
        apply.findViewById(R.id.addfriend_btn).performClick();
        waitForToast();

        // The forwarded result reaches the list that opened the profile.
        shadowOf(discovery).receiveResult(asked.intent, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.state).getVisibility());
        assertEquals("你好，我是王医生，加个好友吧！", ContactsApi.requestReason(me.id, sun.id));
    }

    @Test
    public void scrollingToTheFooterLoadsTheNextPageUntilThereIsNone() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account li = newAccount("李主任");
        ContactsApi.befriend(me, li);
        for (int i = 0; i < 12; i++) {
            ContactsApi.befriend(li, newAccount("同事" + i));
        }
        DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        ListView list = discovery.findViewById(R.id.list_view);
        assertEquals(10, names(list).size());

        scrollToFooter(discovery, list);
        waitUntil(() -> list.getAdapter().getCount() == 13);
        scrollToFooter(discovery, list);
        assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getAdapter().getView(12, null, list).getVisibility());
    }

    /** The names of the user rows, once the first answer filled the list. */
    static List<String> names(ListView list) {
        waitUntil(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Taps user row i; returns the profile it opens once the user's details arrived. */
    static Intent tapRow(Activity screen, int i) {
        ListView list = screen.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).peekNextStartedActivity();
    }

    /** Scrolls the list so that its footer shows, and lets it come to rest. */
    static void scrollToFooter(AbsListView.OnScrollListener screen, ListView list) {
        int rows = list.getCount();
        screen.onScroll(list, rows - 5, 5, rows);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
