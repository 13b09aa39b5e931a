package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.SlipButton;
import com.ixmenix.yijiaren.yimai.BlackListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends ProfileTestSupport {

    /** Slides the switch to the other side, as a finger does. */
    private static void slide(SlipButton button, boolean on) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, on ? 2 : 30, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, on ? 40 : 2, 10, 0));
    }

    /** Waits until the screen's request has been answered. */
    private static void settle(BaseActivity screen) {
        waitUntil(() -> !screen.waitingDialog.isShowing());
    }

    @Test
    public void theContactSwitchFollowsTheServerTheBlacklistOpensTheCacheClearsAndAboutShowsTheVersion()
            throws PackageManager.NameNotFoundException {
        Store.Account me = loginAs(newAccount("孔医生"));
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        SharedPreferences cache = app().getSharedPreferences("userinfo", 0);
        waitUntil(() -> cache.contains(me.mobile_phone));
        list(user).performItemClick(null, 7, 7);
        SettingActivity settings = next(user, SettingActivity.class);
        SlipButton upload = settings.findViewById(R.id.upload_btn);
        settle(settings);
        assertTrue(upload.isChecked());
        slide(upload, false);
        settle(settings);
        assertFalse(upload.isChecked());

        // The privacy screen shows what the server now holds, and turns it back on.
        SecretActivity secret = Robolectric.buildActivity(SecretActivity.class).setup().get();
        SlipButton secretUpload = secret.findViewById(R.id.upload_btn);
        settle(secret);
        assertFalse(secretUpload.isChecked());
        slide(secretUpload, true);
        settle(secret);
        assertTrue(secretUpload.isChecked());
        secret.findViewById(R.id.black_layout).performClick();
        next(secret, BlackListActivity.class);

        settings.findViewById(R.id.black_layout).performClick();
        next(settings, BlackListActivity.class);
        clickOnClick(settings, "clear");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除缓存数据？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cache.contains(me.mobile_phone));
        assertTrue(Login.isLogined());

        clickOnClick(settings, "openAbout");
        AboutOurActivity about = next(settings, AboutOurActivity.class);
        String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        assertEquals("版本：" + version, ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
