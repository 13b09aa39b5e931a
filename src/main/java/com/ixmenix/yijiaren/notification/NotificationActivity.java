/*
 * Shows two tabs in one ListView: tab 0 lists system notices through NotificationAdapter, and tab
 * 1 lists comments replying to the user through ReplyMeAdapter. Switching tabs or pulling to
 * refresh loads page 1 of the active tab, replaces the adapter's data and installs that tab's
 * click handlers. When scrolling stops on the footer row, the next page is requested and appended.
 * The field count holds the number of data rows loaded for the active tab; it is the footer's
 * index and the limit for valid clicks, so every load must update it.
 */
package com.ixmenix.yijiaren.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Comment;
import com.ixmenix.yijiaren.bean.CommentResponse;
import com.ixmenix.yijiaren.bean.Sysnotice;
import com.ixmenix.yijiaren.bean.SystemnoticeResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.widget.TabView;

import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class NotificationActivity extends BaseActivity  implements AbsListView.OnScrollListener{
	/**
	 * 0 means the system notices tab; any other index means the replies tab.
	 */
	private int mCurrentTab = 0;
	
	private ReplyMeAdapter rAdapter;
	private NotificationAdapter mAdapter;
	private ListView listView;
	private Toast mtoast;
    /**
     * Current and total page numbers from the server: aPage/aPages for notices, mPage/mPages for
     * replies.
     */
    private int aPage,aPages,mPage,mPages;
    private int count;
    private Toast otoast;
    /**
     * Index of the last visible row, including the footer, kept up to date by onScroll.
     */
    private int lastItem;
	private View moreView;   
	
	private TabView.OnTabClickListener mTabClickListener = new TabView.OnTabClickListener() {
		@Override
		public void OnTabClick(int index) {
			// Tapping the tab already shown does nothing; otherwise page 1 of the new tab is
			// loaded.
			if (index != mCurrentTab) {
				mCurrentTab = index;
				if (index == 0) {
					reloadSystemNotices();
				} else {
					reloadReplyMe();
				}
			}
		}
	};
	
	private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefreshStarted(View view) {
			PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
			// The pull indicator is ended at once; the waiting dialog shown by the reload covers
			// progress instead.
			ptr.setRefreshComplete();
			
			if (mCurrentTab == 0) {
				reloadSystemNotices();
			} else {
				reloadReplyMe();
			}
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions at or past count are the footer, which has no comment behind it.
			if(position < count)
				rAdapter.openMeeting(position);
		}
		
	};
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notification);
		enableBackBtn(true);

		TabView tabview = (TabView) findViewById(R.id.tabview);
		tabview.setOnTabClickListener(mTabClickListener);
		moreView = getLayoutInflater().inflate(R.layout.load, null); 

		
		PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		
		ActionBarPullToRefresh.from(this)
		.allChildrenArePullable()
		.listener(mPullToRefreshListener)
		.setup(ptr);
		
		listView =	(ListView)findViewById(R.id.list_view);
		
		rAdapter = new ReplyMeAdapter(this);
		mAdapter = new NotificationAdapter(this);
	
		// The footer is added after the data rows, so its index always equals count.
		listView.addFooterView(moreView);
		listView.setAdapter(mAdapter);
		
		reloadSystemNotices();
		
		listView.setOnScrollListener(this);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 3 with 5 visible rows gives lastItem 7.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	// Load the next page once the footer is reached and scrolling stops
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 rows loaded the footer is at index 20, so this fires only when the footer is
		// visible and scrolling has just stopped.
		if(lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(mCurrentTab == 0){
				if(aPage < aPages)
					reloadmoreSystemNotices();
				else{
					// One Toast is kept and reused, so repeated stops on the footer update the
					// same message instead of queueing new ones.
					if(mtoast != null)
	           		{
	           			mtoast.setText("没有更多数据！"); 
	           		}
	           		else
	           		{
	           			mtoast = Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
	           		}
	           		mtoast.show();
				}
			}else {
				if(mPage < mPages)
					reloadmoreReplyMe();				
				else{
					if(otoast != null)
	           		{
	           			otoast.setText("没有更多数据！"); 
	           		}
	           		else
	           		{
	           			otoast = Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
	           		}
	           		otoast.show();
				}
			}
				
		}
			
	}
	
	private void reloadSystemNotices(){
		waitingDialog.show();
		// The first page is always requested, and the response replaces any rows already loaded.
		YiClient.system_notices(getContext(), "" + 1, new SimpleJSONResponseHandler(getContext()){

			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				SystemnoticeResponse res = gson.fromJson(response.toString(),SystemnoticeResponse.class);
				List<Sysnotice>data = res.user_notices;
				mAdapter.setData(data);
				aPage  = res.page.current_page;
				aPages = res.page.num_pages;
				// count resets to the size of this page, which moves the footer index back.
				count=data.size();
				// Setting the adapter again is needed because the replies tab may have swapped in
				// its own adapter.
				listView.setAdapter(mAdapter);
				// A tap marks the notice read, and a long press asks to delete it; taps on the
				// footer are filtered out by count.
				listView.setOnItemClickListener(
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if(position < count)
									mAdapter.openMeetings(position);
							}
							
						}
						);
				listView.setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								if(position < count)
									mAdapter.openMeeting(position);
								// Returning true consumes the long press, so no ordinary click
								// follows it.
								return true;
							}
							
						}
						);
			}

			
			@Override
			public void onFinish() {
				waitingDialog.dismiss();
				super.onFinish();
			}
			
			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
			}
		} );
	}
	
	private void reloadmoreSystemNotices(){
			// Requests the page after aPage. On success aPage is overwritten with the server's
			// current_page.
			waitingDialog.show();
			YiClient.system_notices(getContext(), "" + (aPage + 1), new SimpleJSONResponseHandler(getContext()){

				@Override
				public void onSuccess(JSONObject response) {
					Gson gson = new Gson();
					SystemnoticeResponse res = gson.fromJson(response.toString(),SystemnoticeResponse.class);
					List<Sysnotice>data = res.user_notices;
			
					aPage  = res.page.current_page;
					aPages = res.page.num_pages;
					// count grows by the new page size, for example from 20 to 40, which moves the
					// footer index to match.
					count= count+data.size();
					
					// addData appends to the list set by the first load, so page 1 must have
					// loaded first.
					mAdapter.addData(data);
					listView.setOnItemClickListener(
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if(position < count)
										mAdapter.openMeetings(position);
								}
								
							}
							);
					listView.setOnItemLongClickListener(
							new AdapterView.OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									if(position < count)
										mAdapter.openMeeting(position);
									return true;
								}
								
							}
							);
				
				}

				
			@Override
			public void onFinish() {
				waitingDialog.dismiss();
				super.onFinish();
			}
			
			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
			}
			} );
		
	}

	public void reloadReplyMe(){
		waitingDialog.show();
		// Replies also start from page 1, and their list replaces what the adapter held.
		YiClient.quote_me_commments(getContext(), "" + 1, new SimpleJSONResponseHandler(getContext()){

			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				CommentResponse res = gson.fromJson(response.toString(),CommentResponse.class);
				List<Comment>data = res.comments;
				rAdapter.setData(data);
				// Swaps the replies adapter into the shared ListView.
				listView.setAdapter(rAdapter);
				mPage  = res.page.current_page;
				mPages = res.page.num_pages;
				count = data.size();
				listView.setOnItemClickListener(mItemClickListener);
				// Long press deletes system notices only.
				listView.setOnItemLongClickListener(null);
			}

			@Override
			public void onFinish() {
				waitingDialog.dismiss();
				super.onFinish();
			}
			
			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
			}
		} );	
	}
	
	public void reloadmoreReplyMe(){
		// Same pattern as reloadmoreSystemNotices: request the next page, then take the server's
		// page values on success.
		waitingDialog.show();
		// Asks for the page after mPage, and the rows are appended below those already shown.
		YiClient.quote_me_commments(getContext(), "" + (mPage + 1), new SimpleJSONResponseHandler(getContext()){

			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				CommentResponse res = gson.fromJson(response.toString(),CommentResponse.class);
				List<Comment>data = res.comments;
				mPage  = res.page.current_page;
				mPages = res.page.num_pages;
				count= count + data.size();
				rAdapter.addData(data);
				listView.setOnItemClickListener(mItemClickListener);
			}

		
	@Override
	public void onFinish() {
		waitingDialog.dismiss();
		super.onFinish();
	}
	
	@Override
	public void onFail(int code, String result) {
		super.onFail(code, result);
	}
		} );		
	}

}
