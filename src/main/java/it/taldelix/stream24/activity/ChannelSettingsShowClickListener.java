/*
 * Click handler bound to one category row in a dialog. The MainActivity, dialog and Category fixed
 * at construction go to the static showChannelSettings, so each row needs its own instance.
 */
package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;

import it.taldelix.stream24.model.Category;

/**
 * Delegates the click, with its dialog and category, to MainActivity.showChannelSettings.
 */
final class ChannelSettingsShowClickListener implements android.view.View.OnClickListener {
	ChannelSettingsShowClickListener(MainActivity mainactivity1, Dialog dialog1, Category category1) {
		this.activity = mainactivity1;
		this.dialog = dialog1;
		this.category = category1;
	}

	public final void onClick(View view) {
		MainActivity.showChannelSettings(activity, dialog, category);
	}

	final MainActivity activity;
	private final Dialog dialog;
	private final Category category;
}
