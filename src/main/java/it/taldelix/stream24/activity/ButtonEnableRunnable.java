/*
 * Re-enables the search button when run; SearchToggleClickListener posts it 500 ms after disabling
 * the button, so repeated taps are blocked in between.
 */
package it.taldelix.stream24.activity;

import android.widget.ImageView;

final class ButtonEnableRunnable implements Runnable {
	final SearchToggleClickListener listener;

	ButtonEnableRunnable(SearchToggleClickListener listener, ImageView searchButton) {
		this.listener = listener;
		button = searchButton;
	}

	private final ImageView button;

	@Override
	public void run() {
		button.setEnabled(true);
	}

}
