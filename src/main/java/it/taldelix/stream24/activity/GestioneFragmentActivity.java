/*
 * Fragment that picks a layout by device type and current section, starts a load task and sizes
 * the bottom banner from shared TaldelixApplication state. On tablets the home section gets a row
 * of columns: buildColumns makes one per cached subcategory, hides each and posts a runnable after
 * 500 ms, while animateColumn slides a column in and hands the next index to
 * ColumnAnimationListener. On phones setupPager fills a CustomPager with MediaListFragment pages.
 * Screen size, cache, section and selection live in TaldelixApplication statics, which
 * updateDisplayMetrics refreshes, and onPause disables the shared image loader that onResume turns
 * back on.
 */
package it.taldelix.stream24.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.adapter.ArticlePagerAdapter;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Banner;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.ImageLoader;
import it.taldelix.stream24.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Builds either the tablet column layout or the phone pager for the section in
 * TaldelixApplication.savedFunction, plus the bottom banner.
 */
public class GestioneFragmentActivity extends Fragment {
	/**
	 * Passed unchanged into every MediaListFragment that setupPager builds; null unless assigned
	 * elsewhere.
	 */
	public String searchQuery;

	/**
	 * Tablet container for the home columns: buildColumns appends to it and animateColumn walks
	 * its children by index, so both need onCreateView to have set it.
	 */
	LinearLayout rootLayout;
	/**
	 * Rebuilt for each column in buildColumns, so after the loop it holds the last column's
	 * params.
	 */
	LinearLayout.LayoutParams elementParams;

	/**
	 * Only one of contentFrame and smartContentLayout is set, chosen by device type, from the same
	 * contenutoLayout id.
	 */
	FrameLayout contentFrame;
	TextView headerTitle;
	ImageView menuButton;
	Button closeDetailButton;
	LinearLayout searchLayout, actionsLayout;
	/**
	 * Cleared when onCreateView finds the shared cache already present: any cache on a tablet,
	 * only a non-empty one on a phone.
	 */
	boolean isFirstLoad = true;

	LinearLayout smartContentLayout;
	ImageView logoImage;
	ImageView prefImage1;
	ImageView socialImage1;
	PullToRefreshGridView gridRefreshView;
	/**
	 * Pages for the phone pager, replaced by a new Vector on each setupPager call and handed to
	 * ArticlePagerAdapter.
	 */
	List pageViews;
	GridView gridView;

	/**
	 * updateBanner, setupPager and onDestroy look up views in it, so they rely on onCreateView
	 * having run.
	 */
	View rootView = null;
	Subcategory currentSection;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared first so each call returns only the layout inflated in this call.
		rootView = null;

