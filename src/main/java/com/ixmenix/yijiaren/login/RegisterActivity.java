/*
 * Collects a phone number for sign-up and checks it against the server before moving on to
 * PhoneNumberConfirmActivity with that number. submit is the entry point. It first runs
 * checkInputs, which reports only the first local rule that fails, and sends the network request
 * only when every rule passes. Separate click handlers go back, open the login screen or show the
 * user agreement in a web page.
 */
package com.ixmenix.yijiaren.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.user.WebActivity;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.MyAlertDialog;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity {

    /**
     * Bound to R.id.phone in onCreate and read by checkInputs; submit reads the same view again
     * through findViewById.
     */
    private EditText edit_text_username;
    private CheckBox checkbox;

    public static void startInstance(Activity context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        showBackBtn();

        Button button_agreement = (Button)findViewById(R.id.button_agreement);
        // Underlines the agreement button's text by setting its Paint flags.
        button_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        edit_text_username = (EditText)findViewById(R.id.phone);
        checkbox = (CheckBox)findViewById(R.id.checkbox);
    }

    public void submit(View v) {
        // Declared final so the response handler below can pass this exact string to the
        // confirmation screen.
        final String phone = ((EditText) findViewById(R.id.phone)).getText().toString();
        if(this.checkInputs()) {
            RequestParams params = new RequestParams();
            params.put("mobile_phone", phone);
            // The reply body is only searched for the text "false": any body that contains it
            // opens the confirmation step, and every other body shows the invalid-or-registered
            // toast.
            YiClient.get(YiURL.checkPhoneNum(), params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    if(response.contains("false")) {
                        PhoneNumberConfirmActivity.startInstance(getContext(), phone);
                    }else {
                        Toast.makeText(getContext(), "手机号无效或已注册", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String response, Throwable throwable) {
                    // HTTP or network failures only show a retry-later toast, and the user stays
                    // on this screen.
                    Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * Rules run in this order: not empty, exactly 11 characters, starting with "1", agreement
     * ticked. Only the first rule that fails is shown. For example, "2345678901" has 10
     * characters, so it reports the length error and the prefix rule is never checked. The method
     * returns true only when every rule passes.
     */
    private boolean checkInputs() {
        String phone = edit_text_username.getText().toString();
        MyAlertDialog my_dialog = new MyAlertDialog(this);
        boolean result = false;

        if(phone.equals("")) {
            my_dialog.setText("您输入的手机号为空", "重新输入");
            my_dialog.show();
        }else if(phone.length() != 11) {
            my_dialog.setText("您输入的手机号不是11位", "重新输入");
            my_dialog.show();
        }else if(!phone.startsWith("1")) {
            my_dialog.setText("您输入的手机号错误", "重新输入");
            my_dialog.show();
        }else if(!checkbox.isChecked()) {
            // A missing agreement tick is reported with a short toast, not the dialog that the
            // phone rules use.
            Toast.makeText(getContext(), "请勾选医家人用户协议", Toast.LENGTH_SHORT).show();
        }else {
            result = true;
        }

        return result;
    }

    public void onClickBack(View v) {
        this.finish();
    }

    public void onClickLogin(View v) {
        // Opens the login screen without finishing this one.
        LoginActivity.startInstance(getContext());
    }

    public void onClickAgreement(View v) {
        WebActivity.startInstance(this, "医家人用户协议", "http://www.app.example/user_agreement.html");
    }
}
