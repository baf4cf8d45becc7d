/*
 * Opens the soft keyboard for the search field; SearchToggleClickListener posts it 200 ms after
 * focusing the field.
 */
package it.taldelix.stream24.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
	final SearchToggleClickListener listener;

	ShowKeyboardRunnable(SearchToggleClickListener listener, EditText editText) {
		this.listener = listener;
		text = editText;
	}

	private final EditText text;

	@Override
	public void run() {
		final InputMethodManager imm = (InputMethodManager) listener.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 requests the keyboard with no extra show flags.
		imm.showSoftInput(text, 0);

	}

}