		// On a tablet only the home section sizes the banner at creation; other sections get the
		// preferiti layout and no banner call here.
		if (TaldelixApplication.deviceType == "TABLET") {
			// tablet
			if (TaldelixApplication.savedFunction.equals(TaldelixApplication.homeSection)) {
				// Here any existing cache, even an empty one, counts as a reload, unlike the phone
				// branch below.
				if (TaldelixApplication.cachedLists == null) {
					TaldelixApplication.cachedLists = new ArrayList<>();
				} else {
					isFirstLoad = false;
				}

				rootView = inflater.inflate(R.layout.activity_main_media24, container, false);
				rootLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_homemedia24);

				// updateBanner is called right after execute(), without waiting on the task.
				HomeLoadTask homeLoadTask = new HomeLoadTask(this);
				homeLoadTask.execute();
				
				updateBanner();
			} else {
				rootView = inflater.inflate(R.layout.activity_main_preferiti, container, false);
				rootLayout = (LinearLayout) rootView.findViewById(R.id.root_view);

				ContentLoadTask contentLoadTask = new ContentLoadTask(this, TaldelixApplication.savedFunction);
				contentLoadTask.execute();
			}
		} else {
			// smartphone
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Phones use the pager layout for every section, and the banner is sized for both home
			// and other sections.
			rootView = inflater.inflate(R.layout.activity_main_pager, container, false);
			// Reset on every phone creation, so a false left by an earlier view does not carry
			// over.
			isFirstLoad = true;

			// Another section may have made the cache while it was cleared: an empty one still loads.
			if (TaldelixApplication.cachedLists == null) {
				TaldelixApplication.cachedLists = new ArrayList<>();
			} else if (!TaldelixApplication.cachedLists.isEmpty()) {
				isFirstLoad = false;
			}

			if (TaldelixApplication.savedFunction.equals(TaldelixApplication.homeSection)) {
				HomeLoadTask homeLoadTask = new HomeLoadTask(this);
				homeLoadTask.execute();
			} else {
				ContentLoadTask contentLoadTask = new ContentLoadTask(this, TaldelixApplication.savedFunction);
				contentLoadTask.execute();
			}

			updateBanner();
		}

		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The same contenutoLayout id is cast to LinearLayout on phones and to FrameLayout
		// otherwise, so the host layout must use the matching type.
		if (TaldelixApplication.deviceType == "SMART") {
			// smartphone ui
			smartContentLayout = (LinearLayout) getActivity().findViewById(R.id.contenutoLayout);
		} else {
			// tablet ui
			contentFrame = (FrameLayout) getActivity().findViewById(R.id.contenutoLayout);
		}

		// Looked up in the host activity rather than rootView, whose views exist by the time
		// onActivityCreated runs.
		logoImage = (ImageView) getActivity().findViewById(R.id.image_logo);

		// The header is only read on tablets; if findViewById returned null there, setTypeface
		// would throw.
		if (TaldelixApplication.deviceType == "TABLET") {
			headerTitle = (TextView) getActivity().findViewById(R.id.txtHeaderTitle);
			headerTitle.setTypeface(TaldelixApplication.boldHeadTypeface);
			headerTitle.setTextSize(TaldelixApplication.fontSizeMedium);
		}

		menuButton = (ImageView) getActivity().findViewById(R.id.buttonShowMenu);
		closeDetailButton = (Button) getActivity().findViewById(R.id.buttonCloseDettaglio);
		searchLayout = (LinearLayout) getActivity().findViewById(R.id.layoutSearch);
		actionsLayout = (LinearLayout) getActivity().findViewById(R.id.layoutActions);
		prefImage1 = (ImageView) getActivity().findViewById(R.id.imagepref1);
		socialImage1 = (ImageView) getActivity().findViewById(R.id.imageSocial1);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Disables the shared image loader. onResume() re-enables and resumes it, so the two calls must
		// stay paired.
		TaldelixApplication.imageLoader.setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only tablets react, since phones were locked to portrait in onCreateView.
		if (TaldelixApplication.deviceType == "TABLET") {
			// imposta nuove misure schermo
			updateDisplayMetrics();

			// Home re-runs updateBanner, which picks the bannerland or bannerport file and resets
			// the margins for the new orientation; other sections only adjust the grid.
			if (TaldelixApplication.savedFunction.equals(TaldelixApplication.homeSection)) {
				updateBanner();
			} else {
				if (gridView != null && (TaldelixApplication.savedFunction.equals(TaldelixApplication.mostViewedSection)
						|| TaldelixApplication.savedFunction.equals(TaldelixApplication.playlistSection)
						|| TaldelixApplication.savedFunction.equals(TaldelixApplication.favouritesSection)
						|| TaldelixApplication.savedFunction.equals(TaldelixApplication.channelSection)
						|| TaldelixApplication.savedFunction.equals(TaldelixApplication.searchSection))) {
					// Only these sections have gridView, once ContentLoadTask has set it (and with
					// it the columns for the orientation then). It gets 4 columns in landscape and
					// 3 in portrait.
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						gridView.setNumColumns(4);
					} else {
						gridView.setNumColumns(3);
					}
				}
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		TaldelixApplication.imageLoader.setPaused(false);
		TaldelixApplication.imageLoader.setEnabled(true);
        TaldelixApplication.imageLoader.resume();
	}

	/**
	 * Shows the banner from a cached file in external storage, or else from a URL. It sizes the
	 * banner to the full screen width, keeping the source aspect ratio. It then sets the content
	 * view's bottom margin to the banner height so the banner does not cover it. With landscapeBanner
	 * null, the banner collapses to 0x0.
	 */
	private void updateBanner() {
		// 1. 2. 3. aggiorna immagine banner, imposta dimensioni e apertura url se presente
		LinearLayout bannerLayout = (LinearLayout) rootView.findViewById(R.id.layoutBanner);

		// 1. aggiorna immagine banner
		if (TaldelixApplication.landscapeBanner != null) {
			ImageView bannerImage = (ImageView) rootView.findViewById(R.id.imageBanner);

			File bannerFile;
			// A landscape tablet reads bannerland; a portrait tablet and every other device type
			// read bannerport, both from the TaldeLix folder on external storage.
			if (TaldelixApplication.deviceType == "TABLET" && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bannerFile = new File(Environment.getExternalStorageDirectory() + File.separator + "TaldeLix", "bannerland");
			} else {
				bannerFile = new File(Environment.getExternalStorageDirectory() + File.separator + "TaldeLix", "bannerport");
			}
			// A cached file takes precedence; the URL path runs only when the file is absent.
			if(bannerFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = Utils.calculateSampleSize(bannerFile.getAbsolutePath());
				Bitmap myBitmap = BitmapFactory.decodeFile(bannerFile.getAbsolutePath());
				bannerImage.setImageBitmap(myBitmap);
			} else {
				// Without a cached file, a landscape tablet loads landscapeBanner.imageUrl and everything
				// else loads the first portrait banner. portraitBanners must hold a Banner at index 0.
				if (TaldelixApplication.deviceType == "TABLET" && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					ImageLoader imgLoader = new ImageLoader();
					imgLoader.displayImage(TaldelixApplication.landscapeBanner.imageUrl, bannerImage);					
				} else {
					ImageLoader imgLoader = new ImageLoader();
					imgLoader.displayImage(((Banner) TaldelixApplication.portraitBanners.get(0)).imageUrl, bannerImage);
				}
			}

			// 1. imposta url se presente
			final ImageView bannerImageView = (ImageView) rootView.findViewById(R.id.imageBanner);

			// 2. 3. imposta dimensioni banner e aggiorna pos media 24
			if (TaldelixApplication.deviceType == "TABLET" && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
				// selettore grafica banner landscape
				FrameLayout.LayoutParams layoutParams;

				// Metrics still in portrait order (width below height) are re-read, so the banner
				// spans the landscape width.
				if (TaldelixApplication.screenWidth < TaldelixApplication.screenHeight) {
					// procedura di correzione
					updateDisplayMetrics();
				}

				// 2.
				bannerLayout.getLayoutParams().width = TaldelixApplication.screenWidth;
				// Height keeps the banner's aspect ratio with truncating integer arithmetic, e.g.
				// width 1280 and a 1024x90 banner give 115200 / 1024 = 112. A zero banner width
				// throws ArithmeticException.
				bannerLayout.getLayoutParams().height = ((TaldelixApplication.screenWidth * Integer.valueOf(TaldelixApplication.landscapeBanner.height)) / Integer.valueOf(TaldelixApplication.landscapeBanner.width));

				// 3.
				HorizontalScrollView mediaLayout = (HorizontalScrollView) rootView.findViewById(R.id.homemedia24);
				layoutParams = (FrameLayout.LayoutParams) mediaLayout.getLayoutParams();
				// The bottom margin equals the banner height, so the scroll view ends where the
				// banner begins.
				layoutParams.setMargins(0, 0, 0, bannerLayout.getLayoutParams().height);
				mediaLayout.setLayoutParams(layoutParams);

			} else if (TaldelixApplication.deviceType == "SMART" && TaldelixApplication.portraitBanners.size() > 1) {
				// smartphone
				FrameLayout.LayoutParams layoutParams;
				// 2.
				bannerLayout.getLayoutParams().width = TaldelixApplication.screenWidth;
				// Phones take the size from the second portrait banner, index 1, which the size
				// check above guarantees, while the image itself came from index 0 or the cached
				// file.
				bannerLayout.getLayoutParams().height = ((TaldelixApplication.screenWidth * Integer.valueOf(((Banner) TaldelixApplication.portraitBanners.get(1)).height)) / Integer.valueOf(((Banner) TaldelixApplication.portraitBanners.get(1)).width));
				// 3.
				CustomPager pager = (CustomPager) rootView.findViewById(R.id.pager);
				layoutParams = (FrameLayout.LayoutParams) pager.getLayoutParams();
				// Lifts the pager by the banner height so its pages end above the banner.
				layoutParams.setMargins(0, 0, 0, bannerLayout.getLayoutParams().height);
				pager.setLayoutParams(layoutParams);

			} else {
				// selettore grafica banner portrait
				FrameLayout.LayoutParams layoutParams;

				// Reached by portrait tablets and by phones with at most one portrait banner;
				// metrics still in landscape order are re-read first.
				if (TaldelixApplication.screenHeight < TaldelixApplication.screenWidth) {
					// procedura di correzione
					updateDisplayMetrics();
				}

				// 2.
				bannerLayout.getLayoutParams().width = TaldelixApplication.screenWidth;
				// Same aspect-ratio sizing as above, using the first portrait banner.
				bannerLayout.getLayoutParams().height = ((TaldelixApplication.screenWidth * Integer.valueOf(((Banner) TaldelixApplication.portraitBanners.get(0)).height)) / Integer.valueOf(((Banner) TaldelixApplication.portraitBanners.get(0)).width));

				// 3.
				HorizontalScrollView mediaLayout = (HorizontalScrollView) rootView.findViewById(R.id.homemedia24);
				layoutParams = (FrameLayout.LayoutParams) mediaLayout.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, bannerLayout.getLayoutParams().height);
				mediaLayout.setLayoutParams(layoutParams);
			}

			// The banner becomes clickable only for a non-empty bannerTargetUrl, which must not be
			// null.
			if (TaldelixApplication.bannerTargetUrl.length() > 0) {
				bannerImageView.setOnClickListener(new BannerClickListener(this));
			}
		} else {
			bannerLayout.getLayoutParams().width = 0;
			bannerLayout.getLayoutParams().height = 0;
		}
	}

	/**
	 * Writes pixel size, density and dp size of the default display into the shared statics; dp is
	 * pixels over density, e.g. 1280 px at density 2.0 gives 640 dp. Needs an attached activity.
	 */
	private void updateDisplayMetrics() {
		Display display = ((WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		TaldelixApplication.screenWidth = dm.widthPixels;
		TaldelixApplication.screenHeight = dm.heightPixels;

		TaldelixApplication.density = this.getResources().getDisplayMetrics().density;
		TaldelixApplication.heightDp = dm.heightPixels / TaldelixApplication.density;
		TaldelixApplication.widthDp = dm.widthPixels / TaldelixApplication.density;
	}

	// avvia l'animazione della colonna indicata, concatenando quella successiva
	static void animateColumn(GestioneFragmentActivity activity, int index) {
		// An index past the last child does nothing.
		if (index < activity.rootLayout.getChildCount()) {
			View column = activity.rootLayout.getChildAt(index);
			int nextIndex = index + 1;
			// The column's own context: the fragment may have left its activity by now.
			Animation slideIn = AnimationUtils.loadAnimation(column.getContext(),
					R.anim.slide_sx_in);
			// The last column gets no listener, so the chain stops there; every earlier one passes
			// the next index to ColumnAnimationListener.
			if (nextIndex != activity.rootLayout.getChildCount()) {
				slideIn.setAnimationListener(new ColumnAnimationListener(activity, nextIndex));
			}
			// Both animations are started back to back; a view keeps only one current animation,
			// so slideIn replaces this one and also the invisible one buildColumns set.
			Animation showAnimation = new AlphaAnimation(0.0F, 1.0F);
			showAnimation.setDuration(0L);
			showAnimation.setFillAfter(true);
			column.startAnimation(showAnimation);
			column.startAnimation(slideIn);
		}
	}

	/**
	 * On home, builds one MediaListFragment per cached subcategory with first and last flags, e.g.
	 * three subcategories give (true,false), (false,false), (false,true) and a single one gets
	 * (true,true); items is not used there. Any other section gets one page whose articles are
	 * items and whose flags are both true.
	 */
	static void setupPager(GestioneFragmentActivity activity, ArrayList items) {
		activity.pageViews = new Vector<>();
		CustomPager pager = (CustomPager) activity.rootView.findViewById(R.id.pager);
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		if (TaldelixApplication.savedFunction.equals(TaldelixApplication.homeSection)) {
			int i = 0;
			for (Subcategory subcategory : (ArrayList<Subcategory>) TaldelixApplication.cachedLists) {
				boolean isFirst = i == 0;
				boolean isLast = i == TaldelixApplication.cachedLists.size() - 1;
				MediaListFragment fragment = MediaListFragment.newInstance(subcategory, activity.searchQuery, isFirst, isLast);
				activity.pageViews.add(fragment);
				i++;
			}
		} else {
			Subcategory subcategory = new Subcategory();
			// A channel page with a selection takes the selected item's name; every other section
			// page is named after the section itself.
			if (TaldelixApplication.savedFunction.equals(TaldelixApplication.channelSection)
					&& TaldelixApplication.selectedItem != null) {
				if (TaldelixApplication.selectedItem != null) {
					subcategory.name = TaldelixApplication.selectedItem.name;
				}
			} else {
				subcategory.name = TaldelixApplication.savedFunction;
			}
			// selectedItem.id is read for every non-home section, so selectedItem must be set
			// before this call.
			subcategory.id = TaldelixApplication.selectedItem.id;
			subcategory.articles = items;
			MediaListFragment fragment = MediaListFragment.newInstance(subcategory, activity.searchQuery, true, true);
			activity.pageViews.add(fragment);
		}
		// Pages are handled by the activity's support fragment manager, not a child manager of
		// this fragment.
		ArticlePagerAdapter pagerAdapter = new ArticlePagerAdapter(activity.getActivity().getSupportFragmentManager(), activity.pageViews);
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Gives a section grid what the home columns get: this fragment as context-menu owner and the
	 * fling listener that pauses the image loader.
	 */
	void configureGrid(GridView grid) {
		grid.setOnCreateContextMenuListener(this);
		grid.setOnScrollListener(new ColumnScrollListener(this));
	}

	// crea una colonna per ogni sottocategoria della home media 24
	static void buildColumns(GestioneFragmentActivity activity) {
		// cachedLists must already be filled; an empty list adds no columns but still posts the
		// runnable.
		for (int i = 0; i < TaldelixApplication.cachedLists.size(); i++) {
			Subcategory subcategory = (Subcategory) TaldelixApplication.cachedLists.get(i);
			// Inflated without a parent, so widths are applied below through explicit
			// LayoutParams.
			View column = activity.getActivity().getLayoutInflater()
					.inflate(R.layout.activity_main_media24_ele, null);
			TextView titleView = (TextView) column.findViewById(R.id.txttitolo1);
			titleView.setTypeface(TaldelixApplication.boldHeadTypeface);
			titleView.setTextSize(TaldelixApplication.fontSizeLarge);
			titleView.setText(subcategory.name.toUpperCase());
			activity.elementParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			if (TaldelixApplication.deviceType.equals("TABLET")) {
				int screenSide;
				// The width base follows orientation: screenWidth in landscape, screenHeight in
				// portrait. With a base of 1280 and a percent of 30, a column gets 1280 * 30 / 100
				// = 384 px, multiplied before dividing so truncation comes last.
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					screenSide = TaldelixApplication.screenWidth;
				} else {
					screenSide = TaldelixApplication.screenHeight;
				}
				if (i == 0) {
					activity.elementParams.width = screenSide * TaldelixApplication.tabletFirstColumnPercent / 100;
				} else {
					activity.elementParams.width = screenSide * TaldelixApplication.tabletColumnPercent / 100;
				}
			} else if (i == 0) {
				// Phones always take a percentage of screenWidth, with separate shares for the
				// first column and the rest.
				activity.elementParams.width = TaldelixApplication.smartFirstColumnPercent * TaldelixApplication.screenWidth / 100;
			} else {
				activity.elementParams.width = TaldelixApplication.smartColumnPercent * TaldelixApplication.screenWidth / 100;
			}
			column.setLayoutParams(activity.elementParams);
			PullToRefreshListView refreshView = (PullToRefreshListView) column.findViewById(R.id.listview1);
			ListView listView = refreshView.getRefreshableView();
			listView.setOnCreateContextMenuListener(activity);
			// The first column gets one background color and every other column a second one.
			if (i == 0) {
				listView.setBackgroundColor(activity.getResources().getColor(R.color.ilsole24bluchiaro));
			} else {
				listView.setBackgroundColor(activity.getResources().getColor(R.color.ilsole24rosa));
			}
			LinearLayout footer = (LinearLayout) activity.getActivity().getLayoutInflater()
					.inflate(R.layout.footer, null, false);
			// The footer goes on only for more than ten articles, so exactly ten gets none; it is
			// added before setAdapter, which older ListView versions require.
			if (subcategory.articles.size() > 10) {
				listView.addFooterView(footer, null, true);
			}
			ArticleAdapter listAdapter = new ArticleAdapter(activity.getActivity(), subcategory, i);
			listView.setAdapter(listAdapter);
			listView.setOnScrollListener(new ColumnScrollListener(activity));
			refreshView.setOnRefreshListener(new ColumnRefreshListener(activity, listAdapter, subcategory, i, refreshView));
			listView.setOnItemClickListener(new ColumnItemClickListener(activity, subcategory, listAdapter));
			listView.setOnScrollListener(new ColumnFooterScrollListener(activity, listAdapter, listView, footer));
			// Each column starts with a zero-alpha fill-after animation, so it is laid out but
			// invisible until animateColumn starts its slide-in.
			Animation hideAnimation = new AlphaAnimation(0.0F, 0.0F);
			hideAnimation.setDuration(0L);
			hideAnimation.setFillAfter(true);
			column.startAnimation(hideAnimation);
			activity.rootLayout.addView(column);
		}
		// Posted once after all columns are added, half a second later, on a Handler bound to the
		// calling thread's looper.
		new Handler().postDelayed(new ShowColumnsRunnable(activity), 500L);
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Needs the fragment still attached, since root_view is looked up in the activity, and
		// rootView set by onCreateView; each view found is passed to Utils.releaseView and
		// followed by a GC request.
		View hh = getActivity().findViewById(R.id.root_view);
		if (hh != null) {
			Utils.releaseView(hh);
			System.gc();
		}

		hh = rootView.findViewById(R.id.layout_media24_ele);
		if (hh != null) {
			Utils.releaseView(hh);
			System.gc();
		}
	}
}
