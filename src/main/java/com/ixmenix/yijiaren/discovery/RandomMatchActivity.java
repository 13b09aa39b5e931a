/*
 * Shows random-match users in a list that loads more pages when scrolled to its end, and opens a
 * profile screen when a row is tapped. reloadData fetches page 1 and replaces the rows, and
 * reloadmoreData fetches the next page and appends it. Both reset or extend count and copy the
 * server's page numbers into mPage and mPages. onScrollStateChanged compares the last visible row
 * with count to choose between loading another page and showing a toast that hides the loading
 * footer.
 */
package com.ixmenix.yijiaren.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.UserSearchResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.yimai.UserAdapter;

import org.json.JSONObject;

public class RandomMatchActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	public static final String KEY_ID = "KEY_USER_ID";
	public static int REQUESTCODE = 1;
	private UserAdapter uAdapter;
	/**
	 * Number of users loaded so far. It is also the footer's position, used both to detect that
	 * the footer is in view and to ignore clicks on it.
	 */
	private int count;
	private View moreView;
	private int mPage;
	/**
	 * Stays 0 until a reply sets it. Before the first page arrives, mPage < mPages is therefore
	 * false (0 < 0), and reaching the footer shows the toast.
	 */
	private int mPages;
	private int lastItem;
	private Toast otoast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_random_match);
		showBackBtn();
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		ListView list_view = (ListView) findViewById(R.id.list_view);

		uAdapter = new UserAdapter(this.getContext());
		list_view.addFooterView(moreView);
		list_view.setAdapter(uAdapter);
		list_view.setOnScrollListener(this);
		list_view.setOnItemClickListener(mItemClickListener);
		reloadData();

	}
    
	@Override
	protected void onResume() {
		super.onResume();

	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Ignore clicks on the footer view
			if (position < count) {
				User user = (User) uAdapter.getItem(position);
				if (user != null) {
					FriendInfoActivity.startInstance(getContext(), user);
				}
			}
		}
	};

	private void reloadData() {

		YiClient.random_match_user(getContext(), "1",
				new SimpleJSONResponseHandler(this.getContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						UserSearchResponse res = gson.fromJson(
								response.toString(), UserSearchResponse.class);
						if (res.users != null) {
							// A fresh page 1 resets the count instead of adding to it.
							count = res.users.size();

							mPage = res.page.current_page;
							mPages = res.page.num_pages;
						}
						uAdapter.setData(res.users);

					}

					@Override
					public void onFinish() {
						waitingDialog.dismiss();
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						super.onFail(errorCode, errorMsg);

					}

				});

	}

	private void reloadmoreData() {
		// Incremented before the request so the next page is asked for. The server's current_page
		// then overwrites it, and a failed request takes it back.
		mPage++;
		YiClient.random_match_user(getContext(), mPage + "",
				new SimpleJSONResponseHandler(this.getContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						UserSearchResponse res = gson.fromJson(
								response.toString(), UserSearchResponse.class);
						if (res.users != null) {
							// When users is null, neither count nor the page numbers change, so
							// the incremented mPage is kept.
							count = count + res.users.size();

							mPage = res.page.current_page;
							mPages = res.page.num_pages;
						}
						uAdapter.addData(res.users);

					}

					@Override
					public void onFinish() {
						waitingDialog.dismiss();
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						super.onFail(errorCode, errorMsg);
						mPage--;
					}

				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			String mUserId = data.getStringExtra(KEY_ID);
			// Passes the returned id string to the adapter's setData overload that takes a String.
			uAdapter.setData(mUserId);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row. For example, first row 8 with 3 rows visible gives 10,
		// which matches count when 10 users are loaded and the footer shows.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits right after the last loaded user, so reaching it means the end of the list
		if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
			// With mPage 1 and mPages 3 this loads page 2. Once current_page reaches num_pages,
			// the else branch runs instead.
			if (mPage < mPages) {
				reloadmoreData();
			} else {

				if (otoast != null) {
					otoast.setText("没有更多数据！");
				} else {
					otoast = Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
				}
				otoast.show();
				moreView.setVisibility(View.GONE);

			}
		}
	}

}
