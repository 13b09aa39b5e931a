package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.util.SharedPreferencesUtil;
import com.ixmenix.yijiaren.widget.PickerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileFieldsTest extends ProfileTestSupport {

    @Test
    public void eachTextFieldIsSavedWithTheWholeProfileAndShown() {
        Store.Account account = loginAs(newAccount("李医生"));
        hold(account, "hometown", "江西 抚州");
        ListView list = list(openProfile());

        editRow(list, UserInfoNewAdapter.RowUname, "李大夫");
        editRow(list, UserInfoNewAdapter.RowQianming, "仁心仁术");
        editRow(list, UserInfoNewAdapter.RowName, "李四");
        editRow(list, UserInfoNewAdapter.RowPay, "pay@mail.example");
        editRow(list, UserInfoNewAdapter.RowWechat, "lidaifu");
        editRow(list, UserInfoNewAdapter.RowEmail, "li@mail.example");

        assertEquals("仁心仁术", value(list, UserInfoNewAdapter.RowQianming));
        assertEquals("李大夫", held(account, "name"));
        assertEquals("仁心仁术", held(account, "sign"));
        assertEquals("李四", held(account, "full_name"));
        assertEquals("pay@mail.example", held(account, "alipay_account"));
        assertEquals("lidaifu", held(account, "wechat_account"));
        assertEquals("li@mail.example", held(account, "email"));
        assertEquals("江西 抚州", held(account, "hometown"));
        assertEquals("李大夫", Login.getLoginUser().uName);
        assertEquals("li@mail.example", Login.getLoginUser().email);
        assertTrue(SharedPreferencesUtil.getStrByName(Login.TAG_LOGIN_RESPONSE, app(), null).contains("李大夫"));
    }

    @Test
    public void aBadEmailAnEmptyEntryAndTooLongATextAreNotSaved() {
        Store.Account account = loginAs(newAccount("周医生"));
        ListView list = list(openProfile());

        tapRow(list, UserInfoNewAdapter.RowEmail);
        typeAndConfirm("not-an-email");
        assertEquals("email格式不正确", toast());

        tapRow(list, UserInfoNewAdapter.RowName);
        typeAndConfirm("");
        assertEquals("真实姓名", toast());

        tapRow(list, UserInfoNewAdapter.RowQianming);
        typeAndConfirm("这是一段超过三十个字的签名这是一段超过三十个字的签名这是一段超过");
        waitUntil(() -> "更新失败,输入过长".equals(toast()));

        assertEquals("", held(account, "email"));
        assertEquals("", held(account, "full_name"));
        assertEquals("", held(account, "sign"));
    }

    @Test
    public void sexBirthdayAndIndustryArePickedAndSaved() {
        Store.Account account = loginAs(newAccount("孙医生"));
        UserInfoNewActivity info = openProfile();
        ListView list = list(info);

        ShadowToast.reset();
        tapRow(list, UserInfoNewAdapter.RowSex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> "f".equals(held(account, "gender")));
        assertEquals("女", value(list, UserInfoNewAdapter.RowSex));

        tapRow(list, UserInfoNewAdapter.RowBirthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(1981, 1, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "1981-02-07".equals(held(account, "birthday")));
        assertEquals("1981-02-07", value(list, UserInfoNewAdapter.RowBirthday));
        tapRow(list, UserInfoNewAdapter.RowBirthday);
        DatePicker shown = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(1981, shown.getYear());
        assertEquals(1, shown.getMonth());
        assertEquals(7, shown.getDayOfMonth());

        tapRow(list, UserInfoNewAdapter.RowIndustry);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        spin((PickerView) picker.findViewById(R.id.xinqu_select), 1);
        picker.findViewById(R.id.yes_btn).performClick();
        waitUntil(() -> "生物技术".equals(held(account, "industry")));
        assertEquals("生物技术", value(list, UserInfoNewAdapter.RowIndustry));
    }

    @Test
    public void aPickedImageBecomesTheAvatar() {
        Store.Account account = loginAs(newAccount("吴医生"));
        UserInfoNewActivity info = openProfile();
        ImageView avatar = (ImageView) list(info).getAdapter().getView(0, null, list(info)).findViewById(R.id.MyImage);

        avatar.performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        shadowOf(info).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        waitUntil(() -> "更新成功".equals(toast()));
        String url = held(account, "avatar");
        assertTrue(url.endsWith("/api/v1/images/" + held(account, "avatar_id")));
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(avatar).startsWith(url));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
