package com.ixmenix.yijiaren.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.SlipButton;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ManageMeetingTest extends MeetingTestSupport {

    @Test
    public void theInfoShowsTheMembersTurnsNoticesOffAndTheEditKeepsTheRoomPrivate() {
        Store.Account owner = newAccount("孙主任");
        MeetingApi.Boardroom room = room(owner, "药学讨论", false, newAccount("李医生"));
        loginAs(owner);
        MeetingInfoActivity info = openInfo(room, true);
        waitUntil(() -> rows((GridView) info.findViewById(R.id.mygridview)).equals(List.of("孙主任", "李医生")));

        SlipButton notices = info.findViewById(R.id.is_show_noice);
        assertTrue(notices.isChecked());
        slideOff(notices);
        waitUntil(() -> !room.members.get(owner.id).showNotice);

        shadowOf(info).clickMenuItem(R.id.action_meeting_edit);
        MeetingInfoEditActivity edit = next(info, MeetingInfoEditActivity.class);
        EditText name = edit.findViewById(R.id.meeting_name);
        waitUntil(() -> "药学讨论".contentEquals(name.getText()));
        name.setText("临床药学讨论");
        ((EditText) edit.findViewById(R.id.meeting_notice)).setText("每月第一个周五");
        assertEquals("信息修改成功", toastAfter(() -> shadowOf(edit).clickMenuItem(R.id.action_meeting_info)));
        assertTrue(edit.isFinishing());
        assertEquals("临床药学讨论", room.name);
        assertEquals("每月第一个周五", room.notice);
        assertFalse(room.isPublic);
    }

    @Test
    public void theCreatorInvitesFriendsAndRemovesMembersButNotTheAdmin() {
        Store.Account owner = newAccount("孙主任");
        Store.Account li = newAccount("李医生");
        Store.Account chen = newAccount("陈医生");
        ContactsApi.befriend(owner, chen);
        ContactsApi.befriend(owner, newAccount("王医生"));
        MeetingApi.Boardroom room = room(owner, "药学讨论", false, li);
        loginAs(owner);
        MeetingInfoActivity info = openInfo(room, true);

        info.findViewById(R.id.add_image).performClick();
        AddcommentActivity invite = next(info, AddcommentActivity.class);
        ListView friends = invite.findViewById(R.id.addcomment_listview);
        waitUntil(() -> rows(friends).equals(List.of("陈医生", "王医生")));
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        assertEquals("添加成功", toastAfter(() -> shadowOf(invite).clickMenuItem(R.id.action_comment_add)));
        assertTrue(room.members.containsKey(chen.id));

        info.findViewById(R.id.delete_image).performClick();
        DeletecommentActivity remove = next(info, DeletecommentActivity.class);
        ListView members = remove.findViewById(R.id.addcomment_listview);
        waitUntil(() -> rows(members).equals(List.of("孙主任 管理员", "李医生", "陈医生")));
        assertEquals("无法删除管理员", toastAfter(() ->
                members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0)));
        members.performItemClick(members.getAdapter().getView(1, null, members), 1, 1);
        assertEquals("删除成功", toastAfter(() -> shadowOf(remove).clickMenuItem(R.id.action_comment_delete)));
        assertFalse(room.members.containsKey(li.id));
        assertTrue(room.members.containsKey(owner.id));
        assertTrue(room.members.containsKey(chen.id));
    }

    @Test
    public void aMemberLeavesAndTheCreatorDeletesFromTheLiveScreensInfo() {
        Store.Account owner = newAccount("孙主任");
        Store.Account li = newAccount("李医生");
        MeetingApi.Boardroom room = room(owner, "药学讨论", false, li);
        loginAs(li);
        MeetingLiveActivity live = openLive(room, false);
        shadowOf(live).clickMenuItem(R.id.action_meeting_info);
        MeetingInfoActivity info = next(live, MeetingInfoActivity.class);
        assertEquals("退出", ((TextView) info.findViewById(R.id.meeting_out_btn)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.linear).getVisibility());
        assertEquals("删除成功", toastAfter(() -> confirmOut(info)));
        assertTrue(info.isFinishing());
        assertTrue(live.isFinishing());
        assertFalse(room.members.containsKey(li.id));
        assertEquals(room, MeetingApi.room("" + room.id));

        loginAs(owner);
        MeetingInfoActivity mine = openInfo(room, true);
        assertEquals("删除成功", toastAfter(() -> confirmOut(mine)));
        assertNull(MeetingApi.room("" + room.id));
    }

    /** The info screen opened from the live screen's menu. */
    private static MeetingInfoActivity openInfo(MeetingApi.Boardroom room, boolean creator) {
        MeetingLiveActivity live = openLive(room, creator);
        shadowOf(live).clickMenuItem(R.id.action_meeting_info);
        return next(live, MeetingInfoActivity.class);
    }

    private static void confirmOut(MeetingInfoActivity info) {
        info.findViewById(R.id.meeting_out_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A finger put on the switch and lifted on its left half. */
    private static void slideOff(SlipButton button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 10, 0));
    }
}
