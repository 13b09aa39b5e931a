/*
 * Resets the logged-in user's password with an SMS code in two steps. The send button requests a
 * code for the user's stored phone number. The submit button, enabled only after that request
 * succeeds, sends the code together with the new password. A successful change clears both inputs
 * and returns the screen to its starting state.
 */
package com.ixmenix.yijiaren.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleHttpResponseHandler;
import com.ixmenix.yijiaren.util.ToastUtils;
import com.ixmenix.yijiaren.util.YiURL;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class ChangePwdActivity extends BaseActivity {
	private EditText mEditText1;
	private EditText mEditText2;
	private Button   mSendBtn;
	private View     mSubmitBtn;
	private TextView mInfoTextView;
	/**
	 * Becomes true once a code has been requested, so the send button's label changes to resend
	 * only on the first press after each reset.
	 */
	private boolean  mIsSend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_change_pwd);
		showBackBtn();
		mInfoTextView = (TextView)findViewById(R.id.tv_phone);
		mInfoTextView.setVisibility(View.GONE);
		mEditText1 = (EditText)findViewById(R.id.editText1);
		mEditText2 = (EditText)findViewById(R.id.editText2);
		mSendBtn = (Button)findViewById(R.id.send);
		mSendBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(!mIsSend)
					mSendBtn.setText(R.string.resend);
				mIsSend = true;
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("mobile_phone", Login.getLoginUser().mobile_phone);
				StringEntity entity = HttpManager.getJsonEntity(jsonObject.toString());
				HttpManager.post(ChangePwdActivity.this, YiURL.sendCaptchaURL(), entity, new SimpleHttpResponseHandler(ChangePwdActivity.this){
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						mInfoTextView.setVisibility(View.VISIBLE);
						mInfoTextView.setText(Html.fromHtml(ChangePwdActivity.this.getString(R.string.change_pwd_code_tip_format,Login.getLoginUser().mobile_phone)));
						// Submitting stays disabled until the server accepts a code request; the
						// tip naming the phone number appears at the same moment.
						mSubmitBtn.setEnabled(true);
						super.onSuccess(statusCode, headers, responseBody);
					}
				});
			}
		});
		mSubmitBtn = findViewById(R.id.submit);
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = mEditText2.getText().toString();
				// The password 888888 is refused here with a message, and no request is sent.
				if("888888".equals(pwd))
					ToastUtils.showMessageShort(ChangePwdActivity.this, R.string.password_888888);
				else{
					String code = mEditText1.getText().toString();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("mobile_phone", Login.getLoginUser().mobile_phone);
					JsonObject user = new JsonObject();
					user.addProperty("password", pwd);
					// The same text goes in as both password and confirmation, so the screen asks
					// for it only once.
					user.addProperty("password_confirmation", pwd);
					user.addProperty("sms_captcha", code);
					jsonObject.add("user", user);
					StringEntity entity = HttpManager.getJsonEntity(jsonObject.toString());
					HttpManager.put(ChangePwdActivity.this, YiURL.update_password_with_sms_captcha(), null,entity, 
							new SimpleHttpResponseHandler(ChangePwdActivity.this){
						@Override
						public void onSuccess() {
							ToastUtils.showMessageShort(ChangePwdActivity.this, R.string.change_success);
							// Clearing the fields, restoring the send label and disabling submit
							// bring back the state onCreate sets, so the next change needs a new
							// code.
							mEditText1.setText(null);
							mEditText2.setText(null);
							mSendBtn.setText(R.string.send_captcha);
							mSubmitBtn.setEnabled(false);
							mIsSend = false;
						}
					});
				}
			}
		});
		// Disabled at start; within this screen, only the send handler's success callback enables
		// it.
		mSubmitBtn.setEnabled(false);
	}
}
