package com.ixmenix.yijiaren.easemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ChatServiceTest extends ChatTestSupport {

    @Test
    public void theChatServiceFollowsLogInAndLogOutAndOutlastsANetworkDisconnect() {
        Store.Account me = loginAs(newAccount("孙医生"));
        User friend = new User();
        friend.id = String.valueOf(newAccount("杨医生").id);
        assertFalse(ChatHelper.getInstance().isLogined());
        MainActivity main = main();
        assertEquals(String.valueOf(me.id), EMChatManager.getInstance().getCurrentUser());

        // A connection lost to the network leaves the app signed in to chat, and a chat still opens.
        EMChatManager.getInstance().disconnect(-1003);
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
    public void aRemovedAccountOrALogInElsewhereSaysSoAndLeavesForTheLaunchScreen() {
        // The helper is made once per process: it gets this test's application, as in a new one.
        ReflectionHelpers.setField(ChatHelper.getInstance(), "mContext", app());
        int[] errors = {-1023, -1014};
        String[] messages = {"帐号已经被移除", "帐号在其他设备登陆"};
        for (int i = 0; i < errors.length; i++) {
            loginAs(newAccount("卫医生"));
            main();
            assertTrue(ChatHelper.getInstance().isLogined());
            ShadowToast.reset();
            EMChatManager.getInstance().disconnect(errors[i]);
            assertEquals(messages[i], waitForToast());
            assertFalse(Login.isLogined());
            assertFalse(Login.isPreviouslyLogined(app()));
            assertFalse(ChatHelper.getInstance().isLogined());
            Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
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
