/*
 * Sends a request to join a room (圈子) for the logged-in user. The room id comes from the starting
 * intent's "id" extra. The reason field is prefilled with a greeting that uses
 * Login.getLoginUser().uName. The button posts the room id and reason through
 * YiClient.boardroom_apply, and on success the screen shows a toast and finishes.
 */
package com.ixmenix.yijiaren.meeting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class ApplyMeetingActivity extends BaseActivity {

    public static String ExtraUserId = "userId";
    EditText reason;
    Button addfriend_btn;

    private String meetId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shenqing_qz);
        enableBackBtn(true);

        // Read with the literal key "id", not ExtraUserId; it is null when that extra is absent.
        meetId = getIntent().getStringExtra("id");

        reason = (EditText) findViewById(R.id.reason);
        reason.setText("你好，我是" + Login.getLoginUser().uName + "，申请加入圈子");
        // Puts the cursor after the prefilled text so typing adds to it.
        reason.setSelection(reason.getText().toString().length());
        addfriend_btn = (Button) findViewById(R.id.addfriend_btn);
        addfriend_btn.setBackgroundColor(Color.parseColor("#1199Fc"));
        addfriend_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String rea;
                // If the field has been cleared, a default greeting like the prefill is sent
                // instead of an empty reason.
                if (reason.getText() == null || reason.getText().toString().equals("")) {
                    rea = "你好，我是" + Login.getLoginUser().uName + ",申请加入圈子";
                } else {
                    rea = reason.getText().toString();
                }
                YiClient.boardroom_apply(getContext(), meetId,rea , new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Toast.makeText(getContext(), "申请成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the inherited waitingDialog without calling super.onFinish; no
                        // code in this file shows that dialog.
                        waitingDialog.dismiss();
                    }

                    @Override
                    public void onFail(int code, String result) {
                        super.onFail(code, result);
                    }
                });
            }
        });
    }
}
