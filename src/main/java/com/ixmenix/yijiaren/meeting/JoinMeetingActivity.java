/*
 * Lets the user join a meeting by entering its id and password, with the id prefilled when the
 * starting intent carries one. The enter handler shows the waiting dialog and sends both fields to
 * join_boardroom. The reply's success flag decides whether a success toast appears and the screen
 * closes, or a failure toast appears and the screen stays. onFinish dismisses the dialog after
 * every outcome.
 */
package com.ixmenix.yijiaren.meeting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class JoinMeetingActivity extends BaseActivity {

    private EditText edit_meeting_id;
    private EditText edit_text_password;
    /**
     * Optional intent extra whose value is placed in the meeting id field.
     */
    public static final String ExtraMeetingId = "meetingId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_meeting);
        showBackBtn();

        edit_meeting_id = (EditText) findViewById(R.id.edit_meeting_id);
        edit_text_password = (EditText) findViewById(R.id.edit_text_password);
        String ame_meeting_id = getIntent().getStringExtra(ExtraMeetingId);
        // The field is left empty when no id was passed.
        if (ame_meeting_id != null) {
            edit_meeting_id.setText(ame_meeting_id);
        }
    }

    public void onClickEnterMeeting(View v) {
        // Shown before the request starts. It is dismissed in onFinish whether the request
        // succeeds or fails.
        waitingDialog.show();
        String id = edit_meeting_id.getText().toString();
        String password = edit_text_password.getText().toString();

        YiClient.join_boardroom(getContext(), id, password, new SimpleJSONResponseHandler(getContext()) {

            @Override
            public void onSuccess(JSONObject response) {
                LogD(response.toString());
                // optBoolean returns false when success is missing or not a boolean. A reply
                // without a true flag therefore counts as a failure, and the screen stays open.
                if(response.optBoolean("success")){
                    Toast.makeText(getContext(),"加入成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText( getContext(),"加入失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }

        });
    }

}
