/*
 * Splash activity that fixes the screen orientation, sets up a WebView background whose client
 * shares a Handler and a NavigateToMainRunnable, and starts LoadBannerTask. Opened with the
 * IS_FROM_DETTAGLIO extra, it hides the splash image and shows a progress bar on black; otherwise
 * it resets the category list and saved section to home, stores that section under funzione and
 * reads the first-run flag. loadCategories fills TaldelixApplication.categoryList from the
 * category JSON, adds preferred subcategories on a first run, then reloads the preferred list from
 * preferences.
 */
package it.taldelix.stream24.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.content.Context;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Category;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;
import it.taldelix.stream24.util.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash screen
 *
 */
public class SplashActivity extends Activity {
	String promoUrl = null;
	long promoDelay = 0;
	boolean dataLoaded = false;
	/**
	 * Read from IS_FIRST_TIME, default true, only on a fresh launch; after a detail return it
	 * stays false, so loadCategories toggles nothing.
	 */
	private boolean firstTime = false;
	boolean fromDetail = false;
	WebView backgroundWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (TaldelixApplication.deviceType == "SMART") {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// A tablet is locked to the orientation it had at launch, so the splash does not
			// rotate.
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		super.setContentView(R.layout.splashlayout);

		this.fromDetail = this.getIntent().getBooleanExtra("IS_FROM_DETTAGLIO", false);

		if (this.fromDetail) {
			findViewById(R.id.splashscreen).setVisibility(View.GONE);
			findViewById(R.id.root_view).setBackgroundColor(Color.BLACK);
			findViewById(R.id.progressBarSplash).setVisibility(View.VISIBLE);
			this.setupBackground();

			new LoadBannerTask(this).execute();
		} else {
			// A fresh launch starts from an empty category list, since loadCategories only appends
			// to it.
			TaldelixApplication.categoryList = new ArrayList<Category>();
			TaldelixApplication.savedFunction = TaldelixApplication.homeSection;

			SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("funzione", TaldelixApplication.savedFunction);
			// commit writes synchronously, so funzione is stored before LoadBannerTask starts.
			editor.commit();

			this.firstTime = settings.getBoolean("IS_FIRST_TIME", true);

			this.setupBackground();
			new LoadBannerTask(this).execute();
		}
	}

	private void setupBackground() {
		final Handler mHandler = new Handler();
		final NavigateToMainRunnable navigateToMainRunnable = new NavigateToMainRunnable(this);

		ImageView splashScreen = (ImageView) findViewById(R.id.splashscreen);
		// Height is 2 * logoHeight. Width is logoWidth * 2 * 2.09, truncated, e.g. 100 gives 418.
		splashScreen.getLayoutParams().height = TaldelixApplication.logoHeight * 2;
		splashScreen.getLayoutParams().width = (int) (TaldelixApplication.logoWidth * 2 * 2.09);

		this.backgroundWebView = (WebView) findViewById(R.id.webviewBackground);

		// The client receives the Handler and the navigation runnable; this method schedules
		// nothing itself.
		this.backgroundWebView.setWebViewClient(new SplashWebViewClient(this, mHandler, navigateToMainRunnable));
		if (TaldelixApplication.deviceType == "SMART") {
			// Phones show the page at 100 percent scale.
			this.backgroundWebView.setInitialScale(100);
		}
	}

	public final void loadCategories() {
		WebService wsCategoria = new WebService(this.getApplicationContext().getString(R.string.indirizzoServer));
		String xmlCategorie = wsCategoria.request("post", "", null);

		try {
			// The reply must be a JSON object holding a Categories array; each element is appended
			// to categoryList, so a second call without resetting the list adds duplicates.
			JSONObject objCategorie = new JSONObject(xmlCategorie);
			JSONArray item = objCategorie.getJSONArray("Categories");

			for (int i = 0; i < item.length(); i++) {
				Category c = new Category(item.getJSONObject(i));
				TaldelixApplication.categoryList.add(c);

				// On a first run, every subcategory of every category not chosen yet is passed to
				// toggleSubcategory. A launch before the first-run dialog was closed is a first run
				// again, and must not take them off.
				if (this.firstTime) {
					for (Subcategory sotto : c.subcategories) {
						if (!TaldelixApplication.preferredItems.contains(sotto))
							TaldelixApplication.preferredItems = Utils.toggleSubcategory(getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE), sotto);
					}
				}
			}

			// Whatever toggleSubcategory returned is replaced by the list reloaded from
			// preferences.
			TaldelixApplication.preferredItems = Utils.loadSubcategories(getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE));
		} catch (Exception e) {
			e.printStackTrace();
			// LoadBannerTask reports the failure and stays on the splash.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Marks the splash as done once the promo delay has ended, so that a later page-finished
	 * callback does not move on a second time.
	 */
	final void displayMessage() {
		dataLoaded = true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only tablets refresh the shared metrics, the same way the fragment's
		// updateDisplayMetrics does; phones are locked to portrait.
		if (TaldelixApplication.deviceType == "TABLET") {
			Display display = ((WindowManager) this.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			TaldelixApplication.screenWidth = dm.widthPixels;
			TaldelixApplication.screenHeight = dm.heightPixels;

			TaldelixApplication.density = this.getResources().getDisplayMetrics().density;
			TaldelixApplication.heightDp = dm.heightPixels / TaldelixApplication.density;
			TaldelixApplication.widthDp = dm.widthPixels / TaldelixApplication.density;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// pulizia memoria
		View v = findViewById(R.id.root_view);
		if (v != null) {
			Utils.releaseView(v);
			System.gc();
		}
	}
}
