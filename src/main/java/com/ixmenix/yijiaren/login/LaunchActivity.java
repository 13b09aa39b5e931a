package com.ixmenix.yijiaren.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;

/**
 * The launcher. A saved login goes straight on to the splash screen; without one the user picks
 * log-in or register.
 */
public class LaunchActivity extends BaseActivity {

    /**
     * Called with plain Contexts (the 4012 handlers, logout), so it starts a new task and clears
     * the old one: the launch screen is then the only screen left.
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads the login saved by Login.login, so the screens after the splash find the user.
        if (Login.isPreviouslyLogined(this)) {
            SplashActivity.startInstance(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_launch);
    }

    public void onClickLogin(View v) {
        LoginActivity.startInstance(getContext());
    }

    public void onClickRegister(View v) {
        RegisterActivity.startInstance(getContext());
    }
}
