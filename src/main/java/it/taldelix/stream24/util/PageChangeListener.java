/*
 * Pager callback that, for each selected page, reports its article to TrackingUtil and pauses the
 * videos on the pages directly before and after it, reached through DetailPagerSetup.pagerAdapter.
 */
package it.taldelix.stream24.util;

import android.support.v4.view.ViewPager;

import it.taldelix.stream24.activity.VideoDetailFragment;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;

/**
 * Class that handles changes on pager
 */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	public Subcategory article;
	private int currentPosition;

	// called with the position of the newly selected page
	@Override
	public final void onPageSelected(int position) {
		this.currentPosition = position;
		
		// With an empty subcategory id the report uses TaldelixApplication.selectedItem instead of
		// this subcategory.
		if(article.id.length() > 0) {
			TrackingUtil.trackVideoDetail(article,
					((Article) article.articles.get(position)));
		} else {
			TrackingUtil.trackVideoDetail(TaldelixApplication.selectedItem,
					((Article) article.articles.get(position)));
		}
		
		if (position != 0) {
			((VideoDetailFragment) DetailPagerSetup.pagerAdapter.getItem(position - 1)).pauseVideo();
		}

		// Edges skip a side: with three articles, selecting index 2 pauses only index 1.
		if (position != (article.articles.size() - 1)) {
			((VideoDetailFragment) DetailPagerSetup.pagerAdapter.getItem(position + 1)).pauseVideo();
		}
	}
}
