package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ProfileApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.QRDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UserHeaderTest extends ProfileTestSupport {

    private static String text(UserActivity user, int id) {
        return ((TextView) user.mHeader.findViewById(id)).getText().toString();
    }

    private static UserActivity openUserTab() {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        waitUntil(() -> text(user, R.id.name).length() > 0);
        return user;
    }

    @Test
    public void headerShowsTheProfileAndEachRowOpensItsScreen() {
        Store.Account account = newAccount("王医生");
        hold(account, "sign", "悬壶济世");
        loginAs(account);
        UserActivity user = openUserTab();

        assertEquals("王医生", text(user, R.id.name));
        assertEquals("手机号：" + account.mobile_phone, text(user, R.id.phone));
        assertEquals("12%", text(user, R.id.completeness));
        assertEquals("悬壶济世", text(user, R.id.title));
        assertEquals(View.GONE, user.mHeader.findViewById(R.id.vlogo).getVisibility());

        ListView list = list(user);
        Class<?>[] screens = {UserInfoNewActivity.class, FavoriteActivity.class, ToolActivity.class,
                MyNominateActivity.class, MyJiFenActivity.class, MyQianBaoActivity.class, ToolsActivity.class,
                SettingActivity.class};
        for (int position = 0; position < screens.length; position++) {
            list.performItemClick(null, position, position);
            assertEquals(screens[position].getName(),
                    shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        }
        user.mHeader.findViewById(R.id.youqiu).performClick();
        assertEquals(MyyouqiuActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        user.mHeader.findViewById(R.id.qiangdan).performClick();
        assertEquals(MyqiangdanActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        assertEquals(9, list.getAdapter().getCount());
        assertFalse("the footer is no row to tap", list.getAdapter().isEnabled(8));

        user.mHeader.findViewById(R.id.encode).performClick();
        waitUntil(() -> !user.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(user.getSupportFragmentManager().getFragments().get(0) instanceof QRDialog);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
    }

    @Test
    public void aVerifiedUserShowsTheBadge() {
        Store.Account account = newAccount("赵医生");
        ProfileApi.accept(server.store(), account, 30);
        loginAs(account);
        UserActivity user = openUserTab();

        assertEquals(View.VISIBLE, user.mHeader.findViewById(R.id.vlogo).getVisibility());
    }

    @Test
    public void offlineTheHeaderShowsTheCachedProfile() {
        Store.Account account = newAccount("钱医生");
        hold(account, "sign", "离线也能看");
        loginAs(account);
        openUserTab();
        SharedPreferences cache = app().getSharedPreferences("userinfo", 0);
        waitUntil(() -> cache.contains(account.mobile_phone));

        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        hold(account, "name", "改过的名字");
        UserActivity offline = Robolectric.buildActivity(UserActivity.class).setup().get();

        assertEquals("钱医生", text(offline, R.id.name));
        assertEquals("离线也能看", text(offline, R.id.title));
    }
}
