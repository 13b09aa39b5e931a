/*
 * Sends a friend request with a message. startInstance passes the target user id and an optional
 * preset reason. onCreate fills the message box from those extras. The button sends the request
 * through YiClient.addFriend, returns the id under KEY_ID with RESULT_OK and closes the screen.
 */
package com.ixmenix.yijiaren.yimai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.YiClient;

public class ApplyFriendActivty extends  BaseActivity{

    Button addfriend_btn;
    EditText reason;
    private String mUserId;
    /**
     * KEY_ID names the result extra returned to the caller, while ExtraUserId names the incoming
     * extra that carries the target id.
     */
    public final static String KEY_ID = "KEY_USER_ID";
    public static String ExtraUserId = "userId";
    public static void startInstance(Context context, String userId,String reason) {
        Intent intent = new Intent(context,ApplyFriendActivty.class);
        intent.putExtra(ExtraUserId, userId);
        intent.putExtra("reason", reason);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_friend);

        enableBackBtn(true);
        mUserId =getIntent().getStringExtra(ExtraUserId);
        reason = (EditText) findViewById(R.id.reason);
        // The default message includes the logged-in user's uName and is replaced whenever the
        // caller passed a non-null reason.
        reason.setText("你好，我是"+ Login.getLoginUser().uName+"，加个好友吧！");
        if (getIntent().getStringExtra("reason") != null) {
            reason.setText(getIntent().getStringExtra("reason"));
        }
        // Moves the cursor to the end of the message so the user can keep typing after it.
        reason.setSelection(reason.getText().toString().length());
        addfriend_btn=(Button)findViewById(R.id.addfriend_btn);
        addfriend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUserId must be a decimal integer string; parseInt throws on null or non-numeric
                // text. The result is set as soon as the addFriend call returns.
                YiClient.addFriend(getContext(), Integer.parseInt(mUserId),reason.getText().toString());
                Intent intent = new Intent();
                intent.putExtra(KEY_ID, mUserId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
