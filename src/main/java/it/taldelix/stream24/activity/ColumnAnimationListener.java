/*
 * Animation callback for GestioneFragmentActivity that hands its fixed position to the static
 * animateColumn. Because this happens only in onAnimationEnd, animateColumn never runs before the
 * current animation has finished.
 */
package it.taldelix.stream24.activity;

import android.view.animation.Animation;

/**
 * 
 * Listener per la gestione dell'AnimationEnd
 *
 */

final class ColumnAnimationListener implements Animation.AnimationListener {	
	/**
	 * Activity chiamante
	 */
	final GestioneFragmentActivity activity;
	/**
	 * Posizione
	 */
	private final int position;

	/**
	 * Costruttore
	 * @param fragmentActivity Activity da associare al listener
	 * @param position Posizione
	 */
	ColumnAnimationListener(final GestioneFragmentActivity fragmentActivity, final int position) {
		// The position never changes after construction, so each position needs its own listener.
		this.activity = fragmentActivity;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		// The position fixed at construction goes to animateColumn only when the animation ends. The
		// start and repeat callbacks do nothing.
		GestioneFragmentActivity.animateColumn(activity, position);
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

}
