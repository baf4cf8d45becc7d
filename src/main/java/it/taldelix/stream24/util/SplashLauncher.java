/*
 * Runnable that starts SplashActivity from the activity's application context, with
 * IS_FROM_DETTAGLIO set to true on the intent; any exception thrown while starting it is caught
 * and dropped.
 */
package it.taldelix.stream24.util;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import it.taldelix.stream24.activity.SplashActivity;

final class SplashLauncher implements Runnable {
    private final FragmentActivity activity;

    SplashLauncher(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent(activity.getApplicationContext(),SplashActivity.class);
            intent.putExtra("IS_FROM_DETTAGLIO", true);
            activity.startActivity(intent);
        }catch(Exception e){}
    }
}
