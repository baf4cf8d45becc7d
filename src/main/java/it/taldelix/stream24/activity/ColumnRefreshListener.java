/*
 * Pull-to-refresh handler for one column. Each pull builds a ListReloadTask from the activity,
 * adapter, Subcategory and PullToRefreshListView held here, then executes it. The reload task does
 * the work; this class only keeps the references it needs, all fixed at construction.
 */
package it.taldelix.stream24.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.model.Subcategory;

/**
 * 
 * Listener per la gestione del refresh/pulltorefresh della ListView
 *
 */

final class ColumnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final ArticleAdapter adapter;
	private final PullToRefreshListView listView;
	private final int index;
	private final Subcategory subCategory;
	/**
	 * Activity chiamante
	 */
	final GestioneFragmentActivity activity;

	ColumnRefreshListener(final GestioneFragmentActivity fragmentActivity, final ArticleAdapter adapter, final Subcategory sottocategoria,
			final int index, PullToRefreshListView listView) {
		this.activity = fragmentActivity;
		this.adapter = adapter;
		this.subCategory = sottocategoria;
		this.index = index;
		this.listView = listView;
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) { 
		// Every pull starts a new ListReloadTask. Nothing here stops a second reload while one is
		// still running.
		final ListReloadTask listReloadTask = new ListReloadTask(
				activity, adapter, subCategory, listView);
		// execute gets an empty String array, so the task receives no parameters.
		listReloadTask.execute(new String[0]);
	}

}
