/*
 * Lets the user top up an account: two dropdown popups pick a fixed amount (10, 20, 30, 50 or 100)
 * and a payment channel, then shownext checks both and zhifu asks the server for a charge. The
 * charge object from the reply goes to a payment activity inside this app's package. Its result
 * arrives in onActivityResult, which reports success or failure for the stored order number back
 * to the server. The fields amount, channel and order_id carry state across these steps, and a
 * shared isTouch flag stops a trigger click from reopening a popup that a touch listener has just
 * closed.
 */
package com.ixmenix.yijiaren.user;

import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.RechargeRes;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.Header;
import org.json.JSONObject;

public class GiveMoneyActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Set when a popup's touch listener dismisses it; the next click on either trigger text then
     * skips opening a popup and clears the flag, so that one click does nothing.
     */
    private boolean isTouch = false;
    private TextView company_text0; // 选择充值类型
    private TextView job_text; // 选择充值金额
    /**
     * Amount popup; a new one is built on each open, and the touch listener sets this field to
     * null when it dismisses it.
     */
    private PopupWindow popupwindow;
    private PopupWindow popupwindow1; // 充值类型的pop
    /**
     * Order number from the charge reply; onActivityResult reports the payment outcome under it,
     * so it must be set before the payment screen returns.
     */
    private String order_id; // 订单号
    /**
     * Stays 0.0 until an amount button is tapped; shownext treats 0.0 as no amount chosen.
     */
    private double amount; // 金额
    private int channel = -1; // 支付渠道：0 支付宝，1 微信支付，-1 未选择
    /**
     * Request code for the payment activity; onActivityResult only acts on results that carry it.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_givemopney);
        showBackBtn();
        initview();

    }

    /**
     * Wires only the two trigger texts to onClick; the popup buttons are wired each time a popup
     * is built.
     */
    public void initview() {
        job_text = (TextView) findViewById(R.id.job_text);
        job_text.setOnClickListener(this);

        company_text0 = (TextView) findViewById(R.id.company_text0);
        company_text0.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {

        // One handler serves both trigger texts and every popup button, telling them apart by view
        // id.
        switch (view.getId()) {
            case R.id.job_text:// 选择充值金额
                // Builds and shows a fresh popup on each open, unless the touch listener has just
                // closed one.
                if (isTouch == false) {
                    initmPopupWindowView();

                    popupwindow.showAsDropDown(view, 0, 0);

                }
                // Cleared on every trigger click, so only the single click after a touch dismissal
                // is skipped.
                isTouch = false;
                break;
            // Each amount button shows its label, stores the matching amount and closes the popup
            // it sits in; for example, button4 sets amount to 30.
            case R.id.button2:
                job_text.setText("10 元");
                amount = 10;
                popupwindow.dismiss();

                break;
            case R.id.button3:
                job_text.setText("20 元");
                amount = 20;
                popupwindow.dismiss();
                break;
            case R.id.button4:
                job_text.setText("30 元");
                amount = 30;
                popupwindow.dismiss();
                break;
            case R.id.button5:
                job_text.setText("50 元");
                amount = 50;
                popupwindow.dismiss();
                break;
            case R.id.button6:
                job_text.setText("100 元");
                amount = 100;
                popupwindow.dismiss();
                break;
            case R.id.company_text0:
                if (isTouch == false) {
                    initmPopupWindowView0();
                    popupwindow1.showAsDropDown(view, 0, 0);

                }
                isTouch = false;
                break;
            case R.id.type1:
                // Channel 0 or 1 is what the charge request receives; -1 means no channel has been
                // chosen yet.
                channel = 0;
                company_text0.setText("支付宝");
                popupwindow1.dismiss();
                break;

            case R.id.type2:
                channel = 1;
                company_text0.setText("微信支付");
                popupwindow1.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the amount popup when its content view gets a touch, sets the field to null and sets
     * isTouch; returning false leaves the event unconsumed.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
                popupwindow = null;
                isTouch = true;
            }
            return false;
        }
    };

    /**
     * Inflates the amount layout into a wrap-content popup that closes on outside touches and
     * routes its five buttons to onClick; the caller then shows it.
     */
    public void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(R.layout.money_pop, null, false);
        popupwindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupwindow.setOutsideTouchable(true);
        customView.setOnTouchListener(onTouchListener);


        LinearLayout tv1 = (LinearLayout) customView.findViewById(R.id.button2);
        LinearLayout tv2 = (LinearLayout) customView.findViewById(R.id.button3);
        LinearLayout tv3 = (LinearLayout) customView.findViewById(R.id.button4);
        LinearLayout tv4 = (LinearLayout) customView.findViewById(R.id.button5);
        LinearLayout tv5 = (LinearLayout) customView.findViewById(R.id.button6);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
    }

    /**
     * Works like the amount popup, but builds the two channel buttons and uses its own field and
     * touch listener.
     */
    public void initmPopupWindowView0() {
        View customView = getLayoutInflater().inflate(R.layout.tpye_pop, null,
                false);
        popupwindow1 = new PopupWindow(customView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupwindow1.setOutsideTouchable(true);
        customView.setOnTouchListener(onTouchListener0);


        LinearLayout tv1 = (LinearLayout) customView.findViewById(R.id.type1);
        LinearLayout tv2 = (LinearLayout) customView.findViewById(R.id.type2);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
    }

    /**
     * Same as onTouchListener, but for the channel popup.
     */
    View.OnTouchListener onTouchListener0 = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (popupwindow1 != null && popupwindow1.isShowing()) {
                popupwindow1.dismiss();
                popupwindow1 = null;
                isTouch = true;
            }
            return false;
        }
    };


    /**
     * Checks the amount first, then the channel, and shows a toast for the first one missing; a
     * charge is requested only when both are set.
     */
    public void shownext(View v) {
        if (amount == 0.0) {
            Toast.makeText(getContext(), "请选择充值金额", Toast.LENGTH_SHORT).show();
        } else if (channel == -1) {
            Toast.makeText(getContext(), "请选择充值方式", Toast.LENGTH_SHORT).show();
        } else {
            zhifu();
        }

    }
    public void zhifu(){
        // The device IP is sent with the charge request; the phone number is only logged.
        String ipAddress = getLocalIpAddress();
        String head = Login.getMobilePhone(this);

        LogD("ipAddress:"+ipAddress);
        LogD("head:"+head);

        YiClient.zhifu(this, this.amount, "医家人充值", "医家人充值", this.channel, ipAddress,
                new SimpleJSONResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        RechargeRes re = gson.fromJson(response.toString(), RechargeRes.class);

                        // Saved so that onActivityResult can report the outcome under this order
                        // number.
                        order_id = re.ping.order_no;
                        // The "ping" object is read again from the raw reply as a JsonObject and
                        // passed on as a string in the charge extra.
                        JsonObject jsonObject = Utils.getJsonObject(response.toString(), "ping");
                        // 调用Ping++ SDK
                        Intent intent = new Intent();
                        String packageName = getPackageName();
                        // The payment screen is addressed by class name under this app's package,
                        // so a class must exist at packageName.wxapi.WXPayEntryActivity.
                        ComponentName componentName = new ComponentName(packageName,
                                packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", jsonObject.toString());

                        // The outcome comes back in onActivityResult under REQUEST_CODE_PAYMENT.
                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * Uses the Wi-Fi address when there is one; otherwise it tries the first non-loopback IPv4
     * address from getIpAddress.
     */
    private String getLocalIpAddress(){
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // Zero means there is no Wi-Fi address; if getIpAddress also returns null, the code falls
        // through and formats the zero as 0.0.0.0.
        if (ipAddress == 0) {
            String ip = getIpAddress();
            if (ip != null) {
                return ip;
            }
        }
        // The int holds the first octet in its lowest byte, so the bytes are read from low to
        // high: 0x0101A8C0 gives 192.168.1.1.
        return String.format("%d.%d.%d.%d",(ipAddress & 0xff),(ipAddress >> 8 & 0xff),(ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff));
    }

    /**
     * Returns the first non-loopback IPv4 address of the first interface that has one. Returns
     * null when none is found or listing the interfaces fails.
     */
    public String getIpAddress() {
        try {
            // Returns from inside the inner loop, so the order of the interfaces decides which
            // address is returned.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            // A listing failure is only logged and then falls through to null.
            LogD(ex.toString());
        }
        return null;
    }




    // 此方法就是让用户在支付完成后结束Activity或者进行其他操作
    // 获取支付结果信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Other result codes are ignored, so the server gets no report for them.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                // Any pay_result value other than success is reported to the server as failure.
                if(result.equals("success")){
                    // The toast appears and the screen closes only after the server accepts the
                    // success report; if the report fails, the user stays on this screen.
                    YiClient.recharge_results(getContext(), order_id, "success", new SimpleJSONResponseHandler(getContext()) {
                        @Override
                        public void onSuccess(JSONObject response) {

                            Toast.makeText(getContext(), "充值成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFail(int statusCode, String error_msg) {
                            super.onFail(statusCode, error_msg);
                        }
                    });
                }else {
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    // After the failure report the screen stays open, and a successful reply shows
                    // nothing.
                    YiClient.recharge_results(getContext(), order_id, "failure", new SimpleJSONResponseHandler(getContext()) {
                        @Override
                        public void onSuccess(JSONObject response) {

                        }

                        @Override
                        public void onFail(int statusCode, String error_msg) {
                            super.onFail(statusCode, error_msg);
                        }
                    });
                }

            }
        }
    }
}
