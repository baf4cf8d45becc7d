/*
 * Polls playback to show a buffering spinner: if the position hasn't moved since the last tick
 * while playing or just started, the spinner shows; otherwise it hides and isStarted is cleared.
 */
package it.taldelix.stream24.activity;

import android.os.Handler;
import android.view.View;

final class VideoProgressRunnable implements Runnable {
	VideoProgressRunnable(VideoDetailFragment videodetailfragment, Handler handler1) {
		this.fragment = videodetailfragment;
		this.handler = handler1;
	}

	public final void run() {
		int i = fragment.videoView.getCurrentPosition();
		if (fragment.seekPosition == i && (fragment.videoView.isPlaying() || fragment.isStarted)) {
			fragment.progressBar.setVisibility(View.VISIBLE);
		} else {
			fragment.isStarted = false;
			fragment.progressBar.setVisibility(View.GONE);
		}
		fragment.seekPosition = i;
		// The loop continues every second through fragment.pendingRunnable and stops once isPaused
		// is set.
		if (!fragment.isPaused)
			handler.postDelayed(fragment.pendingRunnable, 1000L);
	}

	final VideoDetailFragment fragment;
	private final Handler handler;
}
