/*
 * Loads the home page's article lists in the background and then builds the home layout on the UI
 * thread. loadData runs only when activity.isFirstLoad is true. It fetches the main channel (id
 * "0") and then each subcategory saved in preferences, and adds them to
 * TaldelixApplication.cachedLists. onPreExecute shows a progress dialog and onPostExecute
 * dismisses it. onPostExecute then builds columns on tablets or a pager elsewhere, or shows an
 * error toast if hasError was set.
 */
package it.taldelix.stream24.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;
import android.content.Context;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.TrackingUtil;
import it.taldelix.stream24.util.Utils;
import it.taldelix.stream24.util.WebService;

import java.util.ArrayList;

final class HomeLoadTask extends AsyncTask<Object, Void, Void> {
	/**
	 * Activity chiamante
	 */
	final GestioneFragmentActivity activity;
	/**
	 * Spinner di attesa
	 */
	ProgressDialog progressDialog;  
	/**
	 * Lista delle notizie del canale in caricamento
	 */
	ArrayList<Article> items;
	/**
	 * Lista delle sottocategorie
	 */
	ArrayList<Subcategory> subCategories;

	/**
	 * Written by loadData on the background thread and read in onPostExecute. Either fetch block
	 * can set it, and a set flag replaces the whole layout with the error toast.
	 */
	boolean hasError = false;

	public HomeLoadTask(final GestioneFragmentActivity fragmentActivity) {
		super();
		this.activity = fragmentActivity;
		progressDialog = new ProgressDialog(fragmentActivity.getActivity()
				.getApplicationContext());
	}

	/**
	 * Metodo per il recupero del canale principale e dei canali salvati
	 * nelle preferenze
	 */
	private void loadData() {
		TrackingUtil.trackPage("home");

		// When isFirstLoad is false, nothing is fetched and cachedLists stays as it is.
		if (activity.isFirstLoad) {
			try {
				final Subcategory firstPage = new Subcategory();
				firstPage.id = "0";
				firstPage.name = "PRIMO PIANO";
				final WebService servizio = new WebService(
						activity.getActivity().getString(R.string.indirizzoCanale) + "0" + "/json");
				items = Utils.fetchArticles(servizio);																		
				firstPage.articles = items;
				TaldelixApplication.cachedLists.add(firstPage);
			} catch (final Exception e) {
				e.printStackTrace();
				hasError = true;
			}

			try {
				subCategories = Utils.loadSubcategories(activity.getActivity()
						.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE));
				// Each subcategory gets its own request. An exception stops the remaining
				// requests, but lists already added stay cached.
				for (int i = 0; i < subCategories.size(); i++) {
					items = new ArrayList<Article>();
					final WebService serviziofetch = new WebService(activity.getActivity()
							.getString(R.string.indirizzoCanale)
							+ subCategories.get(i).id + "/json");
					items = Utils.fetchArticles(serviziofetch);					
					// Channels with no articles are skipped, so cachedLists holds the first page
					// and then the non-empty subcategories in preference order.
					if (items.size() > 0) {
						subCategories.get(i).articles = items;
						TaldelixApplication.cachedLists.add(subCategories
								.get(i));
					}
				}

			} catch (final Exception e) {
				e.printStackTrace();
				hasError = true;
			}				 
		}
		 
	}

	@Override
	protected Void doInBackground(final Object... params) {  
		loadData();
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		if (hasError) {
			progressDialog.dismiss();
			Toast.makeText(activity.getActivity().getApplicationContext(),
					"Errore di connessione. Uscire e riprovare più tardi",
					Toast.LENGTH_LONG).show();
		} else {

			try {
				// Tablets call buildColumns, and everything else calls setupPager with null.
				if (TaldelixApplication.deviceType == "TABLET") {
					GestioneFragmentActivity.buildColumns(activity);
				} else {
					GestioneFragmentActivity.setupPager(activity, null);
				}
				progressDialog.dismiss();				
				
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() 
	{ 
		// This replaces the dialog built in the constructor with one shown on the activity, and
		// that dialog is the one onPostExecute dismisses.
		progressDialog = ProgressDialog.show(activity.getActivity(), null, "Loading..."); 
		super.onPreExecute();
	}
}
