/*
 * Dismisses the dialog given at construction whenever the view it is attached to is clicked.
 */
package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	final MainActivity activity;
	
	DialogDismissListener(MainActivity mainActivity, Dialog dialog) {
		activity = mainActivity;
		this.dialog = dialog;
	}

	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
		
		
	}
	
}
