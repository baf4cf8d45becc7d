/*
 * Hides the soft keyboard for the search field; SearchCloseClickListener posts it 200 ms after
 * closing the search bar.
 */
package it.taldelix.stream24.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardRunnable implements Runnable {
	final SearchCloseClickListener listener;

	HideKeyboardRunnable(SearchCloseClickListener searchCloseClickListener, EditText searchText2) {
		listener = searchCloseClickListener;
		text = searchText2;
	}

	private final EditText text;

	@Override
	public void run() {
		// Reaches the activity through the close listener and then its toggle listener, since that
		// chain is the only Context this runnable holds.
		final InputMethodManager imm = (InputMethodManager) listener.listener.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}

}
