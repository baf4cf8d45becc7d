/*
 * Computes layout metrics and shared resources once per process start and publishes them as static
 * fields for the rest of the app. onCreate classifies the device as tablet or phone, reads display
 * metrics, normalises them to portrait and derives font, logo, image, icon, margin and popup sizes
 * with per-device fractions. It then loads three asset typefaces, creates the disk cache and image
 * loader, and restores saved items, favourites and the last section from private preferences.
 * Static fields hold their defaults until onCreate has run.
 */
package it.taldelix.stream24.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import it.imageloader.cache.DiskCache;
import it.imageloader.cache.ImageLoader;
import it.taldelix.stream24.R;
import it.taldelix.stream24.model.Banner;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;

import java.util.ArrayList;

public class TaldelixApplication  extends Application { 

	public static int margin;
	public static float density;
	public static float heightDp;
	public static float widthDp;
	public static int screenWidth;
	public static int screenHeight;
	public static float fontSizeLarge;
	public static float fontSizeMediumLarge;
	public static float fontSizeMedium;
	public static float fontSizeSmall;
	public static float fontSizeXSmall;
	public static float fontSizeXXSmall;
	public static  Typeface headTypeface;
	public static  Typeface boldHeadTypeface;
	public static  Typeface textTypeface;
	public static Banner landscapeBanner;
	public static ArrayList categoryList;
	public static ArrayList portraitBanners;
	public static String bannerTargetUrl;
	public static FrameLayout rootLayout;
	public static boolean detailVisible;
	public static ArrayList cachedLists;
	public static ImageLoader imageLoader;
	public static DiskCache diskCache;
	public static ArrayList preferredItems = new ArrayList<>();
	public static ArrayList favorites = new ArrayList<>();
	public static String savedFunction = "";
	public static String pendingSection = "";
	public static Subcategory selectedItem = new Subcategory();
	public static RelativeLayout.LayoutParams layoutParams;
	/**
	 * Percentages and default pixel sizes; onCreate overwrites posterHeight_, thumbHeight_,
	 * bannerHeight_ and secondaryHeight_, while the rest keep these defaults.
	 */
	public static int menuWidthPercentLandscape = 30;
	public static int menuWidthPercentSmart = 75;
	public static int menuWidthPercentTablet = 50;
	public static int smartColumnPercent = 50;
	public static int tabletColumnPercent = 27;
	public static int headerHeight = 65;
	public static int tabletFirstColumnPercent = 45;
	public static int detailContainerHeight = 0;
	public static int videoHeight;
	public static int posterWidth_ = 150;
	public static int posterHeight_ = 150;
	public static int thumbHeight_ = 100;
	public static int bannerWidth_ = 150;
	public static int bannerHeight_ = 140;
	public static int secondaryHeight_ = 100;
	public static int cardWidth_ = 150;
	public static int smartFirstColumnPercent = 100;
	public static int logoWidth;
	public static int iconSize;
	public static int logoHeight;
	public static int popupWidth;
	public static int popupHeight;
	/**
	 * Section keys; homeSection is also the fallback for savedFunction when no preference is
	 * stored.
	 */
	public static String homeSection = "HOMEMEDIA24";
	public static String favouritesSection = "PREFERITI";
	public static String playlistSection = "PLAYLIST";
	public static String mostViewedSection = "PIU' VISTI";
	public static String channelSection = "CHANNEL";
	public static String searchSection = "RICERCA";
	/**
	 * Empty until onCreate sets it to TABLET or SMART.
	 */
	public static String deviceType = "";

    @Override
 	public void onConfigurationChanged(Configuration newconfig){
        super.onConfigurationChanged(newconfig);
    }

