package com.ixmenix.yijiaren.easemob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.quanzi.CometoChatActivity;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChatTest extends ChatTestSupport {

    @Test
    public void aChatShowsItsHistorySendsTextAndShowsWhatArrives() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account friend = newAccount("李医生");
        ContactsApi.befriend(me, friend);
        main();
        arrive(friend, "明天门诊吗");
        ActivityController<ChatListActivity> listScreen = Robolectric.buildActivity(ChatListActivity.class).setup();
        ListView list = listScreen.get().findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);
        click(list, rowShowing(list, 2, "李医生"), 2);
        ChatActivity chat = next(listScreen.get(), ChatActivity.class);
        listScreen.pause();

        EMConversation conversation = EMChatManager.getInstance().getConversation(String.valueOf(friend.id));
        assertEquals("李医生", chat.getTitle().toString());
        ListView messages = chat.findViewById(R.id.list_view);
        assertEquals(List.of("李医生 明天门诊吗"), shown(messages));
        assertEquals(0, conversation.getUnreadMsgCount());

        EditText input = chat.findViewById(R.id.input_text);
        input.setText("在的，上午");
        chat.findViewById(R.id.send_button).performClick();
        assertEquals(List.of("李医生 明天门诊吗", "王医生 在的，上午"), shown(messages));
        assertEquals("", input.getText().toString());
        EMMessage sent = conversation.getLastMessage();
        assertEquals(String.valueOf(friend.id), sent.getTo());
        assertEquals("在的，上午", ((TextMessageBody) sent.getBody()).getMessage());

        arrive(friend, "好的");
        assertEquals(List.of("李医生 明天门诊吗", "王医生 在的，上午", "李医生 好的"), shown(messages));
        assertEquals(0, conversation.getUnreadMsgCount());
        assertEquals(View.GONE, MainActivity.mDots[4].getVisibility());
        // Someone else's message stays out of this chat; the main screen shows tab 5's dot.
        arrive(newAccount("赵先生"), "你好");
        assertEquals(3, messages.getAdapter().getCount());
        assertEquals(View.VISIBLE, MainActivity.mDots[4].getVisibility());

        // Back on the list the friend's row has no unread count.
        listScreen.resume();
        View row = rowShowing(list, 2, "李医生", "好的");
        assertEquals(3, texts(row).size());
    }

    @Test
    public void startAChatWithAFriendFromTheSortedListOrFromASearch() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account zhang = newAccount("张若水");
        Store.Account li = newAccount("李沐阳");
        Store.Account chen = newAccount("陈嘉禾");
        ContactsApi.befriend(me, zhang);
        ContactsApi.befriend(me, li);
        ContactsApi.befriend(me, chen);
        main();
        ChatListActivity chatList = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        chatList.findViewById(R.id.taolun).performClick();
        shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.button3).performClick();
        CometoChatActivity start = next(chatList, CometoChatActivity.class);

        ListView list = start.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("C 陈嘉禾", "L 李沐阳", "Z 张若水"), names(list));

        EditText search = start.findViewById(R.id.editserveice);
        search.setText("沐阳");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("L 李沐阳"), names(list));
        click(list, row(list, 0), 0);
        ChatActivity chat = next(start, ChatActivity.class);
        assertEquals(String.valueOf(li.id), chat.getIntent().getStringExtra("ChatActivity.arg_to_user_id"));
        assertEquals("李沐阳", chat.getTitle().toString());

        // An empty search brings the friends back.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getAdapter().getCount() == 3);
    }

    /** Each message row's sender and text. */
    private static List<String> shown(ListView messages) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            List<String> texts = texts(row(messages, i));
            rows.add(texts.get(1) + " " + texts.get(2));
        }
        return rows;
    }

    /** Each friend row's letter (shown on the first of its letter) and name. */
    private static List<String> names(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = texts(row(list, i));
            rows.add(texts.get(0) + " " + texts.get(1));
        }
        return rows;
    }
}
