package com.ixmenix.yijiaren.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.util.QRCodeUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class NotesMembersRoomsTest extends MeetingTestSupport {

    @Test
    public void keptNotesListTheLatestFirstAndALongPressRemovesOne() {
        Store.Account owner = newAccount("孙主任");
        Store.Account me = newAccount("王医生");
        MeetingApi.Boardroom room = room(owner, "心内科病例讨论", false, me);
        MeetingApi.Seed first = MeetingApi.say(room, owner, "周五晚八点讨论", null);
        MeetingApi.Seed second = MeetingApi.say(room, me, "带上病例", null);
        keep(me, first, "2024-05-01 09:00");
        keep(me, second, "2024-05-01 10:00");
        keep(owner, first, "2024-05-01 11:00");
        loginAs(me);
        Activity host = host();
        NoteActivity.startInstance(host);
        NoteActivity notes = next(host, NoteActivity.class);
        ListView list = notes.findViewById(R.id.listView2);
        waitUntil(() -> rows(list).size() == 2);
        assertEquals(List.of("带上病例 发言人:王医生 会议室:心内科病例讨论 2024-05-01 10:00",
                "周五晚八点讨论 发言人:孙主任 会议室:心内科病例讨论 2024-05-01 09:00"), rows(list));

        shownRow(list, 1).performLongClick();
        tapDialogRow("确定");
        waitUntil(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).startsWith("带上病例 "));
        assertFalse(HomeApi.isFavorite(me, "Message", "" + first.id()));
        assertTrue(HomeApi.isFavorite(owner, "Message", "" + first.id()));
    }

    @Test
    public void aCancelledRemovalOrANoteAlreadyGoneLeavesTheListAsItIs() {
        Store.Account me = newAccount("王医生");
        MeetingApi.Boardroom room = room(newAccount("孙主任"), "骨科交流", false, me);
        MeetingApi.Seed seed = MeetingApi.say(room, me, "术前讨论", null);
        keep(me, seed, "2024-05-02 08:00");
        loginAs(me);
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        ListView list = notes.findViewById(R.id.listView2);
        waitUntil(() -> rows(list).size() == 1);

        shownRow(list, 0).performLongClick();
        tapDialogRow("取消");
        assertTrue(HomeApi.isFavorite(me, "Message", "" + seed.id()));

        synchronized (server.store()) {
            HomeApi.favorites.removeIf(f -> f.user() == me);
        }
        shownRow(list, 0).performLongClick();
        assertEquals("您还没有收藏", toastAfter(() -> tapDialogRow("确定")));
        assertEquals(1, rows(list).size());
    }

    @Test
    public void membersListTheAdminFirstAndARowOpensTheProfile() {
        Store.Account owner = newAccount("孙主任");
        owner.profile.addProperty("sign", "心内科主任");
        Store.Account li = newAccount("李医生");
        Store.Account me = newAccount("王医生");
        ContactsApi.befriend(me, li);
        MeetingApi.Boardroom room = room(owner, "心内科病例讨论", false, li, me);
        loginAs(me);
        Activity host = host();
        MeetingMemberActivity.startInstance(host, "" + room.id);
        MeetingMemberActivity members = next(host, MeetingMemberActivity.class);
        ListView list = members.findViewById(R.id.list_view);
        waitUntil(() -> rows(list).size() == 3);
        assertEquals(List.of("孙主任 心内科主任", "李医生", "王医生"), rows(list));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitUntil(() -> shadowOf(members).peekNextStartedActivity() != null);
        FriendInfoActivity profile = next(members, FriendInfoActivity.class);
        assertEquals("" + li.id, profile.getIntent().getStringExtra(FriendInfoActivity.ExtraUserId));
    }

    @Test
    public void membersOfADeletedBoardroomShowTheServersMessage() {
        loginAs(newAccount("王医生"));
        Activity host = host();
        MeetingMemberActivity.startInstance(host, "999999");
        MeetingMemberActivity members = next(host, MeetingMemberActivity.class);
        assertEquals("圈子不存在", waitForToast());
        assertEquals(0, rows((ListView) members.findViewById(R.id.list_view)).size());
    }

    @Test
    public void theRoomScreenLeadsToItsFourRowsThePublicBoardroomsAndAScannedCode() {
        Store.Account owner = newAccount("陈主任");
        MeetingApi.Boardroom older = room(owner, "公开圈A", true);
        MeetingApi.Boardroom newer = room(owner, "公开圈B", true);
        room(owner, "私密圈", false);
        loginAs(newAccount("王医生"));
        MeetingRoomActivity rooms = Robolectric.buildActivity(MeetingRoomActivity.class).setup().get();
        ListView list = rooms.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() > 4);
        List<String> shown = rows(list);
        assertEquals(List.of("我的圈子", "进入圈子", "新建圈子", "公开圈子"), shown.subList(0, 4));
        assertTrue(shown.get(4).startsWith("公开圈B "));
        assertTrue(shown.get(5).startsWith("公开圈A "));
        assertFalse(String.join(",", shown).contains("私密圈"));

        Class<?>[] targets = {MyMeetingActivity.class, JoinMeetingActivity.class, CreateMeetingRoomActivity.class};
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals(targets[i].getName(), shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());
        }
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertNull(shadowOf(rooms).getNextStartedActivity());
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        MeetingBasicInfoActivity basic = next(rooms, MeetingBasicInfoActivity.class);
        assertEquals("" + newer.id, basic.getIntent().getStringExtra(MeetingBasicInfoActivity.EXTRA_MEETING_ID));

        shadowOf(rooms).clickMenuItem(R.id.action_scan_qr);
        ShadowActivity.IntentForResult scan = shadowOf(rooms).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(100, scan.requestCode);
        shadowOf(rooms).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", QRCodeUtils.Uri("" + older.id)));
        MeetingBasicInfoActivity scanned = next(rooms, MeetingBasicInfoActivity.class);
        assertEquals("" + older.id, scanned.getIntent().getStringExtra(MeetingBasicInfoActivity.EXTRA_MEETING_ID));
    }

    @Test
    public void aCancelledScanOpensNothingAndTheEnterRowStartsWithAnEmptyId() {
        loginAs(newAccount("王医生"));
        MeetingRoomActivity rooms = Robolectric.buildActivity(MeetingRoomActivity.class).setup().get();
        shadowOf(rooms).clickMenuItem(R.id.action_scan_qr);
        ShadowActivity.IntentForResult scan = shadowOf(rooms).getNextStartedActivityForResult();
        shadowOf(rooms).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        // The scanner is still the last screen started.
        assertSame(scan.intent, shadowOf(rooms).getNextStartedActivity());

        ListView list = rooms.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        JoinMeetingActivity join = next(rooms, JoinMeetingActivity.class);
        assertEquals("", ((EditText) join.findViewById(R.id.edit_meeting_id)).getText().toString());
    }

    /** user keeps seed as a note at that time, as the live screen's long press does. */
    private void keep(Store.Account user, MeetingApi.Seed seed, String at) {
        synchronized (server.store()) {
            HomeApi.favorites.add(new HomeApi.Favorite(0, user, "Message", "" + seed.id(), at));
        }
    }

    /** Taps the row of the app's button dialog on screen that shows text. */
    private static void tapDialogRow(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(R.id.layout_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(R.id.text_view)).getText())) {
                row.findViewById(R.id.layout_button).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog row " + text);
    }
}
