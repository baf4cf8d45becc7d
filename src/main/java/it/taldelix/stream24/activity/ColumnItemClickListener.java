/*
 * Item click handler for a column's article list. It sends a video-detail tracking event for the
 * tapped article of its Subcategory, then opens the detail through DettaglioHelper with the
 * subcategory, position and adapter. Tracking comes first, so the event is recorded before the
 * detail is opened.
 */
package it.taldelix.stream24.activity;

import android.view.View;
import android.widget.AdapterView;

import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.DettaglioHelper;
import it.taldelix.stream24.util.TrackingUtil;

/**
 * Listener per la gestione della selezione di un item di una lista
 */

final class ColumnItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Activity chiamante
	 */
	final GestioneFragmentActivity activity;
	/**
	 * Adapter associato alla lista
	 */
	private final ArticleAdapter adapter;
	/**
	 * Sottocategoria associata alla lista
	 */
	private final Subcategory subCategory;

	ColumnItemClickListener(final GestioneFragmentActivity fragmentActivity, final Subcategory sottocategoria,
			final ArticleAdapter adapter) {
		this.activity = fragmentActivity;
		this.subCategory = sottocategoria;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int pos, final long arg3) {
		// Articles are indexed with pos - 1, so list position 0 is not an article. showDettaglio
		// receives pos unshifted.
		TrackingUtil.trackVideoDetail(subCategory,
				(Article) subCategory.articles.get(pos - 1));
		DettaglioHelper.showDettaglio(activity.getActivity(), subCategory,
				pos, adapter);  
	}
}
