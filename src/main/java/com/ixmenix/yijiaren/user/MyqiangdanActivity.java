/*
 * Lists the logged-in user's bids on demands page by page. getData loads page one for the user's
 * id and replaces the adapter data. getmoreData requests the next page and appends it. Both copy
 * mPage and mPages from the server's page block and keep count equal to the rows loaded. When
 * scrolling stops with the footer at position count in view, the next page is fetched, or at the
 * last page a toast is shown and the footer hidden. Tapping a row opens the service screen for
 * that bid's demand.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.QiangDan;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.qiangdanresponse;
import com.ixmenix.yijiaren.home.mainServiceActivity;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的抢单页面
 */
public class MyqiangdanActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	/**
	 * count is the number of bid rows loaded and the footer's position; lastItem is the last
	 * visible position; mPage and mPages come from the server's page block.
	 */
	private int count, lastItem, mPage, mPages;
	private MyqiangdanAdpater mAdpater;
	private View moreView;
	private Toast otoast;
	/**
	 * Blocks a second next-page request while one is in flight; reset in that request's onFinish.
	 */
	private boolean mLoadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView listView = (ListView) findViewById(R.id.list_view);
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		listView.addFooterView(moreView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Positions at or past count are the footer row and open nothing.
				if (i < count) {
					QiangDan qd = (QiangDan)mAdpater.getItem(i);
					// The service screen is opened with the demand's id as a string and the type
					// "Demand".
					mainServiceActivity.startInstance(getContext(), qd.demand.id + "", "Demand");
				}

			}
		});
		mAdpater = new MyqiangdanAdpater(this);
		listView.setAdapter(mAdpater);
		listView.setOnScrollListener(this);

		getData();
	}

	public void getData() {
		User user = Login.getLoginUser();
		RequestParams params = new RequestParams();
		params.add("page", "1");
		// Requires a logged-in user, since its id is sent as user_id.
		params.put("user_id", user.id);
		YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getqiangdan(), params,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						qiangdanresponse res = gson.fromJson(response.toString(), qiangdanresponse.class);
						// Page one resets count to its own size, which places the footer right
						// after these rows.
						count = res.demand_bid.size();
						mPage = res.page.current_page;
						mPages = res.page.num_pages;
						mAdpater.setData(res.demand_bid);
					}
				});
	}

	public void getmoreData() {
		if (mLoadingMore)
			return;
		mLoadingMore = true;
		// The next page is requested without advancing mPage. The server's current_page
		// replaces it on success.
		final int page = mPage + 1;
		User user = Login.getLoginUser();
		RequestParams params = new RequestParams();
		params.put("user_id", user.id);
		params.add("page", page + "");
		YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getqiangdan(), params,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						qiangdanresponse res = gson.fromJson(response.toString(), qiangdanresponse.class);
						// count grows by the new page's size. For example, 10 rows plus 8 gives
						// 18, the footer's new position.
						count = res.demand_bid.size() + count;
						mPage = res.page.current_page;
						mPages = res.page.num_pages;
						mAdpater.addData(res.demand_bid);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so a failed page does not block later
						// scroll-triggered loads.
						mLoadingMore = false;
					}
				});
	}


	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer counts as a row. With first visible 12 and 7 rows visible, lastItem is 18.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Acts only when scrolling has stopped and the last visible row is the footer.
		if (lastItem == count
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (mPage < mPages)
				getmoreData();
			else {
				if (otoast != null)
					otoast.setText("没有更多数据！");
				else
					otoast = Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
				otoast.show();
				// The footer is hidden once every page is loaded, so it stops suggesting more
				// rows.
				moreView.setVisibility(View.GONE);
			}
		}
	}

	class MyqiangdanAdpater extends BaseAdapter {
		private List<QiangDan> mdate;
		private Context mContext;

		public MyqiangdanAdpater(Context context) {
			mContext = context;
		}

		/**
		 * Keeps the given list itself; later addData calls append into this same list.
		 */
		public void setData(List<QiangDan> data) {
			mdate = data;
			notifyDataSetChanged();
		}

		/**
		 * Must follow a setData call, because the rows are appended into mdate.
		 */
		public void addData(List<QiangDan> data) {
			for (int i = 0; i < data.size(); i++)
				mdate.add(data.get(i));
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// Before the first load there are no rows, so only the footer is shown.
			return mdate == null ? 0 : mdate.size();
		}

		@Override
		public Object getItem(int position) {

			return mdate == null ? null : (QiangDan) mdate.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A holder is built on every call but is replaced by the tagged one when a recycled
			// view is passed in.
			ViewHolder viewHolder = new ViewHolder();
			LayoutInflater _LayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A freshly inflated row fills the holder with its views; a recycled row reuses the
			// holder stored as its tag.
			if (view == null) {
				view = _LayoutInflater.inflate(R.layout.list_qinagdan_cell,
						null);
				viewHolder.jobimg = (ImageView) view.findViewById(R.id.jobimg);
				viewHolder.name = (TextView) view.findViewById(R.id.name);
				viewHolder.istrue = (TextView) view.findViewById(R.id.istrue);
				viewHolder.content = (TextView) view.findViewById(R.id.content);
				viewHolder.location = (TextView) view
						.findViewById(R.id.location);
				viewHolder.time = (TextView) view
						.findViewById(R.id.time);
				viewHolder.type = (TextView) view.findViewById(R.id.type);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			QiangDan qd = (QiangDan) getItem(i);
			// When the demand has no first image, the poster's avatar is shown instead.
			if (qd.demand.image1_url == null || qd.demand.image1_url.equals("")) {
				ImageManager.displayAvatar(qd.demand.user_avatar, viewHolder.jobimg);
			} else {
				ImageManager.displayAvatar(qd.demand.image1_url, viewHolder.jobimg);
			}
			// Role "in" hides the marker and "bingo" shows it; any other role leaves the marker as
			// the recycled row had it.
			if (qd.role.equals("in") ) {
				viewHolder.istrue.setVisibility(View.INVISIBLE);
			} else if(qd.role.equals("bingo")){
				viewHolder.istrue.setVisibility(View.VISIBLE);
			}
			viewHolder.name.setText(qd.demand.title);
			viewHolder.content.setText(qd.demand.content);
			viewHolder.location.setText(qd.demand.user_name);
			viewHolder.time.setText(qd.demand.updated_at);
			viewHolder.type.setText("抢单积分:"+qd.cost_points);
			// The tag is set on every pass, so the next recycling of this row finds its holder.
			view.setTag(viewHolder);
			return view;
		}

		class ViewHolder {
			ImageView jobimg;
			TextView name;
			TextView istrue;
			TextView content;
			TextView location;
			TextView time;
			TextView type;

		}
	}

}
