/*
 * Scroll handler for a column's article list. Every scroll callback schedules a
 * ColumnLoadMoreRunnable on a new Handler, passing the adapter, list and footer along with the
 * positions at that moment. The runnable then widens the adapter and removes the footer. Scroll
 * state changes only pause the shared image loader during a fling and unpause it otherwise.
 */
package it.taldelix.stream24.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.application.TaldelixApplication;

/**
 * 
 * Listener per la gestione delle scroll all'interno della ListView
 * 
 */
 
final class ColumnFooterScrollListener implements AbsListView.OnScrollListener {
	/**
	 * Adapter associato alla ListView della fragment activity
	 */
	private final ArticleAdapter adapter;
	/**
	 * ListView
	 */
	private final ListView listView;
	/**
	 * Footer della ListView
	 */
	private final View footerView;  
	/**
	 * Activity chiamante
	 */
	final GestioneFragmentActivity activity;  

	/**
	 * The adapter, list and footer must belong together, because the runnable compares the list's
	 * row count with adapter.items.
	 */
	ColumnFooterScrollListener(final GestioneFragmentActivity fragmentActivity, final ArticleAdapter adapter,
			final ListView listView, final View footerView) { 
		this.activity = fragmentActivity;
		this.adapter = adapter;
		this.listView = listView;  
		this.footerView = footerView;
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// Each onScroll callback queues its own ColumnLoadMoreRunnable 1300 ms later with that moment's
		// values, so one scroll can queue many.
		final Handler handler = new Handler();
		handler.postDelayed(new ColumnLoadMoreRunnable(this, firstVisibleItem, visibleItemCount, totalItemCount, adapter,
						listView, footerView), 1300);
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Value 2 is SCROLL_STATE_FLING. Only a fling sets the flag, and idle or touch scroll
		// clears it.
		if (scrollState == SCROLL_STATE_FLING){
			TaldelixApplication.imageLoader.setPaused(true);
		}		
		else{
			TaldelixApplication.imageLoader.setPaused(false);
		}
	}
}
