/*
 * Starts playback in a VideoDetailFragment when the play button is clicked, hiding the button and
 * creating a fresh media controller for the fragment.
 */
package it.taldelix.stream24.activity;

import android.view.View;

import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.util.CustomMediaController;

final class VideoStartClickListener implements View.OnClickListener {
	
	final VideoDetailFragment fragment;
	
	VideoStartClickListener(VideoDetailFragment videoDetailFragment) {
		fragment = videoDetailFragment;
	}

	@Override
	public void onClick(View v) {
		// nascondo il bottone
		fragment.playButton.setVisibility(View.GONE);
		fragment.mediaController = new CustomMediaController(fragment.getActivity());
		// With a non-empty source that is not yet prepared, touches go to VideoTouchListener and
		// no controller is attached; otherwise the new controller is attached to the video view.
		if (fragment.sourceUrl != null && fragment.sourceUrl.length() > 0 && !fragment.isPrepared) {

			fragment.videoView.setOnTouchListener(new VideoTouchListener(
					this));

			// Smartphones get a 16:9 box 45 units narrower than the screen; integer division
			// rounds down, so a 1080 width gives 1035 by 576.
			if (TaldelixApplication.deviceType == "SMART")
				fragment.videoView.setDimensions((TaldelixApplication.screenWidth - 45), (((TaldelixApplication.screenWidth - 45) / 16) * 9));

		} else {
			fragment.videoView
					.setMediaController(fragment.mediaController);
		}

		fragment.videoView.setBackgroundDrawable(null);
		// avvio lo streaming
		fragment.videoView.start();
		VideoDetailFragment.onVideoStarted(fragment);

	}
	

}
