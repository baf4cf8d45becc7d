/*
 * Scroll handler for a MediaListFragment list. Position callbacks queue LoadMoreRunnable checks
 * that carry the list and footer fixed at construction. State changes pause the shared image
 * loader around flings. The Handler is created on the thread delivering scroll events, so the
 * queued checks also run there.
 */
package it.taldelix.stream24.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import it.taldelix.stream24.application.TaldelixApplication;

final class PageScrollListener implements android.widget.AbsListView.OnScrollListener {
	PageScrollListener(MediaListFragment medialistfragment, ListView listview, View view) {
		this.fragment = medialistfragment;
		this.listView = listview;
		this.footer = view;
	}

	/**
	 * Each scroll callback queues its own check 1.3 s later, using the positions captured at that
	 * moment. Many checks can be pending at once.
	 */
	public final void onScroll(AbsListView abslistview, int i, int j, int k) {
		(new Handler()).postDelayed(new LoadMoreRunnable(this, i, j, k, listView, footer), 1300L);
	}

	public final void onScrollStateChanged(AbsListView abslistview, int i) {
		// 2 is SCROLL_STATE_FLING. Only a fling sets the loader's flinging flag; idle and touch
		// scrolling clear it.
		if (i != SCROLL_STATE_FLING) {
			TaldelixApplication.imageLoader.setPaused(false);
		} else {
			TaldelixApplication.imageLoader.setPaused(true);
		}
	}

	final MediaListFragment fragment;
	private final ListView listView;
	private final View footer;
}
