/*
 * Runnable, started on its own thread by DetailPagerSetup, that opens SplashActivity with the
 * boolean extra IS_FROM_DETTAGLIO set to true; any exception from building or starting the Intent
 * is discarded.
 */
package it.taldelix.stream24.util;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import it.taldelix.stream24.activity.SplashActivity;

final class SplashStarter implements Runnable {
	private final FragmentActivity activity;

	SplashStarter(final FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {			
			Intent intent = new Intent(this.activity.getApplicationContext(),
					SplashActivity.class);
			intent.putExtra("IS_FROM_DETTAGLIO", true);
			this.activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
