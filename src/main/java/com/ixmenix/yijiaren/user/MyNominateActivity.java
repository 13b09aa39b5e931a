/*
 * Shows a paged list of doctors from the follow-list endpoint. Page one loads on create, and later
 * pages are appended when scrolling stops with the footer row in view. loadnews replaces the
 * adapter data and resets count, mPage and mPages from the server's page block, while loadmorenews
 * appends a page and adds its size to count. onScrollStateChanged compares lastItem with count to
 * decide whether to fetch the next page or, once mPage reaches mPages, show a toast and hide the
 * footer. Tapping a row opens the doctor detail screen for a result, and a RESULT_OK return
 * reloads from page one.
 */
package com.ixmenix.yijiaren.user;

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
import com.ixmenix.yijiaren.bean.Doctor;
import com.ixmenix.yijiaren.bean.Doctors;
import com.ixmenix.yijiaren.home.DoctorinfoActivity;
import com.ixmenix.yijiaren.home.superdoctorAdpater;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONObject;

public class MyNominateActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView listView;
	/**
	 * count is the number of doctor rows loaded so far, which is also the footer's adapter
	 * position; lastItem is the last visible position; mPage and mPages are copied from the
	 * server's page block.
	 */
	private int count, lastItem, mPage, mPages;
	private superdoctorAdpater mAdapter;
	private List<Doctors> doctors;
	private View moreView;
	private Toast otoast;
	/**
	 * Set while a next-page request is in flight so repeated idle scrolls don't start a second
	 * one; cleared in that request's onFinish.
	 */
	private boolean loadingMore;
	public final static int Key = 1;
	public static String SER_KEY = "type";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloading page one resets count and the adapter, so changes made on the detail screen
		// show up in the list.
		if (requestCode == Key && resultCode == RESULT_OK) {
			loadnews();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		listView = (ListView) findViewById(R.id.list_view);

		moreView = getLayoutInflater().inflate(R.layout.load, null);
		// The footer is added before setAdapter, which older platform versions require for footer
		// views.
		listView.addFooterView(moreView);

		mAdapter = new superdoctorAdpater(this);
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(this);
		loadnews();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Positions at or past count are the footer. With 10 doctors loaded, position 10
				// is the footer, so a tap on it opens nothing.
				if (i < count) {
					Intent intent = new Intent(getContext(),
							DoctorinfoActivity.class);
					Bundle mBundle = new Bundle();
					Doctors doctor = (Doctors) mAdapter.getItem(i);
					mBundle.putSerializable(SER_KEY, doctor);
					intent.putExtras(mBundle);
					startActivityForResult(intent, Key);
				}
			}
		});
	}

	public void loadnews() {

		YiClient.getfollow_lists(getContext(), "1", new SimpleJSONResponseHandler(
				getContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				Doctor doctor = gson.fromJson(response.toString(),
						Doctor.class);
				// The first page replaces the adapter contents, and count restarts from this
				// page's size.
				doctors = doctor.doctors;
				count = doctors.size();
				mPage = doctor.page.current_page;
				mPages = doctor.page.num_pages;
				((superdoctorAdpater) mAdapter).setData(doctors);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
			}
		});

	}

	public void loadmorenews() {

		// The next page is requested without advancing the page first. On success it is set to the
		// server's current_page.
		if (loadingMore) {
			return;
		}
		loadingMore = true;

		YiClient.getfollow_lists(getContext(), "" + (mPage + 1),
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						Doctor doctor = gson.fromJson(response.toString(),
								Doctor.class);
						doctors = doctor.doctors;
						// count grows by the page size. For example, 10 rows plus a page of 10
						// gives 20, which moves the footer to position 20 for the next scroll
						// check.
						count = doctors.size() + count;
						mPage = doctor.page.current_page;
						mPages = doctor.page.num_pages;
						((superdoctorAdpater) mAdapter).addData(doctors);
					}

					@Override
					public void onFinish() {
						// Cleared in onFinish rather than onSuccess so that a failed request still
						// lets a later scroll try again.
						loadingMore = false;
						super.onFinish();
					}

					@Override
					public void onFail(int code, String result) {
						super.onFail(code, result);
					}
				});
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem counts the footer as a row. With first visible 5 and 6 rows visible, it is 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Acts only when scrolling has stopped and the last visible row is the footer at position
		// count.
		if (lastItem == count
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (mPage < mPages) {
				loadmorenews();
			} else {
				if (otoast != null) {
					otoast.setText("没有更多数据！");
				} else {
					otoast = Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
				}
				otoast.show();
				// The footer is hidden once the last page is reached, so it no longer suggests
				// more rows are coming.
				moreView.setVisibility(View.GONE);
			}
		}
	}
}
