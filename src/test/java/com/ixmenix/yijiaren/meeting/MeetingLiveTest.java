package com.ixmenix.yijiaren.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.easemob.ChatListActivity;
import com.ixmenix.yijiaren.home.ReportActivity;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.TabView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class MeetingLiveTest extends MeetingTestSupport {

    @Test
    public void theChatTabCountsUnreadMessagesAndTheLiveScreenPagesThem() {
        Store.Account owner = newAccount("孙主任");
        Store.Account me = newAccount("王医生");
        MeetingApi.Boardroom room = room(owner, "心内科病例讨论", false, me);
        for (int i = 1; i <= 12; i++) {
            MeetingApi.say(room, owner, "消息" + i, null);
        }
        loginAs(me);
        Robolectric.buildActivity(MainActivity.class).setup();
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        waitForAnswers();
        ((TabView) chat.findViewById(R.id.tabview)).getChildAt(1).performClick();
        ListView list = chat.findViewById(R.id.list_view);
        waitUntil(() -> rows(list).size() > 2 && rows(list).get(2).startsWith("心内科病例讨论"));
        View row = list.getAdapter().getView(2, null, list);
        waitUntil(() -> texts(row).contains("12"));
        assertTrue(texts(row).contains("消息12"));

        list.performItemClick(row, 2, 2);
        MeetingLiveActivity live = next(chat, MeetingLiveActivity.class);
        ListView messages = live.findViewById(R.id.list_view);
        waitUntil(() -> messages.getCount() == 10);
        assertTrue(rows(messages).get(0).endsWith(" 消息3"));
        assertTrue(rows(messages).get(9).endsWith(" 消息12"));
        assertEquals(1, live.page);
        assertEquals(2, live.pages);

        // Scrolled up to the first message, the list stops there.
        messages.setSelection(0);
        shownRow(messages, 0);
        AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(messages, "mOnScrollListener");
        scrolling.onScrollStateChanged(messages, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> messages.getCount() == 12);
        assertTrue(rows(messages).get(0).endsWith(" 消息1"));
        assertTrue(rows(messages).get(2).endsWith(" 消息3"));

        // Read now: a new message counts one.
        MeetingApi.say(room, owner, "新消息", null);
        View again = list.getAdapter().getView(2, null, list);
        waitUntil(() -> texts(again).contains("1"));
        assertFalse(texts(again).contains("13"));
    }

    @Test
    public void aMemberSendsTextAndAPicture() {
        Store.Account me = newAccount("王医生");
        MeetingApi.Boardroom room = room(newAccount("孙主任"), "心内科病例讨论", false, me);
        loginAs(me);
        MeetingLiveActivity live = openLive(room, false);
        ListView messages = live.findViewById(R.id.list_view);
        EditText input = live.findViewById(R.id.input_text);

        input.setText("大家好");
        live.findViewById(R.id.send_button).performClick();
        waitUntil(() -> messages.getCount() == 1);
        View mine = messages.getAdapter().getView(0, null, messages);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.my_rlt).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.other_rlt).getVisibility());
        assertTrue(texts(mine).contains("大家好"));
        assertEquals("", input.getText().toString());

        live.findViewById(R.id.add_button).performClick();
        pickPicture(live);
        waitUntil(() -> messages.getCount() == 2);
        MeetingApi.Seed picture = MeetingApi.seedsOf(room).get(1);
        assertEquals("image", picture.type());
        assertTrue(server.store().image(picture.imageId()) != null);
        View shown = messages.getAdapter().getView(1, null, messages);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_mychatimage).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_mychatcontent).getVisibility());
    }

    @Test
    public void oneDeletesOwnMessagesAndCopiesOrReportsAnothers() {
        Store.Account owner = newAccount("孙主任");
        Store.Account me = newAccount("王医生");
        MeetingApi.Boardroom room = room(owner, "心内科病例讨论", false, me);
        MeetingApi.Seed theirs = MeetingApi.say(room, owner, "请看这个病例", null);
        MeetingApi.say(room, me, "我的旧消息", null);
        loginAs(me);
        MeetingLiveActivity live = openLive(room, false);
        ListView messages = live.findViewById(R.id.list_view);
        waitUntil(() -> messages.getCount() == 2);

        messages.getAdapter().getView(1, null, messages).findViewById(R.id.my_rlt).performClick();
        assertEquals("删除成功", toastAfter(() -> button(DialogInterface.BUTTON_POSITIVE)));
        waitUntil(() -> messages.getCount() == 1);
        assertEquals(List.of(theirs), MeetingApi.seedsOf(room));

        View other = messages.getAdapter().getView(0, null, messages).findViewById(R.id.other_rlt);
        other.performClick();
        button(DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请看这个病例", clipboard.getText().toString());

        other.performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        ReportActivity report = next(live, ReportActivity.class);
        assertEquals("举报成功,等待审核", toastAfter(() -> shadowOf(report).clickMenuItem(R.id.tijiao)));
        JsonObject complain;
        synchronized (server.store()) {
            complain = HomeApi.complains.get(HomeApi.complains.size() - 1);
        }
        assertEquals("DirectSeed", complain.get("subject").getAsString());
        assertEquals("" + theirs.id(), complain.get("target_id").getAsString());
    }

    @Test
    public void aLongPressMentionsTheSpeakerOrKeepsTheMessageAsANote() {
        Store.Account owner = newAccount("孙主任");
        Store.Account me = newAccount("王医生");
        MeetingApi.Boardroom room = room(owner, "心内科病例讨论", false, me);
        MeetingApi.say(room, owner, "周五晚八点讨论", null);
        loginAs(me);
        MeetingLiveActivity live = openLive(room, false);
        ListView messages = live.findViewById(R.id.list_view);
        waitUntil(() -> messages.getCount() == 1);

        View row = shownRow(messages, 0);
        row.findViewById(R.id.iv_userhead).performLongClick();
        assertEquals("@孙主任 ", ((EditText) live.findViewById(R.id.input_text)).getText().toString());

        row.findViewById(R.id.other_rlt).performLongClick();
        assertEquals("已存为笔记", toastAfter(() -> button(DialogInterface.BUTTON_POSITIVE)));
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        ListView list = notes.findViewById(R.id.listView2);
        waitUntil(() -> list.getCount() == 1);
        String note = rows(list).get(0);
        assertTrue(note, note.startsWith("周五晚八点讨论 发言人:孙主任 会议室:心内科病例讨论 "));
    }

    /** Clicks a button of the dialog shown last. */
    private static void button(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
