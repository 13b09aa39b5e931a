package com.ixmenix.yijiaren.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

/**
 * Second step of registering: the number checked by RegisterActivity gets a captcha, then the
 * captcha, name, password and an optional referrer make the account.
 */
public class PhoneNumberConfirmActivity extends BaseActivity {

    private static final String EXTRA_PHONE = "phone";

    private String phone;
    private TextView text_view_tip;
    private Button button_send;
    private EditText edit_text_captcha;
    private EditText edit_text_name;
    private EditText edit_text_password;
    private EditText edit_text_referrer;

    /**
     * While it runs the send button is disabled and shows the seconds left.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            button_send.setText(getString(R.string.resend) + "(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            button_send.setText(R.string.resend);
            button_send.setEnabled(true);
        }
    };

    public static void startInstance(Context context, String phone) {
        Intent intent = new Intent(context, PhoneNumberConfirmActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_confirm);
        showBackBtn();

        phone = getIntent().getStringExtra(EXTRA_PHONE);
        text_view_tip = (TextView)findViewById(R.id.tv_phone);
        button_send = (Button)findViewById(R.id.send);
        edit_text_captcha = (EditText)findViewById(R.id.captcha);
        edit_text_name = (EditText)findViewById(R.id.name);
        edit_text_password = (EditText)findViewById(R.id.password);
        edit_text_referrer = (EditText)findViewById(R.id.referrer);

        // The number was just checked as free, so the first captcha goes out at once.
        sendCaptcha(null);
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    public void sendCaptcha(View v) {
        button_send.setEnabled(false);
        countDownTimer.start();
        YiClient.sendCaptcha(getContext(), phone, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                text_view_tip.setText(Html.fromHtml(getString(R.string.change_pwd_code_tip_format, phone)));
            }
        });
    }

    public void submit(View v) {
        String captcha = edit_text_captcha.getText().toString().trim();
        String name = edit_text_name.getText().toString().trim();
        String password = edit_text_password.getText().toString();
        String referrer = edit_text_referrer.getText().toString().trim();
        if(captcha.equals("")) {
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        }else if(name.equals("")) {
            Toast.makeText(getContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
        }else if(password.equals("")) {
            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        }else {
            waitingDialog.show();
            // An empty referrer is sent as null, so sign_up leaves the key out.
            YiClient.sign_up(getContext(), name, phone, password, captcha, referrer.equals("") ? null : referrer,
                    new SimpleJSONResponseHandler(getContext()) {
                @Override
                public void onSuccess(JSONObject response) {
                    Toast.makeText(getContext(), "注册成功", Toast.LENGTH_SHORT).show();
                    // An answer with a token is already a login; otherwise the user logs in with
                    // the new password.
                    if(response.has("authentication_token")) {
                        LoginActivity.loginWith(getContext(), phone, response.toString());
                    }else {
                        LoginActivity.startInstance(getContext());
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    waitingDialog.dismiss();
                }
            });
        }
    }
}
