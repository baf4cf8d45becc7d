/*
 * Reacts to the detail pager moving to a new page. It reports the article through TrackingUtil,
 * rebinds the shared header to that article and pauses the videos on the two adjacent pages. Its
 * four public fields carry the context and must all be assigned before the first page change,
 * since onPageSelected reads them.
 */
package it.taldelix.stream24.util;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.activity.VideoDetailFragment;
import it.taldelix.stream24.model.Subcategory;

public final class HeaderPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	public View view;
	public FragmentActivity activity;
	public ArticleAdapter adapter;
	public Subcategory feed;
    private int currentPosition;
	
	public HeaderPageChangeListener(){
	}

	// Rebinds the header for the selected page and pauses the neighbouring videos.
	@Override
	public void onPageSelected(int position) {
        currentPosition = position;
        // Tracking and rebinding run for every selected page.
        TrackingUtil.trackVideoDetail(feed, feed.articles.get(position));
        DettaglioHelper.bindPage(activity, feed, position, view, adapter);
        // The guards keep the neighbour indexes within 0..size-1. The casts rely on showDettaglio
        // filling the adapter only with VideoDetailFragment.
        if(position != 0)
        	((VideoDetailFragment) DettaglioHelper.pagerAdapter.getItem(position - 1)).pauseVideo();
        // Example: with five articles, selecting page 4 pauses only page 3, and selecting page 0
        // pauses only page 1.
        if(position != feed.articles.size() - 1)
        	((VideoDetailFragment) DettaglioHelper.pagerAdapter.getItem(position + 1)).pauseVideo();
	}
}
