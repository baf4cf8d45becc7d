/*
 * Closes the toolbar search bar opened by SearchToggleClickListener. It restores the search button
 * and logo, hides the search layout and close button, and shows the magnifier icon again. The
 * keyboard is hidden 200 ms later. It then redisplays the section recorded in
 * TaldelixApplication.pendingSection through the activity, because opening the bar removed the
 * current fragment.
 */
package it.taldelix.stream24.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.taldelix.stream24.application.TaldelixApplication;

final class SearchCloseClickListener implements View.OnClickListener {
	final SearchToggleClickListener listener;

	SearchCloseClickListener(SearchToggleClickListener searchToggleClickListener,
			ImageView searchButton2, ImageView logoView2,
			LinearLayout toolbarLayout, Button searchCloseButton2,
			ImageView searchImageView, EditText searchText2) {
		
		this.listener = searchToggleClickListener;
		searchButton = searchButton2;
		logoView = logoView2;
		searchLayout = toolbarLayout;
		closeButton = searchCloseButton2;
		searchIcon = searchImageView;
		searchText = searchText2;
	}

	private final ImageView searchButton;
	private final ImageView logoView;
	private final LinearLayout searchLayout;
	private final Button closeButton;
	private final ImageView searchIcon;
	private final EditText searchText;

	@Override
	public void onClick(View v) {
		
		searchButton.setVisibility(View.VISIBLE);
		logoView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		
		// Detaches itself; the toggle listener installs a fresh close listener each time the bar
		// opens.
		closeButton.setOnClickListener(null);
		// mostro la lente
		searchIcon.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.GONE);
		// nascondo la tastiera
		searchText.postDelayed(new HideKeyboardRunnable(this,
				searchText), 200);
		// Sections are compared by reference; a value matching no known section, including a
		// channel with no selected item, falls back to the default section.
		if (TaldelixApplication.pendingSection == TaldelixApplication.channelSection
				&& TaldelixApplication.selectedItem != null) {
			listener.activity.showSelectedItem(TaldelixApplication.selectedItem);
		} else if (TaldelixApplication.pendingSection == TaldelixApplication.favouritesSection) {
			listener.activity.showFavorites();
		} else if (TaldelixApplication.pendingSection == TaldelixApplication.playlistSection) {
			listener.activity.showPlaylist();
		} else if (TaldelixApplication.pendingSection == TaldelixApplication.mostViewedSection) {
			listener.activity.showMostViewed();
		} else {
			listener.activity.showDefaultSection();
		}
		

	}

}
