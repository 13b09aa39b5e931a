package com.ixmenix.yijiaren.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.util.QRCodeUtils;
import com.ixmenix.yijiaren.widget.QRDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BoardroomListsTest extends MeetingTestSupport {

    @Test
    public void publicBoardroomsComeByPagesAndARowOpensItsBasicInfo() {
        Store.Account owner = newAccount("陈主任");
        for (int i = 1; i <= 12; i++) {
            room(owner, String.format("公开圈%02d", i), true);
        }
        room(owner, "陈主任的私密圈", false);
        loginAs(newAccount("王医生"));
        PublicMeetingActivity publicList = Robolectric.buildActivity(PublicMeetingActivity.class).setup().get();
        ListView list = publicList.findViewById(R.id.list_view);
        waitUntil(() -> rows(list).size() == 10);
        assertEquals("公开圈12  (1) 创建人：陈主任 已有0位好友加入 申请加入", rows(list).get(0));
        assertEquals("公开圈03  (1)", rows(list).get(9).split(" 创建人")[0]);

        // The footer (position 10) comes into view and the scroll stops.
        publicList.onScroll(list, 1, 10, 11);
        publicList.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> rows(list).size() > 10);
        assertTrue(rows(list).get(10).startsWith("公开圈02"));
        assertTrue(rows(list).get(11).startsWith("公开圈01"));
        assertFalse(String.join(",", rows(list)).contains("私密圈"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MeetingBasicInfoActivity basic = next(publicList, MeetingBasicInfoActivity.class);
        Button button = basic.findViewById(R.id.meeting_shenqing);
        waitUntil(() -> "申请加入".contentEquals(button.getText()));
        assertEquals("公开圈12", ((TextView) basic.findViewById(R.id.meeting_name)).getText().toString());
        assertEquals("陈主任", ((TextView) basic.findViewById(R.id.meeting_user_name)).getText().toString());
        assertEquals("共有1人，已有0个好友加入", ((TextView) basic.findViewById(R.id.comment_count)).getText().toString());

        ImageView code = basic.findViewById(R.id.meetingencode);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        code.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QRDialog dialog = (QRDialog) basic.getSupportFragmentManager().getFragments().get(0);
        MeetingApi.Boardroom shown = MeetingApi.room(basic.getIntent().getStringExtra(MeetingBasicInfoActivity.EXTRA_MEETING_ID));
        assertEquals(QRCodeUtils.Uri("" + shown.id), dialog.getArguments().getString("text"));
        assertTrue(dialog.getDialog().isShowing());

        button.performClick();
        ApplyMeetingActivity apply = next(basic, ApplyMeetingActivity.class);
        assertEquals("" + shown.id, apply.getIntent().getStringExtra("id"));
    }

    @Test
    public void friendsBoardroomsListWhatFriendsAreInAndAMemberEntersTheLiveScreen() {
        Store.Account me = newAccount("王医生");
        Store.Account friend = newAccount("李医生");
        Store.Account stranger = newAccount("周医生");
        ContactsApi.befriend(me, friend);
        room(friend, "李医生的私密圈", false);
        MeetingApi.Boardroom joined = room(stranger, "周医生的读书会", false, friend, me);
        room(stranger, "周医生的小组", false);
        loginAs(me);

        Activity chat = host();
        MyMeetingActivity.startInstance(chat, null);
        MyMeetingActivity mine = next(chat, MyMeetingActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        waitUntil(() -> rows(list).size() == 2);
        assertEquals(List.of("周医生的读书会  (3) 创建人：周医生 已有1位好友加入",
                "李医生的私密圈  (1) 创建人：李医生 已有1位好友加入 申请加入"), rows(list));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MeetingBasicInfoActivity basic = next(mine, MeetingBasicInfoActivity.class);
        Button button = basic.findViewById(R.id.meeting_shenqing);
        waitUntil(() -> "进入圈子".contentEquals(button.getText()));
        button.performClick();
        MeetingLiveActivity live = next(basic, MeetingLiveActivity.class);
        assertEquals("周医生的读书会", live.getTitle().toString());
        assertEquals("" + joined.id, live.getIntent().getStringExtra(MeetingLiveActivity.EXTRA_MEETING_ID));
        assertFalse(live.getIntent().getBooleanExtra(MeetingLiveActivity.EXTRA_CREATOR, true));
        assertTrue(basic.isFinishing());
    }
}
