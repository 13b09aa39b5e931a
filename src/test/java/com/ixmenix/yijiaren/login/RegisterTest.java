package com.ixmenix.yijiaren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestSupport {

    @Test
    public void aFreeNumberGetsACaptchaAndTheAccountIsMade() {
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.phone)).setText(phone);
        register.findViewById(R.id.checkbox).performClick();
        register.findViewById(R.id.submit).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);

        PhoneNumberConfirmActivity confirm = next(register, PhoneNumberConfirmActivity.class);
        TextView tip = (TextView) confirm.findViewById(R.id.tv_phone);
        waitUntil(() -> tip.getText().toString().contains(phone));
        ((EditText) confirm.findViewById(R.id.captcha)).setText(server.lastCaptcha(phone));
        ((EditText) confirm.findViewById(R.id.name)).setText("孙医生");
        ((EditText) confirm.findViewById(R.id.password)).setText("pass123");
        confirm.findViewById(R.id.submit).performClick();
        waitUntil(Login::isLogined);

        Store.Account made = server.store().byPhone(phone);
        assertEquals("孙医生", made.profile.get("name").getAsString());
        assertEquals(String.valueOf(made.id), Login.getLoginUser().id);
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takenShortOrWrongNumbersAndAnUntickedAgreementAreRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = (EditText) register.findViewById(R.id.phone);

        phone.setText(newPhone());
        register.findViewById(R.id.submit).performClick();
        assertEquals("请勾选医家人用户协议", ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.checkbox).performClick();
        phone.setText("1390000");
        register.findViewById(R.id.submit).performClick();
        assertEquals("您输入的手机号不是11位", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        phone.setText("23900000000");
        register.findViewById(R.id.submit).performClick();
        assertEquals("您输入的手机号错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        ShadowToast.reset();
        phone.setText(newAccount("周医生").mobile_phone);
        register.findViewById(R.id.submit).performClick();
        assertEquals("手机号无效或已注册", waitForToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aWrongCaptchaIsRefusedWithTheServersMessage() {
        String phone = newPhone();
        PhoneNumberConfirmActivity confirm = Robolectric.buildActivity(PhoneNumberConfirmActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        waitUntil(() -> server.lastCaptcha(phone) != null);
        ((EditText) confirm.findViewById(R.id.captcha)).setText("wrong");
        ((EditText) confirm.findViewById(R.id.name)).setText("钱医生");
        ((EditText) confirm.findViewById(R.id.password)).setText("pass123");
        confirm.findViewById(R.id.submit).performClick();
        assertEquals("验证码错误", waitForToast());
        assertNull(server.store().byPhone(phone));
        assertFalse(Login.isLogined());
    }
}
