// Stand-in for the ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh.library), which no registry serves: the builder that sets up a PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {

		private boolean mAllChildrenArePullable;
		private OnRefreshListener mListener;

		/**
		 * Every child of the layout can be pulled to refresh.
		 */
		public SetupWizard allChildrenArePullable() {
			mAllChildrenArePullable = true;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			mListener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setPullable(mAllChildrenArePullable);
			layout.setOnRefreshListener(mListener);
		}
	}
}
