/*
 * Edits the user's self-introduction. On create it fetches the logged-in user's profile and puts
 * its showyouself text in the edit box. The menu action returns the edited text to the calling
 * screen with RESULT_OK rather than sending it to the server.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class MymessageActivity extends BaseActivity {

	/**
	 * Extra key under which the caller reads the edited introduction from the result intent.
	 */
	public static final String KEY_Myself = "KEY_Myself";
	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message);
		showBackBtn();
		initview();
		getUserInfo();
		setTitle("个人简介");
	}

	public void initview(){
		editText =(EditText)findViewById(R.id.me_edit);
	}

	private void getUserInfo(){
		User user = Login.getLoginUser();
		// Without a user id no request is made, and the edit box stays empty.
		if (user.id != null) {
			YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id),
				new SimpleJSONResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						User mUser = gson.fromJson(response.toString(), User.class);
						// The fetched text replaces anything typed before the response arrived.
						editText.setText(mUser.showyouself);
					}

				@Override
				public void onFail(int code, String result) {
					super.onFail(code, result);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_comment_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, but only action_comment_add sets a result and closes
		// the screen.
		switch (item.getItemId()) {
		case R.id.action_comment_add:
			Intent intent = new Intent();
			intent.putExtra(KEY_Myself, editText.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
		return true;
	}
}
