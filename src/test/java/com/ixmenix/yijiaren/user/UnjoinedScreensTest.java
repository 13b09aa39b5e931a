package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Post;
import com.ixmenix.yijiaren.quanzi.PostDetailsActivity;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing in the app starts, each started by its intent. */
public class UnjoinedScreensTest extends WalletTestSupport {

    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void aVipPlanIsPickedForThePayScreenAndPayingForAnotherNeedsAValidPhone() {
        BuyVipActivity vip = open(BuyVipActivity.class);
        ViewGroup plans = vip.findViewById(R.id.group);
        assertEquals(4, plans.getChildCount());
        assertEquals("6个月 ¥150", rowText(plans, 2));
        plans.getChildAt(2).performClick();
        tap(vip, "下一步");
        PayActivity pay = next(vip, PayActivity.class);
        assertEquals("已选：6个月", text(pay, R.id.text_view_1));
        assertEquals("¥150", text(pay, R.id.text_view_2));
        assertEquals(R.drawable.icon_daifu_on, icon(pay, R.id.view1));
        pay.findViewById(R.id.layout_2).performClick();
        assertEquals(R.drawable.icon_daifu_off, icon(pay, R.id.view1));
        assertEquals(R.drawable.icon_daifu_on, icon(pay, R.id.view2));

        vip.findViewById(R.id.layout_1).performClick();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.layout_2).getVisibility());
        ((EditText) vip.findViewById(R.id.edittext)).setText("12345");
        tap(vip, "提交");
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vip).getNextStartedActivity());
        vip.findViewById(R.id.layout_1).performClick();
        assertEquals(View.INVISIBLE, vip.findViewById(R.id.layout_2).getVisibility());
        tap(vip, "下一步");
        next(vip, PayActivity.class);
    }

    private static String rowText(ViewGroup rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void theAppListTheInvoiceAndTheWithdrawalDoneScreenShowAndDoneOpensTheWallet() {
        loginAs(newAccount("褚医生"));
        AppRecomActivity apps = open(AppRecomActivity.class);
        ListView list = apps.findViewById(R.id.list_view);
        assertEquals(20, rows(list));
        assertEquals("名片全能王", rowText(list, 0, R.id.name));

        assertEquals("99.9 元", text(open(FaPiaoActivity.class), R.id.text_view_1));

        SucessfullyActivity done = open(SucessfullyActivity.class);
        clickOnClick(done, "finsh");
        next(done, MyQianBaoActivity.class);
        assertTrue(done.isFinishing());
    }

    @Test
    public void theOlderPasswordScreenChangesThePasswordWithTheTextedCodeOnly() {
        Store.Account me = loginAs(newAccount("钱医生"));
        ChangePwdActivity change = open(ChangePwdActivity.class);
        View submit = change.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());
        change.findViewById(R.id.send).performClick();
        waitUntil(submit::isEnabled);
        assertEquals("验证码已发送至 " + me.mobile_phone, text(change, R.id.tv_phone));
        assertEquals("重新发送", text(change, R.id.send));

        ((EditText) change.findViewById(R.id.editText1)).setText("wrong");
        ((EditText) change.findViewById(R.id.editText2)).setText("newpass2");
        submit.performClick();
        assertEquals("网络错误，请稍后重试", waitForToast());
        ((EditText) change.findViewById(R.id.editText2)).setText("888888");
        submit.performClick();
        assertEquals("新密码不能为888888", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", me.password);

        ShadowToast.reset();
        ((EditText) change.findViewById(R.id.editText1)).setText(server.lastCaptcha(me.mobile_phone));
        ((EditText) change.findViewById(R.id.editText2)).setText("newpass2");
        submit.performClick();
        assertEquals("修改成功", waitForToast());
        assertEquals("newpass2", me.password);
        assertFalse(submit.isEnabled());
        assertEquals("发送验证码", text(change, R.id.send));
    }

    @Test
    public void aFavoritedPostShowsAndATapOpensItsDetails() throws IOException {
        Store.Account me = loginAs(newAccount("孙医生"));
        int id = QuanziApi.addPost(me, "今天门诊很忙");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url("/api/v1/activity/" + id)).openConnection();
        c.setRequestProperty(Login.HEADER_LOGIN, me.mobile_phone);
        c.setRequestProperty(Login.HEADER_TOKEN, me.token);
        Post post;
        try (InputStream in = c.getInputStream()) {
            post = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Post.class);
        }
        FavoriteActivity host = open(FavoriteActivity.class);
        FavoritePostActivity.startInstance(host, post);
        FavoritePostActivity favorite = next(host, FavoritePostActivity.class);
        ListView list = favorite.findViewById(R.id.list_view);
        assertEquals(1, rows(list));
        assertEquals("今天门诊很忙", rowText(list, 0, R.id.text));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.text).performClick();
        assertEquals(id, next(favorite, PostDetailsActivity.class).getIntent().getIntExtra("postID", 0));
    }
}
