// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshGridView (Chris Banes'
// Android-PullToRefresh library), written for this app from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** Pull-to-refresh GridView. It has no indicator row: grid positions count from 0. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// The grid takes the container's XML attributes, but not its id.
		gridView.setId(View.generateViewId());
		return gridView;
	}

	@Override
	protected boolean isReadyForPull() {
		GridView gridView = getRefreshableView();
		if (gridView.getChildCount() == 0) {
			return true;
		}
		return gridView.getFirstVisiblePosition() == 0
				&& gridView.getChildAt(0).getTop() >= gridView.getPaddingTop();
	}
}
