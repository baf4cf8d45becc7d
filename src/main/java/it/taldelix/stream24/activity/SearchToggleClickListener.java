/*
 * Opens the toolbar search bar when the search button is clicked. It removes the current fragment
 * and swaps the button and logo for the search layout and close button. It then focuses the field
 * and shows the keyboard after 200 ms. A new SearchCloseClickListener is attached to the close
 * button, and it undoes these changes.
 */
package it.taldelix.stream24.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class SearchToggleClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	SearchToggleClickListener(MainActivity mainActivity,
			ImageView searchButton2, ImageView logoView2,
			LinearLayout toolbarLayout, ImageView searchImageView,
			EditText searchText2, Button searchCloseButton2) {
		activity = mainActivity;
		searchButton = searchButton2;
		logoView = logoView2;
		searchLayout = toolbarLayout;
		searchIcon = searchImageView;
		searchText = searchText2;
		closeButton = searchCloseButton2;
	}

	private final ImageView searchButton;
	private final ImageView logoView;
	private final LinearLayout searchLayout;
	private final ImageView searchIcon;
	private final EditText searchText;
	private final Button closeButton;

	@Override
	public void onClick(View v) {

		// Disabled for 500 ms, until ButtonEnableRunnable enables it again, so a quick second tap
		// cannot run this sequence twice.
		this.searchButton.setEnabled(false);
		new Handler().postDelayed(new ButtonEnableRunnable(this, this.searchButton), 500);
		
		// Clears the content area; closing the bar or submitting a search puts a fragment back.
		activity.getSupportFragmentManager().beginTransaction().remove(activity.currentFragment).commit();
		// sostituisco il bottone con un menu di ricerca
		this.searchButton.setVisibility(View.GONE);
		this.logoView.setVisibility(View.GONE);
		this.searchLayout.setVisibility(View.VISIBLE);
		// sostituisco la lente di ingradimento con il bottone di chiusura
		// della ricerca
		this.searchIcon.setVisibility(View.GONE);
		// Focus is requested before the delayed showSoftInput, which needs the field focused to
		// open the keyboard for it.
		this.searchText.requestFocus(); // rendo l'edittext displosto nella
										// toolbar come edittext attivo
		this.searchText
				.postDelayed(new ShowKeyboardRunnable(this, this.searchText), 200); // mostro
																// la
																// tastiera
		this.closeButton.setVisibility(View.VISIBLE);
		// A new close listener is built on every open, holding the same views this listener
		// changed.
		closeButton.setOnClickListener(new SearchCloseClickListener(this, searchButton, logoView, searchLayout, closeButton, searchIcon, searchText));
	}

	
}
