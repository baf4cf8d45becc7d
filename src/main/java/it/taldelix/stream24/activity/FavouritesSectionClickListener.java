/*
 * Side-menu click handler that brings the content pane forward before calling showFavorites, so
 * the content is in front when the favourites section loads.
 */
package it.taldelix.stream24.activity;

import android.view.View;

/**
 * Opens the favourites section, not the default one.
 */
final class FavouritesSectionClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	FavouritesSectionClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		// mostro la scelta presente nel menu base
		activity.slidingMenu.showContent();
		activity.showFavorites();
	}
}
