package com.ixmenix.yijiaren.easemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.zxing.client.android.CaptureActivity;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.discovery.UnFriendInfoActivity;
import com.ixmenix.yijiaren.meeting.MeetingBasicInfoActivity;
import com.ixmenix.yijiaren.meeting.StrangerActivity;
import com.ixmenix.yijiaren.meeting.XtChatAcitivity;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.util.QRCodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ChatListTest extends ChatTestSupport {

    @Test
    public void theListShowsSystemStrangersAndFriendsAndANewMessageBadgesIt() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account li = newAccount("李医生");
        Store.Account zhou = newAccount("周护士");
        Store.Account wu = newAccount("吴药师");
        ContactsApi.befriend(me, li);
        ContactsApi.befriend(me, zhou);
        ContactsApi.befriend(me, wu);
        main();
        arrive("admin", "欢迎使用医家人");
        arrive(li, "明天门诊吗");
        arrive(zhou, EMMessage.Type.IMAGE);
        arrive(wu, EMMessage.Type.VOICE);
        arrive(newAccount("赵先生"), "你好");
        arrive(newAccount("钱女士"), "打扰了");

        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView list = chat.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + list.getFooterViewsCount());
        assertEquals(List.of("1", "系统消息", time("admin"), "欢迎使用医家人"), texts(row(list, 0)));
        assertEquals(List.of("陌生人消息", "2个陌生人消息"), texts(row(list, 1)));
        assertTrue(friendRows(list).containsAll(List.of(
                "1 李医生 " + time(li) + " 明天门诊吗",
                "1 周护士 " + time(zhou) + " [图片]",
                "1 吴药师 " + time(wu) + " [音频]")));
        // A loaded row that scrolls away is bound again to another conversation.
        View third = row(list, 3);
        waitUntil(() -> texts(third).size() == 4);
        View loaded = row(list, 2);
        waitUntil(() -> texts(loaded).size() == 4);
        assertSame(loaded, list.getAdapter().getView(3, loaded, list));
        waitUntil(() -> texts(loaded).equals(texts(third)));

        // A message while the list is shown reloads it: a friend's first message adds a row,
        // another one raises the row's count.
        Store.Account kong = newAccount("孔医生");
        ContactsApi.befriend(me, kong);
        arrive(kong, "第一次联系");
        arrive(li, "改到下午了");
        waitUntil(() -> list.getAdapter().getCount() == 6 + list.getFooterViewsCount());
        assertTrue(friendRows(list).containsAll(List.of(
                "1 孔医生 " + time(kong) + " 第一次联系",
                "2 李医生 " + time(li) + " 改到下午了")));
    }

    @Test
    public void onTheDiscussionTabOrAwayAMessageShowsTheDots() {
        Store.Account me = loginAs(newAccount("冯医生"));
        Store.Account friend = newAccount("陈医生");
        ContactsApi.befriend(me, friend);
        main();
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class).setup();
        ChatListActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.list_view);
        waitUntil(() -> shows(list, ChatListAdapter.class));

        // On the discussion groups tab: the dots of the messages tab and of tab 5 show.
        tab(chat, 1);
        waitUntil(() -> shows(list, TaoLunAdapter.class));
        arrive(friend, "在吗");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.img_1).getVisibility());
        assertEquals(View.VISIBLE, MainActivity.mDots[4].getVisibility());
        // Back on the messages tab both go and the list shows the message.
        tab(chat, 0);
        assertEquals(View.GONE, chat.findViewById(R.id.img_1).getVisibility());
        assertEquals(View.GONE, MainActivity.mDots[4].getVisibility());
        waitUntil(() -> shows(list, ChatListAdapter.class));
        assertTrue(friendRows(list).contains("1 陈医生 " + time(friend) + " 在吗"));

        // Away from the list, left on either tab, the main screen shows tab 5's dot.
        tab(chat, 1);
        waitUntil(() -> shows(list, TaoLunAdapter.class));
        controller.pause();
        arrive(friend, "方便回电话吗");
        assertEquals(View.VISIBLE, MainActivity.mDots[4].getVisibility());
    }

    @Test
    public void theSystemRowAndTheStrangersRowOpenTheirMessages() {
        loginAs(newAccount("褚医生"));
        Store.Account stranger = newAccount("卫先生");
        main();
        arrive("admin", "您的认证已通过");
        arrive(stranger, "想咨询一下");
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView list = chat.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);

        click(list, row(list, 0), 0);
        XtChatAcitivity system = next(chat, XtChatAcitivity.class);
        assertEquals("系统消息", system.getTitle().toString());
        ListView systemList = system.findViewById(R.id.list_view);
        assertTrue(texts(row(systemList, 0)).containsAll(List.of("系统消息", "您的认证已通过")));
        assertEquals(0, EMChatManager.getInstance().getConversation("admin").getUnreadMsgCount());

        click(list, row(list, 1), 1);
        StrangerActivity strangers = next(chat, StrangerActivity.class);
        ListView strangerList = strangers.findViewById(R.id.list_view);
        View row = rowShowing(strangerList, 0, "卫先生", "想咨询一下");
        click(strangerList, row, 0);
        Intent open = shadowOf(strangers).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(stranger.id), open.getStringExtra("ChatActivity.arg_to_user_id"));
        assertEquals("卫先生", open.getStringExtra("ChatActivity.arg_to_user_name"));
    }

    @Test
    public void aScannedCodeOpensTheUserOrTheBoardroomItNames() {
        Store.Account me = loginAs(newAccount("蒋医生"));
        Store.Account friend = newAccount("沈医生");
        Store.Account stranger = newAccount("韩先生");
        ContactsApi.befriend(me, friend);
        MeetingApi.Boardroom room = MeetingApi.addRoom(friend, "儿科交流", true);
        main();
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class).setup().get();

        // The scanner here has no camera: it closes without a result and nothing opens.
        ShadowActivity.IntentForResult scan = scan(chat);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        assertTrue(scanner.isFinishing());
        shadowOf(chat).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertNull(shadowOf(chat).getNextStartedActivity());

        scanned(chat, QRCodeUtils.USER_PREFIX + friend.id);
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(friend.id), profile.getStringExtra(FriendInfoActivity.ExtraUserId));

        scanned(chat, QRCodeUtils.USER_PREFIX + stranger.id);
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(UnFriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(stranger.id), profile.getStringExtra(UnFriendInfoActivity.ExtraUserId));

        scanned(chat, QRCodeUtils.Uri(String.valueOf(room.id)));
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(MeetingBasicInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(String.valueOf(room.id), info.getStringExtra(MeetingBasicInfoActivity.EXTRA_MEETING_ID));

        ShadowToast.reset();
        scanned(chat, "http://example.com/");
        assertEquals("无法识别的二维码", waitForToast());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    /** Taps "扫一扫" in the chat tab's popup; the scanner started for a result. */
    private static ShadowActivity.IntentForResult scan(ChatListActivity chat) {
        chat.findViewById(R.id.taolun).performClick();
        shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(100, scan.requestCode);
        assertEquals(scan.intent, shadowOf(chat).getNextStartedActivity());
        return scan;
    }

    /** The scanner hands back a code it read. */
    private static void scanned(ChatListActivity chat, String code) {
        ShadowActivity.IntentForResult scan = scan(chat);
        shadowOf(chat).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    private static void tab(ChatListActivity chat, int index) {
        ((ViewGroup) chat.findViewById(R.id.tabview)).getChildAt(index).performClick();
    }

    private static boolean shows(ListView list, Class<?> adapter) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                && adapter.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
    }

    /** The friends' rows (from position 2 on), each once loaded, its texts joined by " ". */
    private static List<String> friendRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 2; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = row(list, i);
            waitUntil(() -> texts(row).size() >= 3);
            rows.add(String.join(" ", texts(row)));
        }
        return rows;
    }

    /** The time of the last message with user, as the list shows it. */
    private static String time(Store.Account user) {
        return time(String.valueOf(user.id));
    }

    private static String time(String user) {
        long at = EMChatManager.getInstance().getConversation(user).getLastMessage().getMsgTime();
        return new SimpleDateFormat("HH:mm").format(new Date(at));
    }
}
