/*
 * Delayed check queued by ColumnFooterScrollListener. Using the scroll positions captured when it
 * was queued, it grows the adapter's displayedCount if the last row was in view. It removes the
 * list footer once the list reports at least as many rows as the adapter has items.
 */
package it.taldelix.stream24.activity;

import android.view.View;
import android.widget.ListView;

import it.taldelix.stream24.adapter.ArticleAdapter;

final class ColumnLoadMoreRunnable implements Runnable {
	final ColumnFooterScrollListener scrollListener;
	private final int firstVisibleItem;
	private final int visibleItemCount;
	private final int totalItemCount;
	private final ArticleAdapter adapter;
	private final ListView listView;
	private final View footerView;
	
	ColumnLoadMoreRunnable(ColumnFooterScrollListener scrollListener, int firstVisibleItem, int visibleItemCount, int totalItemCount, ArticleAdapter adapter, ListView listView, View footerView) {
		this.scrollListener = scrollListener;
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		this.adapter = adapter;
		this.listView = listView;
		this.footerView = footerView;
	}

	@Override
	public void run() {			
		// The values come from queue time, not run time, so several runnables queued by one scroll
		// can each add visibleItemCount; for example, three such runs with 5 visible add 15.
		final boolean isVisible = (this.firstVisibleItem
				+ this.visibleItemCount >= this.totalItemCount);

		// When the last row comes into view, displayedCount grows by the visible count, for
		// example 10 + 5 = 15.
		if (isVisible) {
			adapter.displayedCount += this.visibleItemCount;
			adapter.notifyDataSetChanged();
		}

		// For example, with 20 items the footer is removed by the first run that reports 20 or
		// more rows.
		if (this.totalItemCount >= adapter.items.size()) {
			// The footer is removed once the list reaches items.size(), and only while it is a
			// child view.
			if (listView.indexOfChild(footerView) >= 0) {
				listView.removeFooterView(footerView);
			}
		}

	}
}
