/*
 * Shows a paged list of recommended users that grows as the user scrolls to its end, and opens a
 * profile screen when a row is tapped. reloadData requests the next page. Its handler replaces the
 * rows for page 1 and appends them for later pages, and keeps count, mPage and mPages in step with
 * the server's reply. onScrollStateChanged uses the last visible row and the mLoading flag to
 * either load another page or, when none remain, show a toast and hide the loading footer.
 */
package com.ixmenix.yijiaren.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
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

public class DiscoveryActivity extends BaseActivity implements AbsListView.OnScrollListener {

	public static final String KEY_ID = "KEY_USER_ID";
	public static int REQUESTCODE = 1;
	/**
	 * Number of users loaded so far. This is also the list position of the footer view.
	 */
	private int count;
	private int mPage;
	/**
	 * Starts at 2 so that the first reloadData passes its mPages > 1 check before any reply has
	 * set the real page count.
	 */
	private int mPages = 2;
	private UserAdapter uAdapter;
	public TextView friendscount;
	private View moreView;
	private int lastItem;
	private Toast otoast;
	public TextView fujincounts;
	private String firendcount;
	private String fujincount;
	/**
	 * Set while a page request is in flight, so that scrolling cannot start a second request.
	 */
	private boolean mLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		Intent intent = getIntent();
		firendcount = intent.getStringExtra("count");
		showBackBtn();
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		friendscount = (TextView) findViewById(R.id.friendscount);
		
		ListView list_view = (ListView) findViewById(R.id.list_view);

		uAdapter = new UserAdapter(this.getContext());
		list_view.addFooterView(moreView);
		list_view.setAdapter(uAdapter);
		list_view.setOnScrollListener(this);
		list_view.setOnItemClickListener(mItemClickListener);
		reloadData();

	}

	public void openSearch(View v) {
		startActivity(new Intent(this, SearchActivity.class));
	}

	public void openRandomMatch(View view) {
		startActivity(new Intent(this, RandomMatchActivity.class));
	}

	public void openNearby(View view) {
		startActivity(new Intent(this, NearbyActivity.class));
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			User user = (User) uAdapter.getItem(position);
			if (user != null) {
				FriendInfoActivity.startInstance(getContext(), user);
			}
		}
	};

	private void reloadData() {
		// mPage starts at 0, so the first call asks for page 1. onFail undoes this step, so the
		// same page is requested again next time.
		mPage++;
		if (mPages > 1) {
			mLoading = true;

			YiClient.recommend_user(getContext(), "" + mPage,
					new SimpleJSONResponseHandler(this.getContext()) {

						@Override
						public void onSuccess(JSONObject response) {

							Gson gson = new Gson();
							UserSearchResponse res = gson.fromJson(response
									.toString(), UserSearchResponse.class);

							if (mPage == 1) {
								uAdapter.setData(res.users);
							} else if (mPage > 1) {
								uAdapter.addData(res.users);
							}
							if (res.users != null) {
								count += res.users.size();

								// The server values replace the local ones. If a reply reports
								// num_pages 1, mPages becomes 1 and later reloadData calls fail
								// the mPages > 1 check and send nothing.
								mPage = res.page.current_page;
								mPages = res.page.num_pages;
							}

						}

						@Override
						public void onFinish() {
							mLoading = false;
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							super.onFail(errorCode, errorMsg);
							mPage--;

						}

					});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			String mUserId = data.getStringExtra(KEY_ID);
			uAdapter.setData(mUserId);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row. For example, first row 5 with 6 rows visible gives 10,
		// which equals count once 10 users are loaded and the footer is in view.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits right after the last loaded user, so reaching it means the end of the list
		if (!mLoading && lastItem == count && scrollState == SCROLL_STATE_IDLE) {
			if (mPage < mPages) {
				reloadData();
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
