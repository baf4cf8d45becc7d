/*
 * Scroll handler for the column lists that ignores position changes. It pauses the shared image
 * loader while a fling is under way and unpauses it on idle or touch scrolling.
 */
package it.taldelix.stream24.activity;

import android.widget.AbsListView;

import it.taldelix.stream24.application.TaldelixApplication;

final class ColumnScrollListener
		implements android.widget.AbsListView.OnScrollListener
{
	final GestioneFragmentActivity activity;
	
	ColumnScrollListener(final GestioneFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int i, int j, int k)
	{
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int i) {
		if(i == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			TaldelixApplication.imageLoader.setPaused(true);
		} else {
			TaldelixApplication.imageLoader.setPaused(false);
		}
	}
}
