/*
 * Runnable that starts the column animation by calling the static animateColumn with position 0
 * for its activity.
 */
package it.taldelix.stream24.activity;

final class ShowColumnsRunnable implements Runnable {
	final GestioneFragmentActivity activity;

	ShowColumnsRunnable(final GestioneFragmentActivity fragmentActivity) {
		this.activity = fragmentActivity;
	}

	@Override
	public void run() {			
		// This always reloads position 0.
		GestioneFragmentActivity.animateColumn(activity, 0);

	}
}
