package com.ixmenix.yijiaren.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.util.QRCodeUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class JoinMeetingTest extends MeetingTestSupport {

    @Test
    public void anApplicationWaitsUntilTheCreatorAcceptsItAndAnotherIsDenied() {
        Store.Account owner = newAccount("孙主任");
        Store.Account li = newAccount("李医生");
        Store.Account zhao = newAccount("赵医生");
        MeetingApi.Boardroom room = room(owner, "骨科交流", false);
        loginAs(li);
        MeetingBasicInfoActivity basic = scan(room);
        Button button = basic.findViewById(R.id.meeting_shenqing);
        waitUntil(() -> "申请加入".contentEquals(button.getText()));
        button.performClick();
        ApplyMeetingActivity apply = next(basic, ApplyMeetingActivity.class);
        EditText reason = apply.findViewById(R.id.reason);
        assertEquals("你好，我是李医生，申请加入圈子", reason.getText().toString());
        reason.setText("我是骨科医生");
        assertEquals("申请成功", toastAfter(() -> apply.findViewById(R.id.addfriend_btn).performClick()));
        assertTrue(apply.isFinishing());
        assertEquals("我是骨科医生", MeetingApi.requestReason(room, li));
        Button again = scan(room).findViewById(R.id.meeting_shenqing);
        waitUntil(() -> "等待审核".contentEquals(again.getText()));

        MeetingApi.request(room, zhao, "我是赵医生");
        loginAs(owner);
        MeetingDisposeActivity requests = Robolectric.buildActivity(MeetingDisposeActivity.class).setup().get();
        ListView list = requests.findViewById(R.id.addcomment_listview);
        waitUntil(() -> rows(list).size() == 2);
        assertEquals(List.of("赵医生 骨科交流 留言：我是赵医生 接受", "李医生 骨科交流 留言：我是骨科医生 接受"), rows(list));

        assertEquals("成功", toastAfter(() ->
                list.getAdapter().getView(1, null, list).findViewById(R.id.dispose_item_sure).performClick()));
        assertEquals(1, rows(list).size());
        // The footer now comes right after the one request left, and is no request.
        ShadowAlertDialog.reset();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(room.members.containsKey(li.id));
        assertEquals("member", room.members.get(li.id).role);

        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除成功", toastAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertEquals(0, rows(list).size());
        assertFalse(room.members.containsKey(zhao.id));
        assertNull(MeetingApi.requestReason(room, zhao));
    }

    @Test
    public void thePasswordTheAdminSetLetsAUserJoin() {
        MeetingApi.Boardroom room = room(newAccount("钱主任"), "麻醉科", false);
        room.password = "8866";
        Store.Account me = loginAs(newAccount("吴医生"));
        Activity rooms = host();
        rooms.startActivity(new Intent(rooms, JoinMeetingActivity.class).putExtra(JoinMeetingActivity.ExtraMeetingId, "" + room.id));
        JoinMeetingActivity join = next(rooms, JoinMeetingActivity.class);
        assertEquals("" + room.id, ((EditText) join.findViewById(R.id.edit_meeting_id)).getText().toString());

        ((EditText) join.findViewById(R.id.edit_text_password)).setText("1234");
        assertEquals("加入失败", toastAfter(() -> clickOnClick(join, "onClickEnterMeeting")));
        assertFalse(join.isFinishing());
        assertFalse(room.members.containsKey(me.id));

        ((EditText) join.findViewById(R.id.edit_text_password)).setText("8866");
        assertEquals("加入成功", toastAfter(() -> clickOnClick(join, "onClickEnterMeeting")));
        assertTrue(join.isFinishing());
        assertTrue(room.members.containsKey(me.id));
    }

    /** The basic info screen a scan of the room's QR code opens. */
    private static MeetingBasicInfoActivity scan(MeetingApi.Boardroom room) {
        Activity chat = host();
        QRCodeUtils.openQRUri(chat, QRCodeUtils.Uri("" + room.id));
        return next(chat, MeetingBasicInfoActivity.class);
    }
}
