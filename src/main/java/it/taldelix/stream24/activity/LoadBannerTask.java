/*
 * Runs the splash screen's background loading. It reads a remote config whose first two fields are
 * a promo URL and a delay; when the URL is non-empty, it parses the banner feed and starts
 * downloads of the landscape banner and one portrait banner. It then loads categories unless the
 * splash was opened from a detail screen. Each stage catches its own exceptions and sets failed,
 * so a banner error still lets categories load. Afterwards the UI thread shows an error toast,
 * loads the promo page, or finishes or starts MainActivity.
 */
package it.taldelix.stream24.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Banner;
import it.taldelix.stream24.network.ConfigLoader;
import it.taldelix.stream24.util.FeedParser;
import it.taldelix.stream24.util.DownloadFileTask;

import java.net.URL;

final class LoadBannerTask extends AsyncTask {
	
	boolean failed;
	
	LoadBannerTask(SplashActivity splashactivity1) {
		super();
		this.failed = false;
		this.activity = splashactivity1;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates.
	 */
	LoadBannerTask(SplashActivity splashactivity1, byte i) {
		this(splashactivity1);
	}

	private String loadBanner() {
		try {
			String as[] = ConfigLoader.loadConfig(activity.getString(R.string.bannerURL));
			activity.promoUrl = as[0];
			// Long.parseLong throws on a non-numeric field; the catch below then marks the task
			// failed before the feed is read.
			activity.promoDelay = Long.parseLong(as[1]);
			if (activity.promoUrl.length() > 0) {
				FeedParser feedparser = new FeedParser();
				feedparser.parseFeed(new URL(activity.getString(R.string.bannerHomeURL)));
				if (TaldelixApplication.landscapeBanner != null)
					(new DownloadFileTask(TaldelixApplication.landscapeBanner.imageUrl, "bannerland")).execute(new Integer[0]);
				// Prefers the second portrait banner when there are at least two, else the first;
				// e.g. three banners download index 1. Both cases save under the name bannerport.
				if (TaldelixApplication.portraitBanners != null && TaldelixApplication.portraitBanners.size() > 1)
					(new DownloadFileTask(((Banner)TaldelixApplication.portraitBanners.get(1)).imageUrl, "bannerport")).execute(new Integer[0]);
				else if (TaldelixApplication.portraitBanners != null && TaldelixApplication.portraitBanners.size() > 0)
					(new DownloadFileTask(((Banner)TaldelixApplication.portraitBanners.get(0)).imageUrl, "bannerport")).execute(new Integer[0]);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			failed = true;
		}
		try {
			if (!activity.fromDetail)
				activity.loadCategories();
		} catch (Exception exception1) {
			exception1.printStackTrace();
			failed = true;
		}
		return null;
	}

	protected final Object doInBackground(Object aobj[]) {
		return loadBanner();
	}

	protected final void onPostExecute(Object obj) {
		if (failed) {
			Toast.makeText(activity.getApplicationContext(), "Errore di connessione. Uscire e riprovare pi\371 tardi", Toast.LENGTH_LONG).show();
		} else  if (activity.promoUrl != null && activity.promoUrl.length() > 0) {
			// On this path nothing is started or finished here; the promo page is shown instead.
			activity.backgroundWebView.loadUrl(activity.promoUrl);
		} else {
			if (activity.fromDetail) {
				activity.finish();
			} else {
				Intent intent = new Intent(activity, MainActivity.class);
				// Passes TaldelixApplication.categoryList as the DATA extra, the same hand-off
				// NavigateToMainRunnable and SplashWebViewClient use.
				intent.putExtra("DATA", TaldelixApplication.categoryList);
				activity.startActivity(intent);
			}
		}
	}

	final SplashActivity activity;
}
