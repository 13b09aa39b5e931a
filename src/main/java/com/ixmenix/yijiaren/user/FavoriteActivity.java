/*
 * Shows the user's favorites as a paged list with a loading footer. reloadData replaces the list
 * with page 1. Stopping the scroll with the footer as the last visible row loads the next page,
 * until mPage reaches mPages. count is the number of loaded rows. It tells data rows from the
 * footer, which sits at position count, and deletion keeps it in step with the adapter. A tap
 * opens the item, and a long press asks for confirmation before removing it from the favorites on
 * the server.
 */
package com.ixmenix.yijiaren.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.adapter.FavoriteAdapter;
import com.ixmenix.yijiaren.bean.Favorite;
import com.ixmenix.yijiaren.bean.FavoriteResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.SimpleTextHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class FavoriteActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private FavoriteAdapter mAdapter;
	private View moreView;

	// 当前页、总页数、最后可见项位置与已加载条数
	private int mPage, mPages, lastItem, count;

	/**
	 * Kept across calls so repeated "no more data" messages reuse one toast and change its text
	 * instead of queuing new toasts.
	 */
	private Toast otoast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		showBackBtn();

		ListView listView = (ListView) findViewById(R.id.list_view);

		// The footer sits after the data rows, so its list position equals count.
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		listView.addFooterView(moreView);

		mAdapter = new FavoriteAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(this);
		listView.setOnItemLongClickListener(mItemLongClickListener);
		listView.setOnItemClickListener(mItemClickListener0);

		reloadData();
	}

	/**
	 * Resets the paging state from page 1: count becomes that page's size, and mPage and mPages
	 * come from the server.
	 */
	private void reloadData() {
		RequestParams params = new RequestParams();
		params.add("page", "1");
		YiClient.getDefaultClient(this).get(this, YiURL.favorites(), params,
				new SimpleTextHandler(this) {
					@Override
					protected void onResponse(String response) {
						Gson gson = new Gson();
						FavoriteResponse res = gson.fromJson(response,
								FavoriteResponse.class);
						count = res.favorites.size();
						mPage = res.page.current_page;
						mPages = res.page.num_pages;
						mAdapter.setData(res.favorites);
					}
				});
	}

	private void reloadmoreData() {
		// The next page is requested without advancing mPage; the response then sets it to the
		// server's current_page.
		RequestParams params = new RequestParams();
		params.add("page", "" + (mPage + 1));
		YiClient.getDefaultClient(this).get(this, YiURL.favorites(), params,
				new SimpleTextHandler(this) {
					@Override
					protected void onResponse(String response) {
						Gson gson = new Gson();
						FavoriteResponse res = gson.fromJson(response,
								FavoriteResponse.class);
						// Drops a response whose page is not past the one already shown. For
						// example, if two idle events both request page 3, the first sets mPage to
						// 3 and the second sees 3 <= 3, so rows are not appended twice.
						if (res.page.current_page <= mPage) {
							return;
						}
						// The new page's rows are added to the running total so the footer
						// position stays equal to count.
						count = res.favorites.size() + count;
						mPage = res.page.current_page;
						mPages = res.page.num_pages;
						mAdapter.addData(res.favorites);
					}
				});
	}

	private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			// A long press on the footer, at position count or beyond, is consumed without a
			// dialog.
			if (position < count) {
				final int pos = position;
				new AlertDialog.Builder(getContext())
						.setTitle("确定要从收藏中删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										delete(pos);
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
				return true;

			} else {
				return true;
			}
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener0 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps on the footer row are ignored.
			if (position < count) {
				mAdapter.openMeeting(position);
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row. With 20 loaded rows the footer is index 20, so lastItem
		// == count means the footer is in view.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only once scrolling has stopped with the footer as the last visible row, not on
		// every scroll frame.
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (mPage < mPages) {
				reloadmoreData();
			} else {
				if (otoast != null) {
					otoast.setText("没有更多数据！");
				} else {
					otoast = Toast.makeText(this, "没有更多数据！",
							Toast.LENGTH_SHORT);
				}
				otoast.show();
				// Once the last page is reached, the footer is hidden after the toast.
				moreView.setVisibility(View.GONE);
			}

		}

	}

	private void delete(final int pos) {
		Favorite favorite = (Favorite) mAdapter.getItem(pos);
		// target_id is parsed as an int, so a non-numeric id throws before any request is made.
		YiClient.cancel_favorite(this, favorite.target_type,
				Integer.parseInt(favorite.target_id),
				new SimpleJSONResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						// optString with a null fallback returns null only when there is no
						// "error" key, so a missing key means success.
						if (response.optString("error", null) == null) {
							Toast.makeText(getContext(), "已取消收藏",
									Toast.LENGTH_SHORT).show();
							// Removing the row and lowering count together keeps the footer at
							// position count.
							mAdapter.remove(pos);
							count -= 1;
						} else {
							Toast.makeText(getContext(),
									"取消收藏失败：" + response.optString("error"),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
