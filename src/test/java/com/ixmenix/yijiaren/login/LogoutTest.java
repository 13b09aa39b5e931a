package com.ixmenix.yijiaren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.SettingActivity;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogoutTest extends AppTestSupport {

    @Test
    public void logoutInSettingsReturnsToTheLaunchScreenLoggedOut() {
        loginAs(newAccount("陈医生"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickOnClick(settings, "logout");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);

        assertLoggedOutAt(next(settings, LaunchActivity.class));
    }

    @Test
    public void anAnswerOfCode4012ReturnsToTheLaunchScreenLoggedOut() {
        // The saved login's token is no longer the server's, e.g. after a log-in elsewhere.
        Store.Account account = newAccount("褚医生");
        JsonObject stale = server.store().loginJson(account);
        stale.addProperty("authentication_token", "stale");
        Login.login(app(), stale.toString());
        YiClient.resetClients();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("登录已失效，请重新登录", waitForToast());
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertLoggedOutAt(Robolectric.buildActivity(LaunchActivity.class, launch).setup().get());
    }

    private static void assertLoggedOutAt(LaunchActivity launch) {
        assertFalse(Login.isLogined());
        assertFalse(Login.isPreviouslyLogined(app()));
        assertEquals(List.of("医家人", "登录", "注册"), texts(launch.findViewById(android.R.id.content)));
    }
}
