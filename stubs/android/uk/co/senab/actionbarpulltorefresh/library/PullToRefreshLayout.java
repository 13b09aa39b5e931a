// Stand-in for the ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh.library), which no registry serves: a FrameLayout whose content starts a refresh when pulled down from its top.
// It draws no header bar of its own.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

	// A pull must cover this part of the layout's height to start a refresh.
	private static final float REFRESH_SCROLL_DISTANCE = 0.5f;

	private final int mTouchSlop;
	private boolean mPullable;
	private OnRefreshListener mListener;
	private boolean mRefreshing;

	private View mPulledView;
	private float mDownY;
	private boolean mPulling;
	// Set once a gesture has started a refresh, so the same gesture cannot start another.
	private boolean mPullDone;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setPullable(boolean pullable) {
		mPullable = pullable;
	}

	void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Starts or ends a refresh. The listener is told when one starts.
	 */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			startRefresh(this);
		} else {
			mRefreshing = false;
		}
	}

	/**
	 * Ends the refresh, so a new pull can start one.
	 */
	public void setRefreshComplete() {
		mRefreshing = false;
	}

	private void startRefresh(View view) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		if (mListener != null) {
			mListener.onRefreshStarted(view);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mPullable || mRefreshing) {
			return false;
		}
		trackPull(event);
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPullable || mRefreshing) {
			return super.onTouchEvent(event);
		}
		// Reached for a touch no child took, and for a pull taken from the children.
		trackPull(event);
		if (mPulling && event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& event.getY() - mDownY >= Math.max(getHeight() * REFRESH_SCROLL_DISTANCE, mTouchSlop)) {
			mPulling = false;
			mPullDone = true;
			startRefresh(mPulledView);
		}
		return true;
	}

	private void trackPull(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mPulledView = childAt(event.getX(), event.getY());
				mPulling = false;
				mPullDone = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A downward drag on content that is already scrolled to its top is a pull.
				if (!mPulling && !mPullDone && event.getY() - mDownY > mTouchSlop
						&& !canScrollUp(mPulledView, event.getX(), event.getY())) {
					mPulling = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				break;
		}
	}

	// The topmost visible child under the point, or this layout when there is none.
	private View childAt(float x, float y) {
		View child = findChild(this, x, y);
		return child != null ? child : this;
	}

	// Whether the view under the point, or a view inside it under the point, can scroll up.
	private boolean canScrollUp(View view, float x, float y) {
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup && view != this) {
			x = x - view.getLeft() + view.getScrollX();
			y = y - view.getTop() + view.getScrollY();
			View child = findChild((ViewGroup) view, x, y);
			return child != null && canScrollUp(child, x, y);
		}
		return false;
	}

	private static View findChild(ViewGroup group, float x, float y) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}
}
