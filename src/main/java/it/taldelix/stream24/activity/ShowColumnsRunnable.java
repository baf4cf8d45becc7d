package it.taldelix.stream24.activity;

final class ShowColumnsRunnable implements Runnable {
	final GestioneFragmentActivity activity;

	ShowColumnsRunnable(final GestioneFragmentActivity fragmentActivity) {
		this.activity = fragmentActivity;
	}

	@Override
	public void run() {			
		// The columns slide in one after another, from the first.
		GestioneFragmentActivity.animateColumn(activity, 0);

	}
}
