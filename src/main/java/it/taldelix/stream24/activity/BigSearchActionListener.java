/*
 * Editor-action handler for MainActivity's large search box. On the search action it hides the
 * soft keyboard. If the text is not empty, it records the search section as the saved function in
 * the "MyPrefsFile" preferences, builds a new GestioneFragmentActivity carrying the query and
 * swaps it into R.id.mainfragment. It always returns false, so the editor's default handling still
 * runs after it.
 */
package it.taldelix.stream24.activity;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Context;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;

/**
 * Starts a search when the keyboard's search action fires with a non-empty query.
 */
final class BigSearchActionListener implements android.widget.TextView.OnEditorActionListener {
	private final EditText searchBox;

	BigSearchActionListener(MainActivity mainactivity1, EditText edittext) {
		this.activity = mainactivity1;
		this.searchBox = edittext;
	}

	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		boolean flag = false;
		// 3 is the IME search action; any other editor action is ignored.
		if (i == EditorInfo.IME_ACTION_SEARCH) {
			((InputMethodManager)activity.getApplicationContext().getSystemService("input_method")).hideSoftInputFromWindow(textview.getWindowToken(), 0);
			String s = searchBox.getText().toString();
			// An empty query leaves the current fragment in place, although the keyboard has
			// already been hidden.
			if (s.length() > 0) {
				// The search section is stored as the saved function and persisted under
				// "funzione" before the fragment is replaced.
				TaldelixApplication.savedFunction = TaldelixApplication.searchSection;
				android.content.SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
				editor.putString("funzione", TaldelixApplication.savedFunction);
				// commit writes synchronously, so the saved function is stored before the fragment
				// transaction below starts.
				editor.commit();
				activity.currentFragment = new GestioneFragmentActivity();
				// The query becomes the new fragment's section title.
				activity.currentFragment.searchQuery = s;
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, activity.currentFragment).commit();
			}
		}
		return flag;
	}

	final MainActivity activity;
}