    @Override
    public void onCreate(){
		super.onCreate();
		// Read from a boolean resource, so it follows whichever resource variant the device
		// selects.
		if (getResources().getBoolean(R.bool.isTablet)) {
			deviceType = "TABLET";
 		}else{
			deviceType = "SMART";
 		}
		Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
 		DisplayMetrics dm = new DisplayMetrics();
		// Metrics are in the current orientation's pixels.
		d.getMetrics(dm);
		TaldelixApplication.screenWidth = dm.widthPixels;
 		TaldelixApplication.screenHeight = dm.heightPixels;
		int smallScreenWidth = 0;
		int smallScreenHeight = 0;
 		density = getResources().getDisplayMetrics().density;
		// Dividing pixels by density gives dp, e.g. 1080 px at density 3 is 360 dp.
		heightDp = dm.heightPixels / density;
		widthDp = dm.widthPixels / density;
 		float smallWidthDp=0;
 		float smallHeightDp=0;
 		// sizes are computed from the portrait-oriented dimensions
 		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
 			// Landscape swaps the axes: a 1920x1080 landscape screen yields smallScreenWidth 1080
 			// and smallScreenHeight 1920.
 			smallScreenWidth=screenHeight;
 			smallScreenHeight=screenWidth;
 			smallWidthDp = heightDp;
 			smallHeightDp = widthDp;
  		} else {
 			smallScreenWidth=screenWidth;
 			smallScreenHeight=screenHeight;
 			smallWidthDp = widthDp;
 			smallHeightDp = heightDp;
 		}
 		// Integer arithmetic runs left to right, truncating at each division: 1080*83/100 is 896,
 		// then 896*80/100 is 716.
 		videoHeight = smallScreenWidth*83/100*80/100;
 		if(deviceType == "TABLET" ){
 			// Font sizes are fractions of the portrait width in dp, e.g. 800 dp gives 40 for the
 			// large size on a tablet.
 			fontSizeLarge = (float) ( smallWidthDp * 0.05);
 			fontSizeMediumLarge = (float) ( smallWidthDp * 0.035);
 			fontSizeMedium = (float) ( smallWidthDp * 0.03);
 			fontSizeSmall = (float) ( smallWidthDp * 0.025);
 			fontSizeXSmall = (float) ( smallWidthDp * 0.020);
 			fontSizeXXSmall = (float) ( smallWidthDp * 0.017);
 			logoHeight = (int) (smallScreenWidth * 0.10);
 			// Truncated to int: a logoHeight of 108 gives logoWidth 289.
 			logoWidth = (int) (logoHeight * 2.68 );
 			posterHeight_ = (int) (smallScreenWidth * 0.4);
 			thumbHeight_ = (int) (smallScreenWidth * 0.25) ;
 			bannerHeight_ = (int) (smallScreenHeight * 0.2);
 			secondaryHeight_ = (int) (smallScreenHeight * 0.1) ;
 			iconSize = (int) (smallScreenWidth * 0.125);
   		} else {
   			
 			// Phone fractions are larger than the tablet ones: 360 dp gives a large size of 21.6.
 			fontSizeLarge = (float) ( smallWidthDp * 0.06);
 			fontSizeMediumLarge = (float) ( smallWidthDp * 0.05);
 			fontSizeMedium = (float) ( smallWidthDp * 0.04);
 			fontSizeSmall = (float) ( smallWidthDp * 0.035);
 			fontSizeXSmall = (float) ( smallWidthDp * 0.025);
 			fontSizeXXSmall = (float) ( smallWidthDp * 0.017);
 			// Truncating 1080 * 0.14 = 151.2 gives logoHeight 151, and logoWidth then becomes 404.
 			logoHeight = (int) (smallScreenWidth * 0.14);
 			logoWidth = (int) (logoHeight * 2.68 );
 			posterHeight_ = (int) (smallScreenWidth * 0.4);
 			thumbHeight_ = (int) (smallScreenWidth * 0.55) ;
 			bannerHeight_ = (int) (smallScreenHeight * 0.3);
 			secondaryHeight_ = (int) (smallScreenHeight * 0.3) ;
 			iconSize = (int) (smallScreenWidth * 0.2);
  		}
        // A tenth of the portrait width for both device types, e.g. 108 for 1080.
        margin = (int) (smallScreenWidth * 0.1);
 		// Taken only if the portrait-normalised width still exceeds the height; tablet popups then
 		// scale from smallScreenHeight, the shorter side, and phone popups take both sides
 		// swapped.
 		if(smallScreenWidth>smallScreenHeight){
 	 		if(deviceType=="TABLET"){
 	 	 		popupWidth = (int) (smallScreenHeight * 0.8);
 	 			popupHeight = (int) (smallScreenHeight * 0.7);
 	 		}else{
 	 			popupWidth = smallScreenHeight * 1;
 	 			popupHeight = smallScreenWidth * 1;
 	 		}
 		}else{
 	 		if(deviceType=="TABLET"){
 	 	 		// Tablet popups take 80% and 70% of the width: 1600 px gives 1280 by 1120.
 	 	 		popupWidth = (int) (smallScreenWidth * 0.8);
 			popupHeight = (int) (smallScreenWidth * 0.7);
 	 		}else{
 	 			popupWidth = smallScreenWidth * 1;
 	 			popupHeight = smallScreenHeight * 1;
 	 		}
 	 		
 		}
 		
 		// Each typeface is loaded from the app's assets once and shared through the static fields.
 		headTypeface = Typeface.createFromAsset(getAssets(),"fonts/soleserifdisplay28head02regular-webfont.ttf");
 		boldHeadTypeface = Typeface.createFromAsset(getAssets(),"fonts/soleserifdisplay28head04bold-webfont.ttf");
 		textTypeface = Typeface.createFromAsset(getAssets(),"fonts/soleseriftext0402regular-webfont.ttf");
		diskCache = new DiskCache(TaldelixApplication.this,"nome_directory_cache");
		// The memory cache gets a quarter of the maximum heap, in KB: a 256 MB heap gives 65536.
		diskCache.memoryCacheSizeKb = Math.round(0.25f * Runtime.getRuntime().maxMemory() / 1024f);
		// Uses 80% of the current-orientation screen width, not the portrait-normalised one.
		imageLoader = new ImageLoader(TaldelixApplication.this, screenWidth*80/100,"","");
		imageLoader.init();
		// Loading from these private preferences replaces the default empty lists; savedFunction
		// falls back to homeSection when the key is missing.
		SharedPreferences preferences = TaldelixApplication.this.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);
		preferredItems = Utils.loadSubcategories(preferences);
		favorites = Utils.loadFavorites(preferences);
		savedFunction = preferences.getString("funzione",homeSection);
     }
}
