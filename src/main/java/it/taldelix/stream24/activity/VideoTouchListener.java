/*
 * On the first touch of the video view, it sets the fragment up for playback by marking it
 * prepared, showing the spinner, attaching the media controller and video URI, and removing itself
 * so later touches go elsewhere, then opens sourceUrl in an external viewer.
 */
package it.taldelix.stream24.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import it.taldelix.stream24.application.TaldelixApplication;

final class VideoTouchListener implements android.view.View.OnTouchListener {
	VideoTouchListener(VideoStartClickListener videostartclicklistener) {
		this.owner = videostartclicklistener;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		VideoDetailFragment.markPrepared(owner.fragment);
		owner.fragment.progressBar.setVisibility(View.VISIBLE);
		owner.fragment.videoView.setBackgroundDrawable(owner.fragment.background);
		owner.fragment.videoView.setOnTouchListener(null);
		owner.fragment.videoView.setMediaController(owner.fragment.mediaController);
		owner.fragment.videoView.setVideoURI(Uri.parse(owner.fragment.categoryInfo.videoUrl));
		if (owner.fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && TaldelixApplication.deviceType == "SMART") {
			// Keeps a 4:3 frame within the screen width minus 45; e.g. width 720 gives 675 wide
			// and 675/4*3 = 504 high with integer division.
			int i = (TaldelixApplication.screenWidth - 45) / 4 * 3;
			owner.fragment.videoView.setDimensions(TaldelixApplication.screenWidth - 45, i);
		}
		owner.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(owner.fragment.sourceUrl)));
		// Returning false leaves the touch unconsumed for the view's other handling.
		return false;
	}

	final VideoStartClickListener owner;
}
