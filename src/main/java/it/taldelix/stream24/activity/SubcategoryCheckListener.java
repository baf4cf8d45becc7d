/*
 * Reacts to one subcategory checkbox by toggling that subcategory in stored preferences and
 * updating the category's select-all box to match.
 */
package it.taldelix.stream24.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.content.Context;

import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Category;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;

final class SubcategoryCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	SubcategoryCheckListener(MainActivity mainactivity1, Subcategory subcategory1, CheckBox checkbox1, Category category1) {
		this.activity = mainactivity1;
		this.subcategory = subcategory1;
		this.checkBox = checkbox1;
		this.category = category1;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// Turned off while SelectAllCheckListener sets rows from code, so those changes don't
		// toggle again.
		if (activity.itemListenerEnabled) {
			try {
				TaldelixApplication.preferredItems = Utils.toggleSubcategory(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE), subcategory);
				// Unchecking any item clears select-all, and checking one sets it only if every
				// subcategory is now selected. boxListenerEnabled is lowered first so the
				// select-all listener ignores this change and doesn't rewrite all rows.
				if (!flag) {
					activity.boxListenerEnabled = false;
					checkBox.setChecked(false);
				} else {
					activity.boxListenerEnabled = false;
					checkBox.setChecked(MainActivity.areAllSubcategoriesSelected(category));
				}
				// setChecked calls the select-all listener only when the box changes; re-armed
				// here for when it didn't.
				activity.boxListenerEnabled = true;
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	final MainActivity activity;
	private final Subcategory subcategory;
	private final CheckBox checkBox;
	private final Category category;
}
