/*
 * Click handler for the home banner that hands bannerTargetUrl to an ACTION_VIEW intent started
 * from the owning fragment. The address is read at click time, so a later change to it is picked
 * up.
 */
package it.taldelix.stream24.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import it.taldelix.stream24.application.TaldelixApplication;

/**
 * Opens the home banner's target page in the browser.
 */
final class BannerClickListener implements View.OnClickListener {

	final GestioneFragmentActivity fragment;

	BannerClickListener(GestioneFragmentActivity gestioneFragmentActivity) {
		fragment = gestioneFragmentActivity;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TaldelixApplication.bannerTargetUrl)));
	}
}
