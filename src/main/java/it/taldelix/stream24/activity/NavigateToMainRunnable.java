package it.taldelix.stream24.activity;

import android.content.Intent;

import it.taldelix.stream24.application.TaldelixApplication;

/**
 * Fires once the splash delay ends, but only if data hasn't loaded. Launched from detail, it just
 * closes; otherwise it opens MainActivity with the current categoryList.
 */
final class NavigateToMainRunnable implements Runnable {
	NavigateToMainRunnable(SplashActivity splashactivity1) {
		this.activity =splashactivity1;
	}

	public final void run() {
		if (!activity.dataLoaded) {
			activity.displayMessage();
			if (activity.fromDetail) {
				activity.finish();
			} else {
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("DATA", TaldelixApplication.categoryList);
				activity.startActivity(intent);
			}
		}
	}

	final SplashActivity activity;
}
