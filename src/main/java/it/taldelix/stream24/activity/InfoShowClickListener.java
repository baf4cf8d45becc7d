/*
 * Click handler that passes the activity and its dialog to MainActivity.showInformationDetail, the
 * counterpart of the handler that calls hideInformationDetail.
 */
package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Passes the dialog to the activity's menu-hiding handler.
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
