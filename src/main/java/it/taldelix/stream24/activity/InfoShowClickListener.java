package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Opens the settings dialog's information panel through MainActivity.showInformationDetail.
 */
final class InfoShowClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	InfoShowClickListener(MainActivity mainActivity, Dialog dialog) {
		activity = mainActivity;
		this.dialog = dialog;
	}

	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		
		MainActivity.showInformationDetail(activity, dialog);
		
	}

}
