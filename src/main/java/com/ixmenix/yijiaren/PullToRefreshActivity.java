/*
 * Base activity that attaches ActionBar pull-to-refresh to the view with id ptr_layout. Subclasses
 * supply a layout containing that view and override reloadData.
 */
package com.ixmenix.yijiaren;

import android.os.Bundle;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshActivity extends BaseActivity {

	private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefreshStarted(View view) {
			// The indicator is cleared before reloadData runs, so it does not stay visible while
			// the data loads.
			PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
			ptr.setRefreshComplete();
			reloadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		ActionBarPullToRefresh.from(this).allChildrenArePullable()
				.listener(mPullToRefreshListener).setup(ptr);
	}

	/**
	 * By default a refresh does nothing.
	 */
	protected void reloadData() {
		return;
	}
}
