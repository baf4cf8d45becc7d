/*
 * Enables the given view again when run.
 */
package it.taldelix.stream24.activity;

import android.view.View;

final class ViewEnableRunnable implements Runnable {
	final MainActivity activity;
	
	ViewEnableRunnable(MainActivity mainActivity, View view) {
		activity = mainActivity;
		this.view = view;
	}

	private final View view;

	@Override
	public void run() {
		view.setEnabled(true);
	}

}
