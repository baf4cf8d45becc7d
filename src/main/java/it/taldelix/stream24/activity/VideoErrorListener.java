/*
 * Handles a playback error: if the video was never prepared, the fragment is marked finished;
 * returning true tells MediaPlayer the error is handled.
 */
package it.taldelix.stream24.activity;

import android.media.MediaPlayer;

final class VideoErrorListener implements android.media.MediaPlayer.OnErrorListener {
	VideoErrorListener(VideoDetailFragment videodetailfragment) {
		this.fragment = videodetailfragment;
	}

	public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
		if (!fragment.isPrepared) {
			VideoDetailFragment.markFinished(fragment);
		}
		return true;
	}

	final VideoDetailFragment fragment;
}
