// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (Chris Banes'
// Android-PullToRefresh library), written for this app from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh ListView. The pull indicator is the list's first row (a header view that is
 * always present, even when hidden), so the first item of the adapter is list position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView indicatorText;

	public PullToRefreshListView(Context context) {
		super(context);
		addIndicator(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addIndicator(context);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The list takes the container's XML attributes, but not its id.
		listView.setId(android.R.id.list);
		return listView;
	}

	private void addIndicator(Context context) {
		// The row stays in the list when the indicator is hidden; only the text inside is hidden.
		FrameLayout row = new FrameLayout(context);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		indicatorText = new TextView(context);
		indicatorText.setGravity(Gravity.CENTER);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		indicatorText.setPadding(padding, padding, padding, padding);
		row.addView(indicatorText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		onPullStateChanged(0);
		getRefreshableView().addHeaderView(row, null, false);
	}

	/** Shows or hides the pull indicator; its row stays as position 0 of the list. */
	public void setShowIndicator(boolean show) {
		// Here this hides only the pull label; in the library the indicator is a separate arrow
		// overlay at the list's edge.
		indicatorText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPullStateChanged(int state) {
		// Labels are fixed Italian text here; the library reads them from its resources and its
		// label setters.
		if (state == 1) {
			indicatorText.setText("Rilascia per aggiornare");
		} else if (state == 2) {
			indicatorText.setText("Aggiornamento...");
		} else {
			indicatorText.setText("Tira per aggiornare");
		}
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}
}
