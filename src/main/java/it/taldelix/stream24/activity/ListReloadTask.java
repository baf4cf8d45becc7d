/*
 * Reloads the articles of one subcategory from its channel feed in the background, then refreshes
 * the given pull-to-refresh list. loadData builds the feed address from the indirizzoCanale
 * string, the subcategory id and "/json". It replaces subcategory.articles only when the fetch
 * returns at least one item. onPostExecute then either shows a connection error, or writes the
 * subcategory back into TaldelixApplication.cachedLists and points the adapter at the new list.
 */
package it.taldelix.stream24.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;
import it.taldelix.stream24.util.WebService;

import java.util.ArrayList;

final class ListReloadTask extends AsyncTask {
	final GestioneFragmentActivity activity;

	boolean failed = false;
	Subcategory subcategory;
	PullToRefreshListView listView;
	ArticleAdapter adapter;

	public ListReloadTask(GestioneFragmentActivity activity, ArticleAdapter adapterArg,
			Subcategory subcat, PullToRefreshListView listView) {
		this.activity = activity;
		subcategory = subcat;
		this.listView = listView;
		adapter = adapterArg;
	}

	private String loadData() {
		try {
			ArrayList items = new ArrayList();
			final WebService feed = new WebService(activity
					.getActivity().getString(
							R.string.indirizzoCanale)
							+ subcategory.id + "/json");
			
			Log.i("URL JSON", activity
			.getActivity().getString(
					R.string.indirizzoCanale)
					+ subcategory.id + "/json");
			
			items = Utils.fetchArticles(feed);
			// An empty result keeps the previous articles, so a refresh never blanks a list that
			// already had content.
			if (items.size() > 0)
				subcategory.articles = items;
		} catch (Exception e) {
			// Any exception, network or parsing, marks the reload as failed for onPostExecute.
			failed = true;
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return loadData();
	}

	@Override
	protected void onPostExecute(Object loadResult) {
		// A failure or an empty list shows the connection error and leaves the list untouched;
		// either way the pull ends.
		if (failed || subcategory.articles == null
				|| subcategory.articles.size() == 0) {
			// errore di connessione
			listView.onRefreshComplete();
			Toast.makeText(
					activity.getActivity().getApplicationContext(),
					"Errore di connessione. Uscire e riprovare più tardi",
					Toast.LENGTH_LONG).show();
		} else {
			// esito positivo, segnalo la chiusura al bottone
			// pull del refresh
			int indexCache = TaldelixApplication.cachedLists
					.indexOf(subcategory);
			// indexOf returns -1 when the subcategory is not in the cache, and then the cache is
			// left unchanged.
			if (indexCache >= 0) {
				TaldelixApplication.cachedLists.set(
						indexCache, subcategory);
			}
			// The adapter is pointed at the new list before notifyDataSetChanged, so the redraw
			// uses the fresh articles.
			adapter.items = subcategory.articles;
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}
	}
}
