package com.ixmenix.yijiaren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestSupport {

    @Test
    public void logInWithTheRightPasswordReachesTheMainScreen() {
        Store.Account account = newAccount("张医生");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.login).performClick();
        LoginActivity login = next(launch, LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText(account.mobile_phone);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        waitUntil(Login::isLogined);
        assertEquals(account.id, Integer.parseInt(Login.getLoginUser().id));
        next(login, MainActivity.class);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        Store.Account account = newAccount("郑医生");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(account.mobile_phone);
        ((EditText) login.findViewById(R.id.password)).setText("wrong1");
        login.findViewById(R.id.login).performClick();
        assertEquals("手机号或密码错误", waitForToast());
        assertFalse(Login.isLogined());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
