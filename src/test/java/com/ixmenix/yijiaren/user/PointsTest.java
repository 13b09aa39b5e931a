package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PointsTest extends WalletTestSupport {

    @Test
    public void myPointsShowAndTheirHistoryListsEachChange() {
        Store.Account me = loginAs(newAccount("王护士"));
        Store.Account friend = newAccount("李药师");
        ContactsApi.befriend(me, friend);
        setPoints(friend, 100);
        post(friend, "/api/v1/exchanges/giveaway", "user_id=" + me.id + "&points=40&code=");

        MyJiFenActivity jifen = Robolectric.buildActivity(MyJiFenActivity.class).setup().get();
        waitUntil(() -> text(jifen, R.id.points).equals("40"));

        PointsHistoryActivity history = Robolectric.buildActivity(PointsHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 1);
        assertEquals("李药师赠送积分", rowText(list, 0, R.id.action));
        assertEquals("40分", rowText(list, 0, R.id.amount));
    }

    @Test
    public void pointsToMoneyAndMoneyBackChangeBothSides() {
        Store.Account me = loginAs(newAccount("王护士"));
        setPoints(me, 500);
        ActivityController<MyJiFenActivity> controller = Robolectric.buildActivity(MyJiFenActivity.class).setup();
        MyJiFenActivity jifen = controller.get();
        waitUntil(() -> text(jifen, R.id.points).equals("500"));

        jifen.findViewById(R.id.duihuan_btn2).performClick();
        JifentomoneyActivity toMoney = next(jifen, JifentomoneyActivity.class);
        waitUntil(() -> text(toMoney, R.id.howmuch).equals("可兑换 5.00 元"));
        ((EditText) toMoney.findViewById(R.id.edittext)).setText("300");
        tap(toMoney, "立即兑换");
        waitUntil(() -> dialogMessage().equals("恭喜您兑换成功,您的账户余额为3.0元"));
        waitUntil(() -> text(toMoney, R.id.text_view_1).equals("我的积分：200"));
        controller.pause().resume();
        waitUntil(() -> text(jifen, R.id.points).equals("200"));

        jifen.findViewById(R.id.duihuan_btn1).performClick();
        HongBaoActivity toPoints = next(jifen, HongBaoActivity.class);
        waitUntil(() -> text(toPoints, R.id.text_view_1).equals("我的余额：3.00 元"));
        ((EditText) toPoints.findViewById(R.id.edittext)).setText("1.5");
        tap(toPoints, "立即兑换");
        waitUntil(() -> text(toPoints, R.id.text_view_1).equals("我的余额：1.50 元"));
        assertEquals("恭喜您兑换成功,您的剩余积分为350分", dialogMessage());
        assertEquals(350, points(me));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(toPoints::isFinishing);
    }

    @Test
    public void exchangesBeyondWhatOneHasOrEmptyAreRefused() {
        Store.Account me = loginAs(newAccount("王护士"));
        setPoints(me, 50);
        JifentomoneyActivity toMoney = Robolectric.buildActivity(JifentomoneyActivity.class).setup().get();
        tap(toMoney, "立即兑换");
        assertEquals("请输入金额", dialogMessage());
        ((EditText) toMoney.findViewById(R.id.edittext)).setText("51");
        tap(toMoney, "立即兑换");
        assertEquals("积分不足", waitForToast());

        ShadowToast.reset();
        HongBaoActivity toPoints = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        ((EditText) toPoints.findViewById(R.id.edittext)).setText("0.01");
        tap(toPoints, "立即兑换");
        assertEquals("余额不足", waitForToast());
        assertEquals(50, points(me));
    }

    @Test
    public void givingPointsToAFriendMovesThem() {
        Store.Account me = loginAs(newAccount("王护士"));
        Store.Account friend = newAccount("李药师");
        ContactsApi.befriend(me, friend);
        setPoints(me, 100);
        AwardPointsActivity award = awardScreen(friend);
        waitUntil(() -> text(award, R.id.text_view_1).equals("100"));
        ((EditText) award.findViewById(R.id.edittext)).setText("30");
        ((EditText) award.findViewById(R.id.edittext_2)).setText("谢谢指导");
        tap(award, "确定赠送");
        assertEquals("赠送成功", waitForToast());
        assertTrue(award.isFinishing());
        assertEquals(70, points(me));
        assertEquals(30, points(friend));
    }

    @Test
    public void givingMoreThanOneHasOrToAStrangerIsRefused() {
        Store.Account me = loginAs(newAccount("王护士"));
        Store.Account friend = newAccount("李药师");
        ContactsApi.befriend(me, friend);
        setPoints(me, 20);
        AwardPointsActivity award = awardScreen(friend);
        ((EditText) award.findViewById(R.id.edittext)).setText("21");
        tap(award, "确定赠送");
        assertEquals("积分不足", waitForToast());
        assertFalse(award.isFinishing());

        ShadowToast.reset();
        AwardPointsActivity toStranger = awardScreen(newAccount("赵医生"));
        ((EditText) toStranger.findViewById(R.id.edittext)).setText("5");
        tap(toStranger, "确定赠送");
        assertEquals("只能赠送给好友", waitForToast());
        assertEquals(20, points(me));
        assertEquals(0, points(friend));
    }

    /** The screen as a friend's profile opens it ("送积分"). */
    private static AwardPointsActivity awardScreen(Store.Account to) {
        Intent intent = new Intent(app(), AwardPointsActivity.class).putExtra("userid", String.valueOf(to.id));
        return Robolectric.buildActivity(AwardPointsActivity.class, intent).setup().get();
    }
}
