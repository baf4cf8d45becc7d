/*
 * Applies a category's select-all checkbox to its subcategories. Each subcategory whose preferred
 * state differs from the box is toggled in stored preferences, then every row checkbox in the
 * channel table is set to match. The activity's boxListenerEnabled and itemListenerEnabled flags
 * keep the box and row listeners from triggering each other.
 */
package it.taldelix.stream24.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.content.Context;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Category;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;

import java.util.Iterator;

final class SelectAllCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	SelectAllCheckListener(MainActivity mainactivity1, Category category1, TableLayout tablelayout) {
		this.activity = mainactivity1;
		this.category = category1;
		this.channelTable = tablelayout;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// When the flag is off, the change came from SubcategoryCheckListener's code; it is
		// ignored and the flag re-armed.
		if (activity.boxListenerEnabled) {
			Iterator iterator = category.subcategories.iterator();
			while (iterator.hasNext()) {
				Subcategory subcategory = (Subcategory)iterator.next();
				// toggleSubcategory flips membership, so it is called only where the state
				// differs; e.g. checking the box with two of three already preferred toggles just
				// the third.
				if (flag && !TaldelixApplication.preferredItems.contains(subcategory)) {
					TaldelixApplication.preferredItems = Utils.toggleSubcategory(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE), subcategory);
				} else if (!flag && TaldelixApplication.preferredItems.contains(subcategory)) {
					TaldelixApplication.preferredItems = Utils.toggleSubcategory(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE), subcategory);
				}
			}

			int i = channelTable.getChildCount();
			for (int j = 0; j < i; j++) {
				CheckBox checkbox = (CheckBox)((TableRow)channelTable.getChildAt(j)).findViewById(R.id.chkCanale);
				// Muting the row listeners around setChecked stops each row from toggling its
				// subcategory a second time.
				activity.itemListenerEnabled = false;
				checkbox.setChecked(flag);
				activity.itemListenerEnabled = true;
			}
		} else {
			activity.boxListenerEnabled = true;
		}
	}

	final MainActivity activity;
	private final Category category;
	private final TableLayout channelTable;
}
