/*
 * Click handler that forwards the activity and the dialog fixed at construction to the static
 * MainActivity.hideChannelSettings; it keeps no other state.
 */
package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Passes the dialog given at construction to the activity's submenu-shown handler.
 */
final class ChannelSettingsBackClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	ChannelSettingsBackClickListener(MainActivity mainActivity, Dialog dialog) {
		activity = mainActivity;
		this.dialog = dialog;
	}

	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		
		MainActivity.hideChannelSettings(activity, dialog);
		
	}

}
