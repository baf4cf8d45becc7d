/*
 * Loads the article list for one section on a background thread and shows it on the main thread.
 * The mode string picks the source: the cached favourites list, the playlist or most-viewed feed
 * (reused from activity.currentSection when that is set), a search using activity.searchQuery, or
 * otherwise the channel of TaldelixApplication.selectedItem. doInBackground fills the results and
 * loadFailed fields, and onPostExecute reads them. On tablets it builds the grid with its adapter,
 * click listener and pull-to-refresh listener; on other devices it hands results to setupPager.
 * The progress dialog opened in onPreExecute is dismissed at the end of onPostExecute on every
 * path.
 */
package it.taldelix.stream24.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.TrackingUtil;
import it.taldelix.stream24.util.Utils;
import it.taldelix.stream24.util.WebService;

import java.util.ArrayList;

final class ContentLoadTask extends AsyncTask {
	final GestioneFragmentActivity activity;
	
	public ContentLoadTask(GestioneFragmentActivity activity, String aMode) {
		this.activity = activity;
		// onPreExecute replaces this instance with the dialog it shows, so onPostExecute dismisses
		// the shown dialog, not this one.
		progressDialog = new ProgressDialog(activity.getActivity()
				.getApplicationContext());
		mode = aMode;
	}

	ProgressDialog progressDialog;
	String mode;
	/**
	 * Written by loadData on the background thread and read by onPostExecute; stays null if an
	 * exception is thrown before it is assigned.
	 */
	ArrayList results;

	/**
	 * Set when any exception escapes loading; onPostExecute then shows the connection toast
	 * instead of building the grid.
	 */
	boolean loadFailed = false;

	/**
	 * Richiede la lista di elementi agli indirizzi predefiniti nelle risorse di
	 * stringa
	 */
	private String loadData() {
		try {
			// carico la struttura delle categorie relativa ai preferiti (cache)
			if (mode.equals(TaldelixApplication.favouritesSection)) {
				TrackingUtil.trackPage(mode.toLowerCase());
				results = TaldelixApplication.favorites;
			}
			// carico la struttura delle categorie relativa alla PlayList
			// YOUTUBE
			else if (mode.equals(TaldelixApplication.playlistSection)) {
				TrackingUtil.trackPage(mode.toLowerCase());
				// tento di ricaricare da cache
				if (activity.currentSection != null) {
					results = activity.currentSection.articles;
				} else {
					results = Utils.fetchArticles(new WebService(activity.getActivity()
							.getString(R.string.indirizzoPlaylist)));
				}
			}
			// carico la struttura più visti da YOUTUBE
			else if (mode.equals(TaldelixApplication.mostViewedSection)) {
				TrackingUtil.trackPage(mode.toLowerCase());
				// tento di ricaricare da cache
				if (activity.currentSection != null) {
					results = activity.currentSection.articles;
				} else {
					results = Utils.fetchArticles(new WebService(activity
							.getActivity().getString(R.string.indirizzoPiuvisti)));
				}
			} else if (mode.equals(TaldelixApplication.searchSection)) {
				// Search mode sends activity.searchQuery to the search address and, unlike the
				// other modes, tracks no page view here.
				results = Utils.searchArticles(new WebService(activity.getActivity()
						.getString(R.string.indirizzoSearch)), activity.searchQuery);
			}
			// caso generico, di default, home
			else {
				// Default channel mode: the feed address is the indirizzoCanale string, then the
				// selected item's id, then "/json"; a null selectedItem throws, which the catch
				// below turns into a load failure.
				TrackingUtil.trackHomeSection(TaldelixApplication.selectedItem.section, TaldelixApplication.selectedItem.name);
				results = Utils.fetchArticles(new WebService(activity.getActivity()
						.getString(R.string.indirizzoCanale) + TaldelixApplication.selectedItem.id + "/json"));
			}
		} catch (Exception e) {
			// qualunque fallimento nella esecuzione del task
			loadFailed = true;
		}

		// The outcome travels through the results and loadFailed fields, so the value returned
		// here is always null.
		return null;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return loadData();
	}
	
	@Override
	protected void onPostExecute(Object loadResult) {

		if (loadFailed) {
			// errore di rete o di formattazione risposta
			Toast.makeText(activity.getActivity().getApplicationContext(),
					"Errore di connessione. Uscire e riprovare più tardi",
					Toast.LENGTH_LONG).show();
		} else {
			// Only the "TABLET" device type builds the grid here; every other device type goes to
			// setupPager instead.
			if (TaldelixApplication.deviceType == "TABLET") {
				// caso di tablet
				final TextView titleTextView = (TextView) activity.rootLayout.findViewById(
						R.id.txttitolo1);
				titleTextView.setTypeface(TaldelixApplication.boldHeadTypeface);
				titleTextView.setTextSize(TaldelixApplication.fontSizeMediumLarge);
				// The four fixed sections use their mode string as the title; a channel uses the
				// selected item's name.
				if (mode.equals(TaldelixApplication.favouritesSection)
						|| mode.equals(TaldelixApplication.playlistSection)
						|| mode.equals(TaldelixApplication.searchSection)
						|| mode.equals(TaldelixApplication.mostViewedSection)) {
					titleTextView.setText(mode);
				} else {
					titleTextView
							.setText(TaldelixApplication.selectedItem.name);
				}

				// Read back from the title view so the click listener tags tracking with the title
				// actually shown.
				final String section = titleTextView.getText().toString();
				activity.gridRefreshView = (PullToRefreshGridView) activity.rootLayout
						.findViewById(R.id.gridViewElements);
				// A pull starts a fresh ContentLoadTask with the same mode, which rebuilds this
				// grid.
				activity.gridRefreshView
						.setOnRefreshListener(new PullRefreshListener(this));
				final Subcategory subcatLayout = new Subcategory();
				subcatLayout.articles = results;

				// Only playlist results are stored on the activity, so a later playlist load can
				// reuse them without the network.
				if (mode.equals(TaldelixApplication.playlistSection)) {
					// memorizzo lo stato della parte di contenuti
					activity.currentSection = subcatLayout;
				}

				activity.gridView = activity.gridRefreshView
						.getRefreshableView();
				// Landscape shows four columns, portrait three.
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// quando devo visualizzare su 4 colonne
					activity.gridView.setNumColumns(4);

				} else {
					activity.gridView.setNumColumns(3);
				}

				final ArticleAdapter adapter = new ArticleAdapter(activity
						.getActivity().getApplicationContext(), subcatLayout,
						1);
				
				// Shows every loaded article at once.
				adapter.displayedCount = subcatLayout.articles.size();
				activity.configureGrid(activity.gridView);
				activity.gridView.setBackgroundColor(activity.getResources()
						.getColor(R.color.ilsole24rosa));
				activity.gridView.setAdapter(adapter);

				// A tap opens the detail for that position within this same subcategory and
				// adapter.
				activity.gridView.setOnItemClickListener(new GridItemClickListener(this, subcatLayout, section, adapter));
				// Stops any pull-to-refresh indicator left running by PullRefreshListener.
				activity.gridRefreshView.onRefreshComplete();
			} else {
				// caso smartphone
				GestioneFragmentActivity.setupPager(activity, results);
			}
		}

		// Reached on both the failure and the success path, so the loading dialog never stays
		// open.
		progressDialog.dismiss();

	}
	
	@Override
	protected void onPreExecute() {
		// Shown on the activity itself before doInBackground starts.
		progressDialog = ProgressDialog.show(activity.getActivity(), null,
				"Loading...");
		super.onPreExecute();
	}
}
