/*
 * Sends the text typed in the edit box as feedback. Empty input is rejected with a toast, and a
 * waiting dialog covers the request. On success the activity thanks the user and closes.
 */
package com.ixmenix.yijiaren.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		showBackBtn();
	}

	public void submit(View view) {
		String content = ((EditText) findViewById(R.id.edittext)).getText()
				.toString();
		// TextUtils.isEmpty treats both null and "" as empty, so no request goes out for blank
		// input.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "起码说点什么再提交吧", Toast.LENGTH_LONG).show();
		} else {
			// Shown before the request and dismissed in onFinish, which keeps the dialog tied to
			// the request's lifetime.
			waitingDialog.show();
			YiClient.feedback(this, content, "feedback", "0",
					new SimpleJSONResponseHandler(getContext()) {
						@Override
						public void onSuccess(JSONObject response) {
							Toast.makeText(getContext(), "反馈已收到，谢谢", Toast.LENGTH_SHORT)
									.show();
							finish();
						}

						@Override
						public void onFail(int statusCode, String responseString) {
							// Failure handling is left to the base handler, and the activity stays
							// open so the text can be resent.
							super.onFail(statusCode, responseString);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							waitingDialog.dismiss();
						}
					});
		}
	}
}
