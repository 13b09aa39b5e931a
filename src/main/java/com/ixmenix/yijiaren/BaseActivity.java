package com.ixmenix.yijiaren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the app's screens. onCreate sets no content, so subclasses may still call
 * requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shown around requests and dismissed in their onFinish. It exists from the end of
     * super.onCreate on. A screen embedded in an ActivityGroup has no window token of its own, so
     * the dialog is built on the parent there.
     */
    public ProgressDialog waitingDialog;

    /**
     * Set by enableBackBtn once the custom action bar is in place; setTitle then updates its
     * app_title.
     */
    protected boolean mIsBackBtnEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitingDialog = new ProgressDialog(getParent() != null ? getParent() : this);
        waitingDialog.setMessage("请稍候...");
        waitingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns this activity. Safe to call from field initialisers.
     */
    public Activity getContext() {
        return this;
    }

    public void showBackBtn() {
        enableBackBtn(true);
    }

    /**
     * Replaces the action bar's title with the custom view R.layout.action_bar: app_title shows
     * the screen title and back_button finishes the screen. Nothing happens without an action bar.
     */
    protected void enableBackBtn(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (enable) {
            mIsBackBtnEnabled = true;
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar);

            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.app_title);
            title.setText(getTitle());
            ImageButton backButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mIsBackBtnEnabled = false;
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Keeps the custom action bar's app_title in step with setTitle, also when a subclass's own
     * enableBackBtn put the custom view in place.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mIsBackBtnEnabled) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null && actionBar.getCustomView() != null) {
                View titleView = actionBar.getCustomView().findViewById(R.id.app_title);
                if (titleView instanceof TextView) {
                    ((TextView) titleView).setText(title);
                }
            }
        }
    }

    public void LogD(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
