package com.ixmenix.yijiaren.yimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PhoneContactsTest extends AppTestSupport {

    @Test
    public void phoneContactsAreUploadedAndShowFriendAddOrInvite() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account li = newAccount("李医生");
        Store.Account zhao = newAccount("赵医生");
        ContactsApi.befriend(me, li);
        String liPhone = "+86 " + li.mobile_phone.substring(0, 3) + "-" + li.mobile_phone.substring(3);
        PhoneBook.holds(new String[]{"老李", liPhone, "lao li"},
                new String[]{"王五", "13700000001", "wang wu"},
                new String[]{"小赵", zhao.mobile_phone, "xiao zhao"});
        YimaiActivity yimai = Robolectric.buildActivity(YimaiActivity.class).setup().get();
        ((ListView) yimai.findViewById(R.id.list_view)).performItemClick(null, 3, 3);
        PhoneContactActivity phone = next(yimai, PhoneContactActivity.class);
        ListView list = phone.findViewById(R.id.list_view);
        waitUntil(() -> buttons(list).equals(List.of("好友", "短信邀请", "加为好友")));
        assertFalse(row(list, 0).findViewById(R.id.add_button).isEnabled());
        List<String> uploaded = new ArrayList<>();
        for (JsonObject contact : ContactsApi.contactsOf(me.id)) {
            uploaded.add(contact.get("mobile_phone").getAsString());
        }
        assertEquals(List.of(li.mobile_phone, "13700000001", zhao.mobile_phone), uploaded);

        row(list, 1).findViewById(R.id.add_button).performClick();
        Intent sms = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000001", sms.getDataString());
        assertEquals("加入医家人吧", sms.getStringExtra("sms_body"));

        row(list, 2).findViewById(R.id.add_button).performClick();
        assertEquals("发送好友请求成功，请等待好友回应", waitForToast());
        assertEquals("我是王医生", ContactsApi.requestReason(me.id, zhao.id));
    }

    @Test
    public void contactsFromAddFriendShowFriendRequestedAddAndInvite() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account an = newAccount("安医生");
        Store.Account li = newAccount("李医生");
        Store.Account zhao = newAccount("赵医生");
        ContactsApi.befriend(me, li);
        ContactsApi.request(me, zhao, "你好");
        PhoneBook.holds(new String[]{"安医生", an.mobile_phone, "an yi sheng"},
                new String[]{"李医生", li.mobile_phone, "li yi sheng"},
                new String[]{"王五", "137 0000 0002", "wang wu"},
                new String[]{"赵医生", zhao.mobile_phone, "zhao yi sheng"});
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.addtongxunlu).performClick();
        ContactsActivity contacts = next(add, ContactsActivity.class);
        ListView list = contacts.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 5);

        assertEquals(List.of("A 安医生 加为好友", "L 李医生 已是好友", "W 王五 短信邀请", "Z 赵医生 已申请"), contactRows(list));

        ShadowToast.reset();
        row(list, 2).findViewById(R.id.yq_btn).performClick();
        assertEquals("邀请成功", waitForToast());
        assertEquals("13700000002", ContactsApi.invitesOf(me.id).get(0).get("mobile_phone").getAsString());

        row(list, 0).findViewById(R.id.yq_btn).performClick();
        Intent asked = shadowOf(contacts).peekNextStartedActivityForResult().intent;
        ApplyFriendActivty apply = next(contacts, ApplyFriendActivty.class);
        ShadowToast.reset();
        apply.findViewById(R.id.addfriend_btn).performClick();
        waitForToast();
        shadowOf(contacts).receiveResult(asked, Activity.RESULT_OK, shadowOf(apply).getResultIntent());
        assertEquals("A 安医生 已申请", contactRows(list).get(0));
        assertEquals("你好，我是王医生，加个好友吧！", ContactsApi.requestReason(me.id, an.id));
    }

    @Test
    public void invitingByNumberNeedsAValidPhone() {
        Store.Account me = loginAs(newAccount("王医生"));
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        EditText number = invite.findViewById(R.id.edittext);
        number.setText("12345");
        invite.findViewById(R.id.btn).performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

        number.setText("13700000003");
        invite.findViewById(R.id.btn).performClick();
        waitUntil(() -> !ContactsApi.invitesOf(me.id).isEmpty());
        assertEquals("13700000003", ContactsApi.invitesOf(me.id).get(0).get("mobile_phone").getAsString());
        assertTrue(ContactsApi.friendsOf(me.id).isEmpty());
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> buttons(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((Button) row(list, i).findViewById(R.id.add_button)).getText().toString());
        }
        return texts;
    }

    /** Each row as "letter name state", the letter only where a group starts. */
    private static List<String> contactRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = row(list, i);
            StringBuilder sb = new StringBuilder();
            TextView letter = row.findViewById(R.id.catalog);
            sb.append(letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "");
            sb.append(((TextView) row.findViewById(R.id.color_title)).getText());
            for (int id : new int[]{R.id.yq_txt, R.id.yq_txt1, R.id.yq_btn}) {
                TextView state = row.findViewById(id);
                if (state.getVisibility() == View.VISIBLE) {
                    sb.append(' ').append(state.getText());
                }
            }
            rows.add(sb.toString());
        }
        return rows;
    }
}
