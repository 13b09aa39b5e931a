/*
 * Lists supply entries for a type given in the intent extras and opens a detail screen for a
 * tapped entry. onCreate reads the "suply_type", "type" and "title" extras and sets the title.
 * loaddata then asks YiClient.needserver for that type and gives the response's supplies list to a
 * SeekAdpater. A tap looks up the YouQiu at that position and starts mainServiceActivity with its
 * id and the fixed target type.
 */
package com.ixmenix.yijiaren.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.YouQiu;
import com.ixmenix.yijiaren.bean.youqiubiyinResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {
	private String type;
	private SeekAdpater mAdpter;
	private String msupply_type;
	private String title;
	/**
	 * Sent unchanged as the target type for every tapped row.
	 */
	private String target_type = "Demand";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView list = (ListView) findViewById(R.id.list_view);
		mAdpter = new SeekAdpater(this);
		list.setAdapter(mAdpter);
		// Unlike getStringExtra, getExtras() returns null when the intent has no extras, so the
		// caller must supply a Bundle.
		msupply_type = getIntent().getExtras().getString("suply_type");
		type = getIntent().getExtras().getString("type");
		title = getIntent().getExtras().getString("title");
		setTitle(title);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the entry's id is taken from the YouQiu the adapter holds at this position.
				YouQiu youqiu = (YouQiu) mAdpter.getItem(position);
				mainServiceActivity.startInstance(getContext(),
						youqiu.id, target_type);
			}
		});

		loaddata();
	}

	public void loaddata() {
		waitingDialog.show();
		YiClient.needserver(getContext(), type,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						youqiubiyinResponse res = gson.fromJson(
								response.toString(), youqiubiyinResponse.class);
						mAdpter.setData(res.supplies);
					}

					@Override
					public void onFinish() {
						// Closes the waiting dialog opened at the start of loaddata once the
						// request ends.
						waitingDialog.dismiss();
						super.onFinish();
					}

					@Override
					public void onFail(int code, String result) {
						super.onFail(code, result);
					}
				});
	}
}
