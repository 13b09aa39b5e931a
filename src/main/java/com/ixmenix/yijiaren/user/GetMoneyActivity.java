/*
 * Withdrawal form: the available amount arrives as the "money" string extra. The Alipay account
 * and full name are prefilled from the logged-in user's server profile. shownext validates the
 * three fields and the amount limit, sends a withdraw request, and on success opens
 * RechargeSucceed with the submitted values and closes.
 */
package com.ixmenix.yijiaren.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class GetMoneyActivity extends BaseActivity {
	EditText zfbname, fullname, content;
	/**
	 * money is the available amount from the Intent, and balances is the amount the user asks for.
	 * The other two hold the submitted account and name so the success callback can pass them on.
	 */
	String money, balances, alipay_account, full_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		money = getIntent().getStringExtra("money");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getmoney_my);
		showBackBtn();

		zfbname = (EditText) findViewById(R.id.zfbname);
		fullname = (EditText) findViewById(R.id.fullname);
		content = (EditText) findViewById(R.id.content);

		getUserInfo();

	}

	private void getUserInfo() {
		User u = Login.getLoginUser();
		// The profile is fetched only when the logged-in user has an id. Otherwise the fields
		// start empty.
		if (u.id != null) {
			YiClient.getDefaultClient(this).get(this, YiURL.userInfo(u.id),
					new SimpleJSONResponseHandler(this) {
						@Override
						public void onSuccess(JSONObject response) {
							Gson gson = new Gson();
							User mUser = gson.fromJson(response.toString(),
									User.class);
							if (mUser.alipay != null) {
								zfbname.setText(mUser.alipay);
								// Puts the cursor at the end of the prefilled account text.
								zfbname.setSelection(mUser.alipay.length());
							}
							if (mUser.fullName != null) {
								fullname.setText(mUser.fullName);
							}
						}

						@Override
						public void onFail(int statusCode, String responseString) {
							super.onFail(statusCode, responseString);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}

	public void shownext(View view) {
		balances = content.getText().toString();
		alipay_account = zfbname.getText().toString();
		full_name = fullname.getText().toString();
		// Checks run in order: account, name, amount, then the limit. Only the first failure shows
		// a toast.
		if (alipay_account.equals("")) {
			Toast.makeText(getContext(), "请输入支付宝账号", Toast.LENGTH_SHORT).show();
		} else if (full_name.equals("")) {
			Toast.makeText(getContext(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
		} else if (balances.equals("")) {
			Toast.makeText(getContext(), "请输入提取金额", Toast.LENGTH_SHORT).show();
		} else if (Double.parseDouble(balances) > Double.parseDouble(money)) {
			Toast.makeText(getContext(), "提取金额不能超过已有零钱", Toast.LENGTH_SHORT)
					.show();
		} else {
			waitingDialog.show();
			// The values read at the top of this method are the ones sent here and later passed to
			// RechargeSucceed.
			YiClient.withdraw_requests(getContext(), balances, alipay_account,
					full_name, new SimpleJSONResponseHandler(getContext()) {
						@Override
						public void onSuccess(JSONObject response) {
							RechargeSucceed.startInstance(getContext(),
									balances, alipay_account, full_name);
							finish();
						}

						@Override
						public void onFinish() {
							// The waiting dialog is dismissed in onFinish, not in onSuccess.
							super.onFinish();
							waitingDialog.dismiss();
						}
					});
		}
	}

}
