package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import it.taldelix.stream24.R;

/**
 * When the animation ends, shows the category list of the dialog again, the one the information
 * panel was opened from, and collapses the given layout.
 */
final class AnimationEndHideListener implements Animation.AnimationListener {
	final MainActivity activity;
	
	AnimationEndHideListener(MainActivity mainActivity, Dialog dialog,
			LinearLayout layout) {
		activity = mainActivity;
		this.dialog = dialog;
		this.layout = layout;
	}

	private final Dialog dialog;
	private final LinearLayout layout;

	@Override
	public void onAnimationEnd(Animation arg0) {
		
		((ScrollView)dialog.findViewById(R.id.scrollView1)).setVisibility(View.VISIBLE);
		// GONE also frees the layout's space, unlike INVISIBLE.
		this.layout.setVisibility(View.GONE);
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

}
