package com.ixmenix.yijiaren.yimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.discovery.UnFriendInfoActivity;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddFriendTest extends AppTestSupport {

    @Test
    public void findSomeoneByPhoneAndAskThemWithAReason() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account li = newAccount("李医生");
        AddFriendActivity add = openAddFriend();

        search(add, li.mobile_phone);
        SearchresultActivity results = nextWhenStarted(add, SearchresultActivity.class);
        ListView list = results.findViewById(R.id.list_view);
        assertEquals(List.of("李医生"), names(list));

        list.performItemClick(null, 0, 0);
        UnFriendInfoActivity profile = nextWhenStarted(results, UnFriendInfoActivity.class);
        Button add_contact = profile.findViewById(R.id.add_contact_button);
        assertEquals("添加好友", add_contact.getText().toString());
        add_contact.performClick();
        ApplyFriendActivty apply = next(profile, ApplyFriendActivty.class);
        ((EditText) apply.findViewById(R.id.reason)).setText("我是王医生，想和您交流");
        apply.findViewById(R.id.addfriend_btn).performClick();

        assertEquals("发送好友请求成功，请等待好友回应", waitForToast());
        assertEquals("我是王医生，想和您交流", ContactsApi.requestReason(me.id, li.id));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void ownProfileTagsFindOthersAndNothingFoundIsSaid() {
        Store.Account me = loginAs(newAccount("王医生"));
        String town = "苏州" + me.id + "号街";
        me.profile.addProperty("location", town);
        me.profile.addProperty("industry", "口腔");
        newAccount("李医生").profile.addProperty("location", town);
        AddFriendActivity add = openAddFriend();
        XCFlowLayout tags = add.findViewById(R.id.flowlayout);
        waitUntil(() -> tags.getChildCount() == 2);
        assertEquals(town, ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("口腔", ((TextView) tags.getChildAt(1)).getText().toString());

        tags.getChildAt(0).performClick();
        SearchresultActivity results = nextWhenStarted(add, SearchresultActivity.class);
        assertEquals(List.of("李医生"), names(results.findViewById(R.id.list_view)));

        search(add, "13000000000");
        assertEquals("没有找到匹配的用户", waitForToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void askingSomeoneWhoAskedYouMakesYouFriends() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account li = newAccount("李医生");
        ContactsApi.request(li, me, "你好");
        AddFriendActivity add = openAddFriend();
        search(add, String.valueOf(li.id));
        SearchresultActivity results = nextWhenStarted(add, SearchresultActivity.class);
        ((ListView) results.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        UnFriendInfoActivity profile = nextWhenStarted(results, UnFriendInfoActivity.class);
        profile.findViewById(R.id.add_contact_button).performClick();
        next(profile, ApplyFriendActivty.class).findViewById(R.id.addfriend_btn).performClick();

        waitForToast();
        assertTrue(ContactsApi.friendsOf(me.id).contains(li.id));
        assertTrue(ContactsApi.friendsOf(li.id).contains(me.id));
        // Now a friend: the profile opens as a friend's.
        ((ListView) results.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        nextWhenStarted(results, FriendInfoActivity.class);
    }

    /** The contacts tab's second header, 添加好友. */
    private AddFriendActivity openAddFriend() {
        YimaiActivity yimai = Robolectric.buildActivity(YimaiActivity.class).setup().get();
        ((ListView) yimai.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        return next(yimai, AddFriendActivity.class);
    }

    /** Types the text and presses the keyboard's search key. */
    private static void search(AddFriendActivity add, String text) {
        ShadowToast.reset();
        EditText box = add.findViewById(R.id.edittext);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits for a request's answer to start the screen, then starts it and lets it load. */
    static <T extends Activity> T nextWhenStarted(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        T screen = next(from, type);
        waitForAnswers();
        return screen;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
