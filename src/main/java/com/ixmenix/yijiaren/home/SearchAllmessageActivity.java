/*
 * Shows search results for a category and query in a list, and opens the detail screen for a
 * tapped item. onCreate reads the category, query and title from Intent extras. loaddata then
 * posts them to the search endpoint and hands the parsed supplies list to the adapter. Every tap
 * opens mainServiceActivity with the item id and the fixed target type "Demand".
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
import com.ixmenix.yijiaren.bean.YouQiu;
import com.ixmenix.yijiaren.bean.youqiubiyinResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

/**
 * 搜索到的信息转发页面
 */
public class SearchAllmessageActivity extends BaseActivity {

	private SeekAdpater mAdpter;
	private String msupply_type;
	private String type;
	/**
	 * Fixed type sent along with every tapped item's id.
	 */
	private String target_type = "Demand";
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView listview = (ListView) findViewById(R.id.list_view);
		mAdpter = new SeekAdpater(this);
		listview.setAdapter(mAdpter);
		// The value under the key "suply_type" becomes the request's category parameter, and
		// "type" becomes the query.
		msupply_type = getIntent().getExtras().getString("suply_type");
		type = getIntent().getExtras().getString("type");
		title = getIntent().getExtras().getString("title");
		// 点击跳转
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The position indexes the adapter's current data, the supplies list from the last
				// load.
				YouQiu item = (YouQiu) mAdpter.getItem(position);
				mainServiceActivity.startInstance(getContext(), item.id,
						target_type);
			}
		});
		// The request is asynchronous: the title is set right away, and the list fills only when
		// the response arrives.
		loaddata();
		setTitle(title);
	}

	public void loaddata() {
		waitingDialog.show();
		// Request parameters are category and q, carrying the extras read in onCreate.
		RequestParams params = new RequestParams();
		params.put("category", msupply_type);
		params.put("q", type);

		YiClient.getDefaultClient(getContext()).post(getContext(),
				YiURL.srarchserver_demoa(), params,
				new SimpleJSONResponseHandler(getContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						youqiubiyinResponse res = gson.fromJson(
								response.toString(), youqiubiyinResponse.class);
						// Hands the response's supplies list to the adapter for display.
						mAdpter.setData(res.supplies);
					}

					@Override
					public void onFinish() {
						// The dialog is dismissed here rather than in onSuccess, which only parses
						// and hands over the data.
						super.onFinish();
						waitingDialog.dismiss();
					}
				});
	}
}
