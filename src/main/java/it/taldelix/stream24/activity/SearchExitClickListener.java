/*
 * Click handler for leaving search. It turns search mode off with an empty query, then reopens the
 * section recorded in pendingSection: the selected channel, favourites, playlist or most viewed,
 * or otherwise the default section.
 */
package it.taldelix.stream24.activity;

import android.view.View;

import it.taldelix.stream24.application.TaldelixApplication;

final class SearchExitClickListener implements android.view.View.OnClickListener {
	SearchExitClickListener(MainActivity mainactivity1) {
		this.activity = mainactivity1;
	}

	/**
	 * Sections are compared by reference, so pendingSection must hold the same string instances as
	 * the section constants. The channel view needs a selected item. Any other value falls back to
	 * the default section.
	 */
	public final void onClick(View view) {
		MainActivity.applySearchMode(activity, false, "");
		// A channel section with no selectedItem skips this branch, and the remaining comparisons
		// decide.
		if (TaldelixApplication.pendingSection == TaldelixApplication.channelSection && TaldelixApplication.selectedItem != null) {
			activity.showSelectedItem(TaldelixApplication.selectedItem);
		} else if (TaldelixApplication.pendingSection == TaldelixApplication.favouritesSection) {
			activity.showFavorites();
		} else if (TaldelixApplication.pendingSection == TaldelixApplication.playlistSection) {
			activity.showPlaylist();
		} else if (TaldelixApplication.pendingSection == TaldelixApplication.mostViewedSection) {
			activity.showMostViewed();
		} else {
			activity.showDefaultSection();
		}
	}

	final MainActivity activity;
}
