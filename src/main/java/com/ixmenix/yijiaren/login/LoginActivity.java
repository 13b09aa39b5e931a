package com.ixmenix.yijiaren.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private EditText edit_text_phone;
    private EditText edit_text_password;

    public static void startInstance(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Keeps the answer of sign-in (or of a sign-up that carries the login), then opens the main
     * screen. The phone is saved as prefs "SP" name, which the tab screens read; the cached
     * default client is dropped so the next requests carry the new login and token.
     */
    static void loginWith(Activity activity, String phone, String response) {
        Login.login(activity, response);
        SharedPreferences.Editor editor = activity.getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
        editor.putString("name", phone);
        editor.commit();
        YiClient.resetClients();
        MainActivity.startInstance(activity);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        showBackBtn();

        edit_text_phone = (EditText)findViewById(R.id.phone);
        edit_text_password = (EditText)findViewById(R.id.password);
    }

    public void onClickLogin(View v) {
        final String phone = edit_text_phone.getText().toString().trim();
        String password = edit_text_password.getText().toString();
        if(phone.equals("")) {
            Toast.makeText(getContext(), R.string.input_enter_valid_phone_number, Toast.LENGTH_SHORT).show();
        }else if(password.equals("")) {
            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        }else {
            waitingDialog.show();
            // A refused login (wrong password, unknown number) comes back with a non-zero code,
            // and the handler shows the server's message.
            YiClient.sign_in(getContext(), phone, password, getVersionName(), new SimpleJSONResponseHandler(getContext()) {
                @Override
                public void onSuccess(JSONObject response) {
                    loginWith(getContext(), phone, response.toString());
                }

                @Override
                public void onFinish() {
                    waitingDialog.dismiss();
                }
            });
        }
    }

    public void onClickRegister(View v) {
        RegisterActivity.startInstance(getContext());
    }

    /**
     * The captcha goes to the number typed above, so it must be filled in first.
     */
    public void onClickForgetPwd(View v) {
        String phone = edit_text_phone.getText().toString().trim();
        if(phone.length() != 11) {
            Toast.makeText(getContext(), R.string.input_enter_valid_phone_number, Toast.LENGTH_SHORT).show();
        }else {
            PasswordActivity.startInstance(getContext(), phone, "找回密码");
        }
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
