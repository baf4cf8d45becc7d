package it.taldelix.stream24.activity;

import android.view.View;

import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.util.TrackingUtil;

/**
 * Share button of the phone detail: tracks the share, then offers the article to the social apps.
 */
final class ShareClickListener implements View.OnClickListener {

	final VideoDetailFragment fragment;
	final Article article;

	ShareClickListener(VideoDetailFragment videoDetailFragment, Article article) {
		fragment = videoDetailFragment;
		this.article = article;
	}

	@Override
	public void onClick(View v) {
		// Tracked before sharing is attempted, so a share is counted even if no app opens.
		TrackingUtil.trackShare(article.title);
		VideoDetailFragment.share(fragment.getActivity(), article.title, article.shareText);
	}
}
