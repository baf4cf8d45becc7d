package it.taldelix.stream24.util;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.bq;
import android.view.View;

import it.taldelix.stream24.a.ArticleAdapter;
import it.taldelix.stream24.activity.VideoDetailFragment2;
import it.taldelix.stream24.b.Subcategory;

public final class PageChangeListener2 extends bq {
	public View view;
	public FragmentActivity activity;
	public ArticleAdapter adapter;
	public Subcategory feed;
    private int currentPosition;
	
	public PageChangeListener2(){
	}

	// Rebinds the header for the selected page and pauses the neighbouring videos.
	@Override
	public void a(int position) {
        currentPosition = position;
        // Tracking and rebinding run for every selected page.
        TrackingUtil.trackVideoDetail(feed, feed.articles.get(position));
        DettaglioHelper.bindPage(activity, feed, position, view, adapter);
        // The guards keep the neighbour indexes within 0..size-1. The casts rely on showDettaglio
        // filling the adapter only with VideoDetailFragment2.
        if(position != 0)
        	((VideoDetailFragment2) DettaglioHelper.pagerAdapter.getItem(position - 1)).pauseVideo();
        if(position != feed.articles.size() - 1)
        	((VideoDetailFragment2) DettaglioHelper.pagerAdapter.getItem(position + 1)).pauseVideo();
	}
}
