/*
 * Runs a search when the keyboard's search action fires on the search field. It hides the
 * keyboard, tracks the query and switches the activity into search mode through applySearchMode.
 * It then saves search as the current function in preferences and replaces the main fragment with
 * a new GestioneFragmentActivity carrying the query.
 */
package it.taldelix.stream24.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.util.TrackingUtil;

final class SearchSubmitListener implements TextView.OnEditorActionListener {
	final MainActivity activity;
	
	SearchSubmitListener(MainActivity mainActivity, EditText editText) {
		activity = mainActivity;
		searchText = editText;
	}

	private final EditText searchText;

	/** Called when the user starts the search from the keyboard */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is handled; any other action returns false untouched.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			final InputMethodManager imm = (InputMethodManager) activity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			final String searchQuery = searchText.getText()
					.toString();
			// Empty text only hides the keyboard, with no tracking, mode switch or fragment
			// change.
			if (searchQuery.length() > 0) {
				// A channel section with a selected item is tracked with that item's section and
				// name; otherwise the pending section is tracked with an empty item name.
				if (TaldelixApplication.pendingSection == TaldelixApplication.channelSection
						&& TaldelixApplication.selectedItem != null) {
					TrackingUtil.trackSearch(
							TaldelixApplication.selectedItem.section,
							TaldelixApplication.selectedItem.name,
							searchQuery);
				} else {
					TrackingUtil.trackSearch(
							TaldelixApplication.pendingSection, "",
							searchQuery);
				}
				// The activity is switched to search mode before the new fragment is added.
				MainActivity.applySearchMode(activity, true, searchQuery);
				TaldelixApplication.savedFunction = TaldelixApplication.searchSection;					
				final SharedPreferences settings = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = settings.edit();
				editor.putString("funzione", TaldelixApplication.savedFunction);										
				// commit writes synchronously, so the saved function is stored before the fragment
				// is replaced.
				editor.commit();
				activity.currentFragment = new GestioneFragmentActivity();
				// ContentLoadTask reads searchQuery from the fragment in search mode, so it must
				// be set before the transaction commits.
				activity.currentFragment.searchQuery = searchQuery;
				activity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.mainfragment, activity.currentFragment)
						.commit();
			}
		}
		// Returning false lets the editor's default handling of the action continue.
		return false;
	}
}
