/*
 * Click handler for the video detail's close control, built with the VideoDetailFragment that owns
 * it. It finds the activity's root FrameLayout, clears the shared detailVisible flag and removes
 * the view held by DetailViewHolder. The orientation request is made only when deviceType matches
 * "SMART".
 */
package it.taldelix.stream24.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.content.pm.ActivityInfo;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.util.DetailViewHolder;

/**
 * Close button of the detail: removes the detail view from the root layout, as the back key does,
 * and puts a phone back to portrait.
 */
final class AdCloseClickListener implements View.OnClickListener {

	final VideoDetailFragment fragment;

	AdCloseClickListener(VideoDetailFragment videoDetailFragment) {
		fragment = videoDetailFragment;
	}

	@Override
	public void onClick(View v) {
		// The activity is looked up at click time, so the fragment must still be attached when the
		// button is pressed.
		final FragmentActivity activity = fragment.getActivity();
		final FrameLayout rootLayout = (FrameLayout) activity.findViewById(R.id.rootLayout);
		TaldelixApplication.detailVisible = false;
		rootLayout.removeView(DetailViewHolder.getInstance().getView());
		// 1 is portrait.
		if (TaldelixApplication.deviceType == "SMART") {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
