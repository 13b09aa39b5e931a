package com.ixmenix.yijiaren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestSupport {

    @Test
    public void aForgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() {
        Store.Account account = newAccount("吴医生");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(account.mobile_phone);
        login.findViewById(R.id.forget_pwd).performClick();

        PasswordActivity password = next(login, PasswordActivity.class);
        assertEquals("找回密码", password.getTitle());
        View submit = password.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());
        password.findViewById(R.id.send).performClick();
        waitUntil(submit::isEnabled);
        ((EditText) password.findViewById(R.id.editText1)).setText(server.lastCaptcha(account.mobile_phone));
        ((EditText) password.findViewById(R.id.editText2)).setText("newpass1");
        submit.performClick();
        assertEquals("修改成功", waitForToast());
        assertTrue(password.isFinishing());

        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        assertEquals("手机号或密码错误", waitForToast());
        ((EditText) login.findViewById(R.id.password)).setText("newpass1");
        login.findViewById(R.id.login).performClick();
        waitUntil(Login::isLogined);
    }

    @Test
    public void settingsChangeThePasswordOfTheUsersOwnNumberAndAWrongCaptchaIsRefused() {
        Store.Account account = loginAs(newAccount("冯医生"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickOnClick(settings, "changePassword");

        PasswordActivity password = next(settings, PasswordActivity.class);
        assertEquals("修改密码", password.getTitle());
        password.findViewById(R.id.send).performClick();
        waitUntil(() -> password.findViewById(R.id.submit).isEnabled());
        assertTrue(server.lastCaptcha(account.mobile_phone) != null);
        ShadowToast.reset();
        ((EditText) password.findViewById(R.id.editText1)).setText("wrong");
        ((EditText) password.findViewById(R.id.editText2)).setText("newpass1");
        password.findViewById(R.id.submit).performClick();
        assertEquals("验证码错误", waitForToast());
        assertEquals("secret1", account.password);
    }
}
