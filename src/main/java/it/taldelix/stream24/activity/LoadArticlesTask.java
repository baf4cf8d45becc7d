/*
 * Loads one subcategory's articles off the UI thread and hands them to the fragment's adapter. The
 * background step picks a source from the section type: the in-memory favorites, a web service for
 * playlist, most viewed or search, or otherwise a channel URL built from the subcategory id. Any
 * exception sets failed instead of propagating. On the UI thread both branches stop the
 * pull-to-refresh spinner; one shows subcategory.articles and updates the home cache entry, the
 * other shows a connection-error toast.
 */
package it.taldelix.stream24.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;
import it.taldelix.stream24.util.WebService;

import java.util.ArrayList;

final class LoadArticlesTask extends AsyncTask {
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
	 * no extra locking is used.
	 */
	boolean failed;
	
	public LoadArticlesTask(MediaListFragment medialistfragment, Subcategory subcategory1, PullToRefreshListView pulltorefreshlistview, String s) {
		super();
		this.failed = false;
		this.fragment = medialistfragment;
		this.subcategory = subcategory1;
		this.listView = pulltorefreshlistview;
		this.type = s;
	}

	private String loadArticles() {
		try {
			Object obj = new ArrayList();
			if (type.equals(TaldelixApplication.favouritesSection))
				obj = TaldelixApplication.favorites;
			else if (type.equals(TaldelixApplication.playlistSection))
				obj = Utils.fetchArticles(new WebService(fragment.getActivity().getString(R.string.indirizzoPlaylist)));
			else if (type.equals(TaldelixApplication.mostViewedSection))
				obj = Utils.fetchArticles(new WebService(fragment.getActivity().getString(R.string.indirizzoPiuvisti)));
			else if (type.equals(TaldelixApplication.searchSection))
				obj = Utils.searchArticles(new WebService(fragment.getActivity().getString(R.string.indirizzoSearch)), fragment.searchQuery);
			else
				obj = Utils.fetchArticles(new WebService((new StringBuilder(String.valueOf(fragment.getActivity().getString(R.string.indirizzoCanale)))).append(subcategory.id).append("/json").toString()));
			// An empty result leaves the previous articles in place, so a refresh that returns
			// nothing keeps the old list.
			if (((ArrayList) (obj)).size() > 0)
				subcategory.articles = ((ArrayList) (obj));
		} catch (Exception exception) {
			exception.printStackTrace();
			failed = true;
		}
		// The outcome travels through failed and subcategory.articles, not through the return
		// value.
		return null;
	}

	protected final Object doInBackground(Object aobj[]) {
		return loadArticles();
	}

	protected final void onPostExecute(Object obj) {
		if (!failed || fragment.getActivity() == null) {
			if (TaldelixApplication.savedFunction.equals(TaldelixApplication.homeSection)) {
				// List.indexOf matches by equals, so the cached entry equal to this subcategory is
				// replaced with the updated one; -1 means it is not cached and nothing changes.
				int index = TaldelixApplication.cachedLists.indexOf(subcategory);
				if (index >= 0)
					TaldelixApplication.cachedLists.set(index, subcategory);
			}
			listView.onRefreshComplete();
			// The adapter's items are swapped on the UI thread, right before it is notified.
			fragment.adapter.items = subcategory.articles;
			fragment.adapter.notifyDataSetChanged();
		}  else {
			listView.onRefreshComplete();
			Toast.makeText(fragment.getActivity().getApplicationContext(), "Errore di connessione. Uscire e riprovare pi\371 tardi", Toast.LENGTH_LONG).show();
		}
	}

	final MediaListFragment fragment;
	Subcategory subcategory;
	PullToRefreshListView listView;
	String type;
}
