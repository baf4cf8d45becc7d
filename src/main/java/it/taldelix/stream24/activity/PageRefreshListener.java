/*
 * Pull-to-refresh handler for a MediaListFragment list. Each pull starts a LoadArticlesTask with
 * the fragment, its Subcategory, the refreshing list view and the saved function. savedFunction is
 * read on every pull, so a change made after the listener was built is picked up.
 */
package it.taldelix.stream24.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.widget.ListView;

import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Subcategory;

/**
 * Pull-to-refresh callback that reloads this subcategory's articles.
 */
final class PageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	PageRefreshListener(MediaListFragment medialistfragment, Subcategory subcategory1, PullToRefreshListView pulltorefreshlistview) {
		this.fragment = medialistfragment;
		this.subcategory = subcategory1;
		this.listView = pulltorefreshlistview;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
		(new LoadArticlesTask(fragment, subcategory, listView, TaldelixApplication.savedFunction)).execute(new String[0]);
	}

	final MediaListFragment fragment;
	private final Subcategory subcategory;
	private final PullToRefreshListView listView;
}
