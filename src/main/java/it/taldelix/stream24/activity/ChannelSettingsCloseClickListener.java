/*
 * Close handler for the channel settings dialog. Each click marks the first run as done in
 * "MyPrefsFile" and drops TaldelixApplication.cachedLists. It redraws the default section only
 * when the saved function is the home section, and dismisses the dialog last.
 */
package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.content.Context;

import it.taldelix.stream24.application.TaldelixApplication;

/**
 * Closes the settings dialog from the channel settings: clears the first-run flag and the cached
 * lists.
 */
final class ChannelSettingsCloseClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	ChannelSettingsCloseClickListener(MainActivity mainActivity, Dialog dialog) {
		activity = mainActivity;
		this.dialog = dialog;
	}

	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		
		final SharedPreferences settings = activity
				.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		
		// A missing key defaults to true, so a fresh install counts as first time.
		final boolean isFirstTime = settings.getBoolean("IS_FIRST_TIME", true);
		// After the first close the stored false skips this branch, so the preference is written
		// only once.
		if (isFirstTime){
			final SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("IS_FIRST_TIME", false);			
			editor.commit();
		}
		
		// Code reading cachedLists after this point has to cope with null.
		TaldelixApplication.cachedLists = null;
				
		// Only the home choice redraws the content here.
		if (TaldelixApplication.savedFunction.equals(TaldelixApplication.homeSection)) {
			activity.showDefaultSection();
		}
		
		
		// Dismissal comes after the redraw, so the new content has already been requested when the
		// dialog goes away.
		dialog.dismiss();
		
		
	}

}
