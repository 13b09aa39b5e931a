package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends WalletTestSupport {

    @After
    public void unpaidAgain() {
        PaymentActivity.answerPaidForTest(false);
    }

    @Test
    public void walletShowsTheBalanceAndWithdrawsWithinIt() {
        Store.Account me = loginAs(newAccount("王护士"));
        giveBalance(me, 5);
        ActivityController<MyQianBaoActivity> controller = Robolectric.buildActivity(MyQianBaoActivity.class).setup();
        MyQianBaoActivity wallet = controller.get();
        waitUntil(() -> text(wallet, R.id.points).equals("5.00"));

        wallet.findViewById(R.id.duihuan_btn2).performClick();
        GetMoneyActivity withdraw = next(wallet, GetMoneyActivity.class);
        ((EditText) withdraw.findViewById(R.id.zfbname)).setText("wang@pay.example");
        ((EditText) withdraw.findViewById(R.id.fullname)).setText("王芳");
        ((EditText) withdraw.findViewById(R.id.content)).setText("2");
        tap(withdraw, "申请提现");
        waitUntil(withdraw::isFinishing);
        RechargeSucceed done = next(withdraw, RechargeSucceed.class);
        assertEquals("wang@pay.example", text(done, R.id.account));
        assertEquals("￥2", text(done, R.id.money));

        controller.pause().resume();
        waitUntil(() -> text(wallet, R.id.points).equals("3.00"));
    }

    @Test
    public void withdrawalsBeyondTheBalanceOrSwitchedOffAreRefused() {
        loginAs(newAccount("王护士"));
        // Tapped before the balance has arrived: the limit is 0, not a crash.
        MyQianBaoActivity wallet = Robolectric.buildActivity(MyQianBaoActivity.class).setup().get();
        wallet.findViewById(R.id.duihuan_btn2).performClick();
        GetMoneyActivity withdraw = next(wallet, GetMoneyActivity.class);
        tap(withdraw, "申请提现");
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.zfbname)).setText("wang@pay.example");
        ((EditText) withdraw.findViewById(R.id.fullname)).setText("王芳");
        ((EditText) withdraw.findViewById(R.id.content)).setText("1");
        tap(withdraw, "申请提现");
        assertEquals("提取金额不能超过已有零钱", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());

        // The server's client config said "0" and MainActivity.getconfig stored it.
        app().getSharedPreferences("SP", 0).edit().putString("Enable_withdraw", "0").commit();
        MyQianBaoActivity closed = Robolectric.buildActivity(MyQianBaoActivity.class).setup().get();
        Button button = closed.findViewById(R.id.duihuan_btn2);
        assertEquals("提现(即将开放)", button.getText().toString());
        assertFalse(button.isClickable());
        app().getSharedPreferences("SP", 0).edit().remove("Enable_withdraw").commit();
    }

    @Test
    public void anUnpaidRechargeIsReportedAndNothingCredited() {
        loginAs(newAccount("王护士"));
        GiveMoneyActivity recharge = pay(20, R.id.type1);
        assertEquals("支付未完成，未充值", waitForToast());
        assertFalse(recharge.isFinishing());
        assertEquals("0.00", balanceShown());
    }

    @Test
    public void aPaidRechargeIsRecordedAndCredited() {
        loginAs(newAccount("王护士"));
        PaymentActivity.answerPaidForTest(true);
        GiveMoneyActivity recharge = pay(20, R.id.type2);
        assertEquals("充值成功", waitForToast());
        assertTrue(recharge.isFinishing());
        assertEquals("20.00", balanceShown());
    }

    @Test
    public void aRechargeNeedsAnAmountAndAChannel() {
        loginAs(newAccount("王护士"));
        GiveMoneyActivity recharge = Robolectric.buildActivity(GiveMoneyActivity.class).setup().get();
        tap(recharge, "去支付");
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.job_text).performClick();
        popupItem(R.id.button2);
        tap(recharge, "去支付");
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void historiesListEveryMovementOfMoney() {
        Store.Account me = loginAs(newAccount("王护士"));
        giveBalance(me, 5);
        post(me, "/api/v1/withdraw_requests", "withdraw_request[balances]=1.5"
                + "&withdraw_request[alipay_account]=wang@pay.example&withdraw_request[full_name]=wang");
        PaymentActivity.answerPaidForTest(true);
        pay(10, R.id.type1);
        assertEquals("充值成功", waitForToast());

        MoneyMainActivity balances = Robolectric.buildActivity(MoneyMainActivity.class).setup().get();
        ListView balanceList = balances.findViewById(R.id.list_view);
        waitUntil(() -> rows(balanceList) == 3);
        assertEquals("支付宝充值", rowText(balanceList, 0, R.id.action));
        assertEquals("10.0元", rowText(balanceList, 0, R.id.amount));
        assertEquals("-1.5元", rowText(balanceList, 1, R.id.amount));
        assertEquals("积分兑换零钱", rowText(balanceList, 2, R.id.action));
        // One's own exchange has no other side to name.
        assertEquals("", rowText(balanceList, 2, R.id.name));

        MoneyJiluActivity recharges = Robolectric.buildActivity(MoneyJiluActivity.class).setup().get();
        ListView rechargeList = recharges.findViewById(R.id.list_view);
        waitUntil(() -> rows(rechargeList) == 1);
        assertEquals("支付宝充值", rowText(rechargeList, 0, R.id.action));
        assertEquals("10.0元", rowText(rechargeList, 0, R.id.amount));

        WithdrawsCashActivity withdraws = Robolectric.buildActivity(WithdrawsCashActivity.class).setup().get();
        ListView withdrawList = withdraws.findViewById(R.id.list_view);
        waitUntil(() -> rows(withdrawList) == 1);
        assertEquals("1.50元", rowText(withdrawList, 0, R.id.amount));
        assertEquals("审核中", rowText(withdrawList, 0, R.id.state));
    }

    /** Recharges yuan (10, 20) through the channel row, up to the payment's answer. */
    private GiveMoneyActivity pay(int yuan, int channel) {
        MyQianBaoActivity wallet = Robolectric.buildActivity(MyQianBaoActivity.class).setup().get();
        wallet.findViewById(R.id.duihuan_btn1).performClick();
        GiveMoneyActivity recharge = next(wallet, GiveMoneyActivity.class);
        recharge.findViewById(R.id.job_text).performClick();
        popupItem(yuan == 10 ? R.id.button2 : R.id.button3);
        recharge.findViewById(R.id.company_text0).performClick();
        popupItem(channel);
        ShadowActivity shadow = shadowOf(recharge);
        while (shadow.getNextStartedActivityForResult() != null) {
            // earlier screens' starts
        }
        tap(recharge, "去支付");
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("com.ixmenix.yijiaren.wxapi.WXPayEntryActivity", started.intent.getComponent().getClassName());
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        assertTrue(payment.isFinishing());
        Intent result = shadowOf(payment).getResultIntent();
        shadow.receiveResult(started.intent, shadowOf(payment).getResultCode(), result);
        return recharge;
    }

    private static void popupItem(int id) {
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    private String balanceShown() {
        MyQianBaoActivity wallet = Robolectric.buildActivity(MyQianBaoActivity.class).setup().get();
        waitUntil(() -> !text(wallet, R.id.points).isEmpty());
        return text(wallet, R.id.points);
    }
}
