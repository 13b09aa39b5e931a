// Stand-in for the ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh.library), which no registry serves: told when a refresh starts.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

	/**
	 * @param view the view that was pulled
	 */
	void onRefreshStarted(View view);
}
