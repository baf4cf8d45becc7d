// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Chris Banes'
// Android-PullToRefresh library), written for this app from its callers: only the members the
// app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Container holding a refreshable view. Pulling the view down while it shows its top, by more
 * than a threshold, and letting go calls the OnRefreshListener once and enters the refreshing
 * state; onRefreshComplete() ends it. No new refresh starts while one is running.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Distance in dp the pull has to cover before letting go starts a refresh. */
	private static final int PULL_THRESHOLD_DP = 48;

	private final T refreshableView;
	private final int pullThreshold;
	private final int touchSlop;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	/** A gesture that began with the view at its top is being followed. */
	private boolean tracking;
	/** The followed gesture has moved down past the touch slop: it is a pull, not a tap. */
	private boolean dragging;
	/** The followed gesture has gone down far enough to refresh when let go. */
	private boolean pulledEnough;
	private float initialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		pullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Makes the view the container holds, from the container's own XML attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its top, so that a pull down means refresh and not scroll. */
	protected abstract boolean isReadyForPull();

	/** Tells the indicator the pull state: 0 idle, 1 pulled far enough to refresh, 2 refreshing. */
	protected void onPullStateChanged(int state) {
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Ends the refresh, so that the next pull can start another one. */
	public final void onRefreshComplete() {
		// The library's onRefreshComplete also scrolls its header back out of sight; here it only
		// clears the state.
		refreshing = false;
		onPullStateChanged(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(event);
			return false;
		case MotionEvent.ACTION_MOVE:
			// A move down past the touch slop, with the view at its top, is a pull: the container
			// takes the gesture before the list starts scrolling with it.
			followPull(event);
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endPull();
			return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the touch: keep the gesture if it may become a pull.
			startTracking(event);
			return tracking;
		case MotionEvent.ACTION_MOVE:
			followPull(event);
			return tracking;
		case MotionEvent.ACTION_UP:
			boolean handled = tracking;
			boolean refresh = pulledEnough && !refreshing;
			endPull();
			if (refresh) {
				startRefresh();
			}
			return handled;
		case MotionEvent.ACTION_CANCEL:
			boolean wasTracking = tracking;
			endPull();
			return wasTracking;
		}
		return false;
	}

	private void startTracking(MotionEvent event) {
		tracking = !refreshing && isReadyForPull();
		dragging = false;
		pulledEnough = false;
		initialY = event.getY();
	}

	/** Follows a move of the gesture: whether it is a pull, and a pull far enough to refresh. */
	private void followPull(MotionEvent event) {
		if (!tracking || refreshing) {
			return;
		}
		// The pull here only sets flags and calls onPullStateChanged: nothing moves and no header
		// appears. The library's PullToRefreshBase moves itself with the finger to show a loading
		// header.
		float distance = event.getY() - initialY;
		if (distance > touchSlop) {
			dragging = true;
		}
		boolean enough = distance > pullThreshold;
		if (enough != pulledEnough) {
			pulledEnough = enough;
			onPullStateChanged(enough ? 1 : 0);
		}
	}

	private void endPull() {
		tracking = false;
		dragging = false;
		if (pulledEnough) {
			pulledEnough = false;
			onPullStateChanged(refreshing ? 2 : 0);
		}
	}

	private void startRefresh() {
		refreshing = true;
		onPullStateChanged(2);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}
}
