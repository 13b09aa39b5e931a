/*
 * Sends a phone number typed by the user as an invitation. The button checks the text with
 * Utils.matchesPhoneNum, then posts a JSON body holding the number as "recipient_id" to the invite
 * URL with the user's token. Otherwise it shows a short toast asking for a valid number.
 */
package com.ixmenix.yijiaren.yimai;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleHttpResponseHandler;
import com.ixmenix.yijiaren.util.ToastUtils;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiURL;

public class InviteFriendsActivity extends BaseActivity {
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_invite_friends);
        showBackBtn();
        mEditText = (EditText) findViewById(R.id.edittext);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = mEditText.getText().toString();
                if (Utils.matchesPhoneNum(s)) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("recipient_id", mEditText.getText().toString());
                    // The post is asynchronous, and this click handler adds no success handling of
                    // its own; the field is not cleared.
                    HttpManager.postWithToken(
                            InviteFriendsActivity.this
                            , YiURL.invitephone()
                            , HttpManager.getJsonEntity(jsonObject.toString())
                            , new SimpleHttpResponseHandler(InviteFriendsActivity.this));
                } else {
                    ToastUtils.showMessageShort
                            (InviteFriendsActivity.this, R.string.input_enter_valid_phone_number);
                }
            }
        });
    }
}
