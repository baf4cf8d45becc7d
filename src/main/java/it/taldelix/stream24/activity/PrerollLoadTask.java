/*
 * Background loader that runs for a VideoDetailFragment before playback. doInBackground reads the
 * wrapper at prerollURL, follows its ad tag address, and writes videoUrl, sourceUrl and
 * categoryInfo on the fragment. onPostExecute then sets the video URI on the UI thread and reveals
 * the play button.
 */
package it.taldelix.stream24.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import it.taldelix.stream24.R;
import it.taldelix.stream24.model.CategoryInfo;
import it.taldelix.stream24.util.FeedParser;

import java.net.URL;

/**
 * Looks for a preroll ad (VAST wrapper, then inline VAST). With an ad the detail plays it first and
 * keeps the article's own video in categoryInfo; without one it plays the article directly. The
 * play button is shown once the address is set.
 */
final class PrerollLoadTask extends AsyncTask {

	final VideoDetailFragment fragment;

	/**
	 * read here, while the fragment is still attached
	 */
	private final String prerollAddress;

	PrerollLoadTask(VideoDetailFragment videoDetailFragment) {
		super();
		fragment = videoDetailFragment;
		prerollAddress = videoDetailFragment.getActivity().getString(R.string.prerollURL);
	}

	/**
	 * Always returns null, because the results travel through the fragment's fields rather than
	 * through the task result.
	 */
	private String loadPreroll() {
		final CategoryInfo info = new CategoryInfo();
		info.videoUrl = fragment.notizia.videoUrl;
		String mediaFile = null;
		String clickThrough = "";
		try {
			final FeedParser feedParser = new FeedParser();
			// null when the wrapper has no VASTAdTagURI, "" when it could not be read
			final String adTagUri = feedParser.parseVastAdTagUri(new URL(prerollAddress));
			if (adTagUri != null && adTagUri.length() > 0) {
				final String[] result = feedParser.parseMediaFile(new URL(adTagUri));
				mediaFile = result[0];
				clickThrough = result[1];
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// A null or empty media file, which also covers a missing or unreadable ad tag, counts as
		// no ad.
		if (mediaFile != null && mediaFile.length() > 0) {
			fragment.videoUrl = mediaFile;
			fragment.sourceUrl = clickThrough;
		} else {
			// no ad: the article plays straight away
			fragment.videoUrl = fragment.notizia.videoUrl;
			fragment.sourceUrl = "";
		}
		fragment.categoryInfo = info;
		return null;
	}

	protected final Object doInBackground(Object... params) {
		return loadPreroll();
	}

	protected final void onPostExecute(Object result) {
		fragment.videoView.setVideoURI(Uri.parse(fragment.videoUrl));
		fragment.playButton.setVisibility(View.VISIBLE);
	}
}
