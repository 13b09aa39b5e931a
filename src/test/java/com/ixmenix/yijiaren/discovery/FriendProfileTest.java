package com.ixmenix.yijiaren.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.easemob.ChatActivity;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.quanzi.LookQuanziActivity;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.AwardPointsActivity;
import com.ixmenix.yijiaren.widget.XCFlowLayout4;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendProfileTest extends AppTestSupport {

    private Store.Account me;
    private Store.Account friend;

    private void loginWithAFriend() {
        me = loginAs(newAccount("王医生"));
        friend = newAccount("李医生");
        ContactsApi.befriend(me, friend);
    }

    /** As the contacts tab opens a friend's row. */
    private static FriendInfoActivity open(Store.Account user) {
        Intent intent = new Intent(app(), FriendInfoActivity.class)
                .putExtra(FriendInfoActivity.ExtraUserId, String.valueOf(user.id));
        FriendInfoActivity profile = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
        waitUntil(() -> ((TextView) profile.findViewById(R.id.name)).getText().length() > 0);
        return profile;
    }

    /** A label the user already has on their profile. */
    private static int addLabel(Store.Account user, String name) {
        int id = 100000 + user.id;
        JsonObject label = new JsonObject();
        label.addProperty("id", id);
        label.addProperty("name", name);
        label.addProperty("praises_count", 0);
        label.addProperty("is_praised", false);
        user.profile.getAsJsonArray("user_labels").add(label);
        return id;
    }

    @Test
    public void praiseALabelAndAddOne() {
        loginWithAFriend();
        int label = addLabel(friend, "口腔专家");
        FriendInfoActivity profile = open(friend);
        XCFlowLayout4 labels = profile.findViewById(R.id.flowlayout);
        assertEquals("口腔专家", text(labels.getChildAt(0)));

        labels.getChildAt(0).performClick();
        waitUntil(() -> text(labels.getChildAt(0)).equals("口腔专家|1"));
        assertEquals(1, QuanziApi.praises("UserLabel", label));

        profile.findViewById(R.id.addlabels).performClick();
        answerDialog("医术高明");
        waitUntil(() -> labels.getChildCount() == 2);
        assertEquals("医术高明", text(labels.getChildAt(1)));
        assertEquals(List.of("口腔专家", "医术高明"), labelNames(friend));
    }

    @Test
    public void aLabelIsPraisedOnceAndNewLabelsAreShort() {
        loginWithAFriend();
        addLabel(friend, "口腔专家");
        XCFlowLayout4 labels = open(friend).findViewById(R.id.flowlayout);
        labels.getChildAt(0).performClick();
        waitUntil(() -> text(labels.getChildAt(0)).equals("口腔专家|1"));

        FriendInfoActivity again = open(friend);
        XCFlowLayout4 praised = again.findViewById(R.id.flowlayout);
        assertEquals("口腔专家|1", text(praised.getChildAt(0)));
        ShadowToast.reset();
        praised.getChildAt(0).performClick();
        assertTrue(waitForToast().endsWith("已经赞过了"));

        again.findViewById(R.id.addlabels).performClick();
        answerDialog("一二三四五六七八九十一");
        assertEquals("标签字数不得超过10个字", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.addlabels).performClick();
        answerDialog("  ");
        assertEquals("您还没输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, praised.getChildCount());
        assertEquals(List.of("口腔专家"), labelNames(friend));
        assertEquals(List.of(), labelNames(me));
    }

    @Test
    public void commonFriendsDemandsPointsChatCallAndPosts() {
        loginWithAFriend();
        Store.Account common = newAccount("共同好友甲");
        ContactsApi.befriend(me, common);
        ContactsApi.befriend(friend, common);
        HomeApi.addDemand(server, friend, "求购牙椅", "设备", "二手即可", "广东 广州", 7);
        FriendInfoActivity profile = open(friend);

        TextView commons = profile.findViewById(R.id.friendscount);
        assertEquals("共同好友(1)", commons.getText().toString());
        commons.performClick();
        CommonActivity commonList = next(profile, CommonActivity.class);
        ListView list = commonList.findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        waitUntil(() -> shadowOf(commonList).peekNextStartedActivity() != null);
        Intent commonProfile = shadowOf(commonList).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), commonProfile.getComponent().getClassName());
        assertEquals(String.valueOf(common.id), commonProfile.getStringExtra(FriendInfoActivity.ExtraUserId));

        assertEquals("Ta的有求(1)", ((TextView) profile.findViewById(R.id.demandcounts)).getText().toString());
        profile.findViewById(R.id.demandcounts).performClick();
        Intent demands = nextIntent(profile);
        assertEquals(OtherYqActivity.class.getName(), demands.getComponent().getClassName());
        assertEquals(String.valueOf(friend.id), OtherYqActivity.yqid);
        ListView demandList = Robolectric.buildActivity(OtherYqActivity.class, demands).setup().get()
                .findViewById(R.id.list_view);
        waitUntil(() -> demandList.getCount() == 1);
        List<String> row = texts(demandList.getAdapter().getView(0, null, demandList));
        assertEquals(List.of("求购牙椅", "设备", "二手即可"), row.subList(0, 3));

        Button points = profile.findViewById(R.id.add_contact_button);
        assertEquals("送积分", points.getText().toString());
        points.performClick();
        Intent award = nextIntent(profile);
        assertEquals(AwardPointsActivity.class.getName(), award.getComponent().getClassName());
        assertEquals(String.valueOf(friend.id), award.getStringExtra("userid"));

        ChatHelper.loginIfNeeded();
        profile.findViewById(R.id.sendmsg_button).performClick();
        Intent chat = nextIntent(profile);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(friend.id), chat.getStringExtra("ChatActivity.arg_to_user_id"));

        profile.findViewById(R.id.mobilephone).performClick();
        Intent call = nextIntent(profile);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + friend.mobile_phone, call.getDataString());

        popupEntry(profile, R.id.action_look_list).performClick();
        assertEquals(LookQuanziActivity.class.getName(), nextIntent(profile).getComponent().getClassName());
    }

    @Test
    public void blacklistAndDeleteAFriend() {
        loginWithAFriend();
        FriendInfoActivity profile = open(friend);
        popupEntry(profile, R.id.action_black_list).performClick();
        assertEquals("已成功加入‘黑名单’", waitForToast());
        assertFalse(profile.findViewById(R.id.sendmsg_button).isEnabled());
        assertTrue(ContactsApi.blacklistOf(me.id).contains(friend.id));

        ShadowToast.reset();
        popupEntry(profile, R.id.action_deletfriend).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", waitForToast());
        assertTrue(profile.isFinishing());
        assertFalse(ContactsApi.friendsOf(me.id).contains(friend.id));
        assertFalse(ContactsApi.friendsOf(friend.id).contains(me.id));
    }

    /** Opens the action bar's 更多 popup and returns one of its entries. */
    private static View popupEntry(FriendInfoActivity profile, int id) {
        shadowOf(profile).clickMenuItem(R.id.action_menu_home_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private static Intent nextIntent(FriendInfoActivity profile) {
        return shadowOf(profile).getNextStartedActivity();
    }

    private static void answerDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View label) {
        return ((TextView) label).getText().toString();
    }

    private static List<String> labelNames(Store.Account user) {
        List<String> names = new ArrayList<>();
        for (JsonElement label : user.profile.getAsJsonArray("user_labels")) {
            names.add(label.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }
}
