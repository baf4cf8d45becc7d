package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;

/**
 * The information panel's back button: passes the dialog to MainActivity.hideInformationDetail.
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
