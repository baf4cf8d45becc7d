/*
 * Handles the click on a one-time dialog: the first click stores IS_FIRST_TIME as false, drops the
 * cached lists and, if the home section is showing, reloads the default section; every click
 * dismisses the dialog.
 */
package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.content.Context;

import it.taldelix.stream24.application.TaldelixApplication;

final class FirstTimeClickListener implements android.view.View.OnClickListener {
	FirstTimeClickListener(MainActivity mainactivity1, Dialog dialog1) {
		this.activity = mainactivity1;
		this.dialog = dialog1;
	}

	public final void onClick(View view) {
		SharedPreferences sharedpreferences = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		// Defaults to true, so a missing key counts as the first run.
		if (sharedpreferences.getBoolean("IS_FIRST_TIME", true)) {
			android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putBoolean("IS_FIRST_TIME", false);
			// commit writes synchronously, so the flag is saved before the cache is reset.
			editor.commit();
			TaldelixApplication.cachedLists = null;
			if (TaldelixApplication.savedFunction.equals(TaldelixApplication.homeSection))
				activity.showDefaultSection();
		}
		dialog.dismiss();
	}

	final MainActivity activity;
	private final Dialog dialog;
}
