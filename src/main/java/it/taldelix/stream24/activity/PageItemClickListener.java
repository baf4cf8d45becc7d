/*
 * Item click handler for a MediaListFragment list. It sends a video-detail tracking event, then
 * opens the detail pager through DetailPagerSetup with the fragment's activity and adapter.
 * Whether the event is tracked against the subcategory or the selected item depends on whether the
 * subcategory has a non-empty id.
 */
package it.taldelix.stream24.activity;

import android.view.View;
import android.widget.AdapterView;

import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.DetailPagerSetup;
import it.taldelix.stream24.util.TrackingUtil;

final class PageItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	PageItemClickListener(MediaListFragment medialistfragment, Subcategory subcategory1) {
		this.fragment = medialistfragment;
		this.subcategory = subcategory1;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// The article index is the list position minus one, while showDetail receives the
		// unadjusted position. Channel-backed subcategories are tracked themselves; otherwise the
		// selected item is used.
		if (subcategory.id.length() > 0)
			TrackingUtil.trackVideoDetail(subcategory, (Article)subcategory.articles.get(i - 1));
		else
			TrackingUtil.trackVideoDetail(TaldelixApplication.selectedItem, (Article)subcategory.articles.get(i - 1));
		// fragment.adapter is read at click time, so it must be set before the list accepts
		// clicks.
		DetailPagerSetup.showDetail(fragment.getActivity(), subcategory, i, fragment.adapter);
	}

	final MediaListFragment fragment;
	private final Subcategory subcategory;
}
