// Stand-in for the Ping++ payment SDK screen (com.pingplusplus.android.PaymentActivity), which no registry serves.
// No payment service is reached: it reads the charge and closes at once with RESULT_OK, "pay_result" = "fail" (unpaid)
// and an "error_msg" saying why. The app reaches it by intent through the manifest alias .wxapi.WXPayEntryActivity.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	private static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	private static boolean sAnswerPaid;

	/**
	 * For a test's own use only, never app code: true makes the next payments answer "success".
	 */
	public static void answerPaidForTest(boolean paid) {
		sAnswerPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String charge = getIntent().getStringExtra(EXTRA_CHARGE);
		Intent data = new Intent();
		if (sAnswerPaid && charge != null) {
			data.putExtra("pay_result", "success");
		} else {
			data.putExtra("pay_result", "fail");
			data.putExtra("error_msg", charge == null ? "没有支付凭据" : "没有可用的支付服务，未付款");
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
