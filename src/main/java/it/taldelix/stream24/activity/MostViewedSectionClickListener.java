/*
 * Side-menu click handler that brings the content pane forward and then calls showMostViewed on
 * the activity, in that order on every click.
 */
package it.taldelix.stream24.activity;

import android.view.View;

/**
 * Opens the most-viewed section.
 */
final class MostViewedSectionClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	MostViewedSectionClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		// mostro la scelta presente nel menu base
		activity.slidingMenu.showContent();
		activity.showMostViewed();
	}
}
