/*
 * Deferred step of showing the detail view: when run, it attaches the inflated view to the root
 * FrameLayout and then lets the activity rotate freely with the sensor.
 */
package it.taldelix.stream24.util;

import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

final class AddViewRunnable implements Runnable {

	private final FrameLayout layout;
	private final View view;
	private final FragmentActivity activity;

	AddViewRunnable(FrameLayout gen, View v, final FragmentActivity activity) {
		this.layout = gen;
		this.view = v;
		this.activity = activity;
	}

	@Override
	public final void run() {
		layout.addView(this.view);
		this.activity
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}
}
