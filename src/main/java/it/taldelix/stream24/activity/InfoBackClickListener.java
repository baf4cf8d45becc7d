/*
 * Click handler that passes the activity and the dialog fixed at construction to
 * MainActivity.hideInformationDetail; the dialog reference is held for the listener's whole life.
 */
package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Passes the dialog given at construction to the activity's menu-shown handler.
 */
final class InfoBackClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	InfoBackClickListener(MainActivity mainActivity, Dialog dialog) {
		activity = mainActivity;
		dialog1 = dialog;
	}

	private final Dialog dialog1;

	@Override
	public void onClick(View v) {
		
		MainActivity.hideInformationDetail(activity, dialog1);
		
	}

}
