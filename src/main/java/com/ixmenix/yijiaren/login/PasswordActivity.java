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
import com.ixmenix.yijiaren.util.ToastUtils;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

/**
 * Sets a new password with an SMS captcha sent to the given number: "修改密码" from the settings,
 * "找回密码" from the login screen.
 */
public class PasswordActivity extends BaseActivity {

    private static final String EXTRA_PHONE = "mobile_phone";
    private static final String EXTRA_TITLE = "title";

    private String phone;
    private TextView text_view_tip;
    private EditText edit_text_captcha;
    private EditText edit_text_password;
    private Button button_send;
    private View button_submit;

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

    public static void startInstance(Context context, String mobilePhone, String title) {
        Intent intent = new Intent(context, PasswordActivity.class);
        intent.putExtra(EXTRA_PHONE, mobilePhone);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_change_pwd);
        showBackBtn();
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        phone = getIntent().getStringExtra(EXTRA_PHONE);
        text_view_tip = (TextView)findViewById(R.id.tv_phone);
        text_view_tip.setVisibility(View.GONE);
        edit_text_captcha = (EditText)findViewById(R.id.editText1);
        edit_text_password = (EditText)findViewById(R.id.editText2);
        button_send = (Button)findViewById(R.id.send);
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_send.setEnabled(false);
                countDownTimer.start();
                YiClient.sendCaptcha(getContext(), phone, new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        text_view_tip.setVisibility(View.VISIBLE);
                        text_view_tip.setText(Html.fromHtml(getString(R.string.change_pwd_code_tip_format, phone)));
                        // Submit is enabled only once a captcha has been sent.
                        button_submit.setEnabled(true);
                    }
                });
            }
        });
        button_submit = findViewById(R.id.submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String captcha = edit_text_captcha.getText().toString().trim();
                String password = edit_text_password.getText().toString();
                if(captcha.equals("")) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }else if(password.equals("")) {
                    Toast.makeText(getContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
                }else {
                    waitingDialog.show();
                    YiClient.update_password_with_sms_captcha(getContext(), phone, captcha, password,
                            new SimpleJSONResponseHandler(getContext()) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            ToastUtils.showMessageShort(getContext(), R.string.change_success);
                            finish();
                        }

                        @Override
                        public void onFinish() {
                            waitingDialog.dismiss();
                        }
                    });
                }
            }
        });
        button_submit.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }
}
