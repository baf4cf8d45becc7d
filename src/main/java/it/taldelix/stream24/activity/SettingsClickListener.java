/*
 * Side-menu click handler that brings the content pane forward before calling showSettingsDialog
 * on the activity.
 */
package it.taldelix.stream24.activity;

import android.view.View;

/**
 * Opens the settings dialog.
 */
final class SettingsClickListener implements View.OnClickListener {
	final MainActivity activity;

	SettingsClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		// mostro la scelta presente nel menu base
		activity.slidingMenu.showContent();
		activity.showSettingsDialog();
	}
}
