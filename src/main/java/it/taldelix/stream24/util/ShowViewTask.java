/*
 * Delayed step that shows the detail overlay: it adds the built view to the root layout, then lets
 * the activity follow the sensor into any orientation.
 */
package it.taldelix.stream24.util;

import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

final class ShowViewTask implements Runnable {
    private final FrameLayout layout;
    private final View view;
    private final FragmentActivity activity;

    ShowViewTask(FrameLayout layout, View view, FragmentActivity activity) {
        this.layout = layout;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run() {
        layout.addView(view);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
