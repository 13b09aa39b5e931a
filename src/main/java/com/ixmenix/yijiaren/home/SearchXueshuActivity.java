/*
 * Searches health articles for the term in the "xueshu" extra and opens a tapped one in
 * WebNewsActivity. loadnews posts the term as "q" with a fixed category. It stores the returned
 * news list in notices and gives that same list to HomenewAdpter. Because both use one list, a row
 * position indexes notices directly.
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
import com.ixmenix.yijiaren.bean.Notice;
import com.ixmenix.yijiaren.bean.NoticeResponse;
import com.ixmenix.yijiaren.user.WebNewsActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class SearchXueshuActivity extends BaseActivity {

	private HomenewAdpter mAdapter;
	private String health;
	/**
	 * Shared by the response handler and the click listener, and holds the same list object the
	 * adapter shows; it stays null until the first response is parsed.
	 */
	private List<Notice> notices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView list = (ListView) findViewById(R.id.list_view);
		mAdapter = new HomenewAdpter(this);
		list.setAdapter(mAdapter);
		health = getIntent().getStringExtra("xueshu");
		loadnews();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WebNewsActivity.startInstance(getContext(),
						notices.get(position).id + "", "学术文章",notices.get(position).link, notices.get(position).content);
			}
		});
	}

	public void loadnews() {
		waitingDialog.show();
		RequestParams params = new RequestParams();
		params.put("q", health);
		// The category is a constant, so only the search term differs between launches.
		params.put("category", "health");
		YiClient.getDefaultClient(getContext()).post(getContext(),
				YiURL.gethangyeinfo(), params,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						NoticeResponse res = gson.fromJson(response.toString(),
								NoticeResponse.class);
						// Stored before setData so the click listener and the adapter share one
						// list.
						notices = res.news;
						mAdapter.setData(notices);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						waitingDialog.dismiss();
					}
				});
	}
}
