/*
 * Shows a list of notices requested with the arguments 1 and health, and opens a tapped notice's
 * link and thumbnail in WebNewsActivity under the title 学术文章. A waiting dialog is shown while the
 * request runs. The options menu adds a search action that opens SearchAllActivity with code 3.
 */
package com.ixmenix.yijiaren.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Notice;
import com.ixmenix.yijiaren.bean.NoticeResponse;
import com.ixmenix.yijiaren.discovery.SearchAllActivity;
import com.ixmenix.yijiaren.user.WebNewsActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONObject;

public class healthonlineActivity extends BaseActivity {

	private XueShueAdpater mAdpater;
	
	/**
	 * Notices from the last successful response, matching the adapter's rows by position.
	 */
	private List<Notice> notices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdpater = new XueShueAdpater(this);
		listView.setAdapter(mAdpater);

		fetchNotices();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Concatenating with an empty string turns a null thumb_s into the text null
				// instead of passing null, and trim removes surrounding spaces.
				WebNewsActivity.startInstance(getContext(), "学术文章", notices.get(position).link, (""+notices.get(position).thumb_s).trim());
			}
		});

		setTitle("学术文章");
	}

	/**
	 * The dialog is shown before the request and dismissed in onFinish rather than onSuccess, so a
	 * failed request also closes it.
	 */
	private  void fetchNotices() {
		waitingDialog.show();
		YiClient.company_notices2(getContext(), "1", "health",
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						NoticeResponse res = gson.fromJson(response.toString(),
								NoticeResponse.class);
						notices = res.news;
						mAdpater.setData(notices);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						waitingDialog.dismiss();
					}

					@Override
					public void onFail(int errorCode, String result) {
						super.onFail(errorCode,result);
					}
				});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Inflates the menu only when the search item is absent, since onPrepareOptionsMenu can
		// run many times and would otherwise add duplicate items.
		if (menu.findItem(R.id.action_search) == null) {
			getMenuInflater().inflate(R.menu.menu_doctor, menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			Intent i = new Intent(getContext(), SearchAllActivity.class);
			i.putExtra("code", "3");
			startActivity(i);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
