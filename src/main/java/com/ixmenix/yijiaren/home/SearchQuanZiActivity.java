/*
 * Shows the boardrooms that match a search term passed in the "quanzitype" extra. onCreate
 * attaches a TopSearchQuanziadpater to the list, reads the term, then calls loadquanzidarta. That
 * method posts the term as "q" and hands the parsed boardrooms to the adapter. A tap passes the
 * row position to the adapter's openMeeting. The waiting dialog is shown before the request and
 * closed in onFinish.
 */
package com.ixmenix.yijiaren.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.FriendsBoardrooms;
import com.ixmenix.yijiaren.meeting.TopSearchQuanziadpater;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class SearchQuanZiActivity extends BaseActivity {

	private String quanzitype;
	private TopSearchQuanziadpater mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView list = (ListView) findViewById(R.id.list_view);
		mAdapter = new TopSearchQuanziadpater(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(mItemClickListener);
		// Read before loadquanzidarta runs because the request sends this field as "q"; if the
		// extra is missing, the field is null.
		quanzitype = getIntent().getStringExtra("quanzitype");
		loadquanzidarta();
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAdapter.openMeeting(position);
		}

	};
	
	public void loadquanzidarta() {
		waitingDialog.show();
		RequestParams params = new RequestParams();
		params.put("q", quanzitype);
		YiClient.getDefaultClient(getContext()).post(getContext(),
				YiURL.getquanziinfo(), params,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						FriendsBoardrooms res = gson.fromJson(
								response.toString(),
								FriendsBoardrooms.class);
						// Gson maps the response onto FriendsBoardrooms by field name, and only
						// its boardrooms list goes to the adapter, replacing what it showed.
						mAdapter.setData(res.boardrooms);
					}

					@Override
					public void onFinish() {
						// The dialog is closed in the finish callback rather than in onSuccess, so
						// it does not depend on the request succeeding.
						super.onFinish();
						waitingDialog.dismiss();
					}
				});
	}
}
