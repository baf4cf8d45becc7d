package it.taldelix.stream24.activity;

final class ReloadRunnable implements Runnable {
	final GestioneFragmentActivity activity;

	ReloadRunnable(final GestioneFragmentActivity fragmentActivity) {
		this.activity = fragmentActivity;
	}

	@Override
	public void run() {			
		// This always reloads position 0.
		GestioneFragmentActivity.animateColumn(activity, 0);

	}
}
