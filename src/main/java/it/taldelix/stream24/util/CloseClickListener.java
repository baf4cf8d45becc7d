/*
 * Click handler for the detail's close button: it clears the detail-visible flag and removes its
 * own overlay view from the root layout.
 */
package it.taldelix.stream24.util;

import android.view.View;
import android.widget.FrameLayout;

import it.taldelix.stream24.application.TaldelixApplication;

final class CloseClickListener implements View.OnClickListener {
    private final FrameLayout layout;
    private final View view;

    CloseClickListener(final FrameLayout layout, final View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        TaldelixApplication.detailVisible = false;
        layout.removeView(view);
    }
}
