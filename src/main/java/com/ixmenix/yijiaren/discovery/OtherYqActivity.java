/*
 * Shows a list of entries for one id. They are fetched through YiClient.youqiubiyin with supply
 * type "Service" and displayed by an OtherYqAdpater. onCreate picks the id and passes it to
 * reloadData. reloadData shows a waiting dialog until the handler's onFinish runs.
 */
package com.ixmenix.yijiaren.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.youqiubiyinResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class OtherYqActivity extends BaseActivity {
	private ListView listView;
	private OtherYqAdpater mAdapter;
	private String supply_type = "Service";
	public static String yqid;
	/**
	 * The id goes through a static field and an intent extra. It must be set before the activity
	 * starts, and a later call replaces it.
	 */
	public static void startInstance(Context context, String youqiuId) {
		yqid = youqiuId;
		Intent intent = new Intent(context, OtherYqActivity.class);
		intent.putExtra("yqid", youqiuId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		enableBackBtn(true);
		listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new OtherYqAdpater(this);
		listView.setAdapter(mAdapter);
		String id = getIntent().getStringExtra("yqid");
		// The intent extra takes priority. The static yqid is used only when the extra is missing.
		reloadData(id != null ? id : yqid);
	}

	public void reloadData(String id) {
		waitingDialog.show();
		Login.getLoginUser();
		// Integer.parseInt needs id to be a decimal integer string. A null or non-numeric id
		// throws NumberFormatException before any request is sent.
		YiClient.youqiubiyin(this.getContext(), "1", supply_type,
				Integer.parseInt(id), new SimpleJSONResponseHandler(
						this.getContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						youqiubiyinResponse res = gson.fromJson(
								response.toString(), youqiubiyinResponse.class);
						// Replaces the adapter's whole list with the supplies from the reply.
						mAdapter.setData(res.supplies);

					}

					@Override
					public void onFinish() {
						waitingDialog.dismiss();
						super.onFinish();

					}
				});
	}
}
