package com.ixmenix.yijiaren.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.easemob.ChatListActivity;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CreateMeetingTest extends MeetingTestSupport {

    @Test
    public void aBoardroomMadeFromTheChatTabOpensItsInfoForTheCreator() {
        Store.Account me = loginAs(newAccount("王医生"));
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        chat.findViewById(R.id.taolun).performClick();
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.button4).performClick();
        CreateMeetingRoomActivity create = next(chat, CreateMeetingRoomActivity.class);

        ((EditText) create.findViewById(R.id.edit_text_name)).setText("心内科病例讨论");
        ((EditText) create.findViewById(R.id.edit_text_summary)).setText("每周病例");
        ((EditText) create.findViewById(R.id.edit_text_notice)).setText("周五晚八点");
        assertEquals("创建会议室成功！", toastAfter(() -> shadowOf(create).clickMenuItem(R.id.action_meeting_create)));
        assertTrue(create.isFinishing());

        MeetingInfoActivity info = next(create, MeetingInfoActivity.class);
        waitUntil(() -> rows((GridView) info.findViewById(R.id.mygridview)).equals(List.of("王医生")));
        assertEquals("心内科病例讨论", ((TextView) info.findViewById(R.id.meeting_name)).getText().toString());
        assertEquals("周五晚八点", ((TextView) info.findViewById(R.id.meeting_nocie)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.linear).getVisibility());
        assertEquals("删除圈子", ((TextView) info.findViewById(R.id.meeting_out_btn)).getText().toString());

        MeetingApi.Boardroom room = MeetingApi.room(info.getIntent().getStringExtra(MeetingInfoActivity.EXTRA_MEETING_ID));
        assertEquals(me, room.owner);
        assertEquals("每周病例", room.summary);
        assertFalse(room.isPublic);
        assertNull(room.avatarId);
    }

    @Test
    public void aCertifiedUserMakesAPublicBoardroomWithAnAvatar() {
        Store.Account me = newAccount("李主任");
        me.profile.addProperty("is_accredit", true);
        loginAs(me);
        PublicMeetingActivity list = Robolectric.buildActivity(PublicMeetingActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_public_create);
        CreateMeetingRoomActivity create = next(list, CreateMeetingRoomActivity.class);

        ((EditText) create.findViewById(R.id.edit_text_name)).setText("全科医生联盟");
        clickOnClick(create, "addTlzImage");
        pickPicture(create);
        assertEquals(View.VISIBLE, create.findViewById(R.id.imagetest).getVisibility());
        assertEquals("创建会议室成功！", toastAfter(() -> shadowOf(create).clickMenuItem(R.id.action_meeting_create)));

        MeetingInfoActivity info = next(create, MeetingInfoActivity.class);
        MeetingApi.Boardroom room = MeetingApi.room(info.getIntent().getStringExtra(MeetingInfoActivity.EXTRA_MEETING_ID));
        assertEquals("全科医生联盟", room.name);
        assertTrue(room.isPublic);
        assertTrue(server.store().image(room.avatarId) != null);
    }

    @Test
    public void onlyCertifiedUsersMakePublicOnesAndANameIsNeeded() {
        loginAs(newAccount("张医生"));
        PublicMeetingActivity list = Robolectric.buildActivity(PublicMeetingActivity.class).setup().get();
        assertEquals("非认证用户不能创建公开圈子", toastAfter(() -> shadowOf(list).clickMenuItem(R.id.action_public_create)));
        assertNull(shadowOf(list).getNextStartedActivity());

        CreateMeetingRoomActivity create = Robolectric.buildActivity(CreateMeetingRoomActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edit_text_name)).setText("  ");
        assertEquals("请输入圈子名称", toastAfter(() -> shadowOf(create).clickMenuItem(R.id.action_meeting_create)));
        assertFalse(create.isFinishing());
    }

    @Test
    public void aBoardroomStartedWithoutTheFlagIsNotPublicAfterAPublicOne() {
        Store.Account me = newAccount("赵主任");
        me.profile.addProperty("is_accredit", true);
        loginAs(me);
        Activity host = host();
        CreateMeetingRoomActivity.startInstance(host, true);
        CreateMeetingRoomActivity first = next(host, CreateMeetingRoomActivity.class);
        ((EditText) first.findViewById(R.id.edit_text_name)).setText("公开圈");
        toastAfter(() -> shadowOf(first).clickMenuItem(R.id.action_meeting_create));

        // MeetingRoomActivity's row starts the screen by a plain intent.
        host.startActivity(new Intent(host, CreateMeetingRoomActivity.class));
        CreateMeetingRoomActivity second = next(host, CreateMeetingRoomActivity.class);
        ((EditText) second.findViewById(R.id.edit_text_name)).setText("私密圈");
        toastAfter(() -> shadowOf(second).clickMenuItem(R.id.action_meeting_create));
        MeetingInfoActivity info = next(second, MeetingInfoActivity.class);
        MeetingApi.Boardroom room = MeetingApi.room(info.getIntent().getStringExtra(MeetingInfoActivity.EXTRA_MEETING_ID));
        assertEquals("私密圈", room.name);
        assertFalse(room.isPublic);
    }
}
