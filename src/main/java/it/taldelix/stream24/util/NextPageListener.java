/*
 * Moves the given pager one page forward with a smooth scroll; bindPage hides the forward button
 * on the last page.
 */
package it.taldelix.stream24.util;

import android.view.View;

import it.taldelix.stream24.activity.CustomPager;

public final class NextPageListener implements View.OnClickListener {
    private final CustomPager pager;

    public NextPageListener(final CustomPager pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }
}
