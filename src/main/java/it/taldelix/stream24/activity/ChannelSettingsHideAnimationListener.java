/*
 * Animation callback for a channel settings dialog. When the animation ends, it makes the dialog's
 * scrollView1 visible and sets the scroll view passed in to GONE. The start and repeat callbacks
 * are empty, so nothing changes until the animation ends.
 */
package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ScrollView;

import it.taldelix.stream24.R;

/**
 * At animation end, shows the first scroll view and hides the passed one.
 */
final class ChannelSettingsHideAnimationListener implements Animation.AnimationListener {
	final MainActivity activity;
	
	ChannelSettingsHideAnimationListener(MainActivity mainActivity, Dialog dialog,
			ScrollView scrollView) {
		activity = mainActivity;
		this.dialog = dialog;
		this.scrollView = scrollView;
	}

	private final Dialog dialog;
	private final ScrollView scrollView;

	@Override
	public void onAnimationEnd(Animation arg0) {
		
		((ScrollView)dialog.findViewById(R.id.scrollView1)).setVisibility(View.VISIBLE);
		// Set last, so if the passed view is scrollView1 it ends up hidden.
		this.scrollView.setVisibility(View.GONE);
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

}
