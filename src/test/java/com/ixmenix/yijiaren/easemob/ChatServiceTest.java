package com.ixmenix.yijiaren.easemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.login.LaunchActivity;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.SettingActivity;
import com.ixmenix.yijiaren.util.YiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatServiceTest extends ChatTestSupport {

    @Test
    public void theChatServiceFollowsLogInAndLogOutAndOutlastsADisconnect() {
        Store.Account me = loginAs(newAccount("孙医生"));
        User friend = new User();
        friend.id = String.valueOf(newAccount("杨医生").id);
        assertFalse(ChatHelper.getInstance().isLogined());
        MainActivity main = main();
        assertEquals(String.valueOf(me.id), EMChatManager.getInstance().getCurrentUser());

        // However the connection drops (account removed, signed in elsewhere, network), the app
        // stays signed in to chat and a chat still opens.
        for (int error : new int[]{-1023, -1014, -1003}) {
            EMChatManager.getInstance().disconnect(error);
        }
        ChatHelper.startChat(main, friend);
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitForAnswers();
        clickOnClick(settings, "logout");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !ChatHelper.getInstance().isLogined());
        assertEquals(LaunchActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        ChatHelper.startChat(settings, friend);
        assertEquals("对不起，尚未登录到聊天服务器，暂时不能聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void anExpiredSignInLeavesTheChatServiceToo() {
        // The saved token is no longer the server's: the first answer (code 4012) logs out.
        Store.Account account = newAccount("褚医生");
        JsonObject stale = server.store().loginJson(account);
        stale.addProperty("authentication_token", "stale");
        Login.login(app(), stale.toString());
        YiClient.resetClients();

        main();
        waitUntil(() -> !Login.isLogined());
        assertFalse(ChatHelper.getInstance().isLogined());
    }
}
