package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;

/**
 * The channel settings' back button: passes the dialog to MainActivity.hideChannelSettings.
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
