/*
 * Moves the given pager one page back with a smooth scroll; on the first page bindPage hides the
 * button that uses it.
 */
package it.taldelix.stream24.util;

import android.view.View;

import it.taldelix.stream24.activity.CustomPager;

public final class PreviousPageListener implements View.OnClickListener {
    private final CustomPager pager;

    public PreviousPageListener(CustomPager pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }
}
