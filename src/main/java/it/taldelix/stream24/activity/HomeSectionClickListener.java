/*
 * Side-menu click handler for the home entry. It collapses every menu group, brings the content to
 * the front, leaves search mode with an empty query, and only then shows the default section.
 */
package it.taldelix.stream24.activity;

import android.view.View;

/**
 * Clears the menu cache, resets the toolbar without a search, then shows the default section.
 */
final class HomeSectionClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	HomeSectionClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		// reset cache
		activity.menuFragment.collapseAllGroups();
		activity.slidingMenu.showContent();
		// caso di scelta home, cancello la ricerca se era
		// presente
		MainActivity.applySearchMode(activity, false, "");
		activity.showDefaultSection();
	}

}
