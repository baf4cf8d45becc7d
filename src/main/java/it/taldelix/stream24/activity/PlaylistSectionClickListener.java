/*
 * Side-menu click handler that shows the content pane and then asks the activity for the playlist
 * section; it stores nothing but the activity.
 */
package it.taldelix.stream24.activity;

import android.view.View;

/**
 * Opens the playlist section.
 */
final class PlaylistSectionClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	PlaylistSectionClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		// mostro la scelta presente nel menu base
		activity.slidingMenu.showContent();
		activity.showPlaylist();
	}
}
