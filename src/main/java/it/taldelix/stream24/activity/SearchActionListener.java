/*
 * Starts a search when the keyboard's search action fires on the search field. It hides the
 * keyboard, tracks the query and saves search as the current function in preferences. It then
 * replaces the main fragment with a new GestioneFragmentActivity carrying the query.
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

final class SearchActionListener implements TextView.OnEditorActionListener {
	final MainActivity activity;
	
	SearchActionListener(MainActivity mainActivity, EditText editText) {
		activity = mainActivity;
		searchText = editText;
	}

	private final EditText searchText;

	/** Called when the user starts the search from the keyboard */
	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		// Any other editor action is ignored.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			final InputMethodManager imm = (InputMethodManager) activity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			final String searchQuery = searchText.getText()
					.toString();
			// An empty query only hides the keyboard, with no tracking and no fragment change.
			if (searchQuery.length() > 0) {
				// A channel section with a selected item is tracked under that item's section and
				// name; any other pending section is tracked under its own name with an empty item
				// name.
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
				TaldelixApplication.savedFunction = TaldelixApplication.searchSection;					
				// The search function is stored under "funzione" in "MyPrefsFile"; commit writes
				// it synchronously, before the fragment swap.
				final SharedPreferences settings = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = settings.edit();
				editor.putString("funzione", TaldelixApplication.savedFunction);										
				editor.commit();
				activity.currentFragment = new GestioneFragmentActivity();
				// ContentLoadTask reads searchQuery from this fragment in search mode, so the
				// query is set before the fragment is added.
				activity.currentFragment.searchQuery = searchQuery;
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, activity.currentFragment).commit();
			}
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}
