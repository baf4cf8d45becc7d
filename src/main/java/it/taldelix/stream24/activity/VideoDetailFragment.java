/*
 * Shows one article's video page inside the activity's detail pager. newInstance puts the article
 * and subcategory in the arguments, and onCreateView reads them back. onCreateView then sizes the
 * header, buttons and player for phone or tablet, wires next/previous to pagerVideo along with the
 * favourite and share buttons, and starts a PrerollLoadTask. On phones, landscape hides the header
 * and footer and stretches the player through enterFullscreen. That method saves the player's
 * layout params so that portrait in onConfigurationChanged can restore them and the shared
 * container height. Listener classes update the playback flags through onVideoStarted,
 * markPrepared and markFinished, and pauseVideo branches on those flags.
 */
package it.taldelix.stream24.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.taldelix.stream24.R;
import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.CategoryInfo;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.CustomMediaController;
import it.taldelix.stream24.util.NextPageListener;
import it.taldelix.stream24.util.PreviousPageListener;
import it.taldelix.stream24.util.TrackingUtil;
import it.taldelix.stream24.util.VideoViewCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment usato per il player video della pagina di dettaglio
 */
public final class VideoDetailFragment extends Fragment {


	/**
	 * il contenitore
	 */
	private ViewGroup mContainer;

	/**
	 * riferimento all'articolo
	 */
	Article notizia;

	/**
	 * riferimento alla sottocategoria
	 */
	Subcategory subCategory;

	String sourceUrl;

	/**
	 * url del video
	 */
	String videoUrl;

	/**
	 * player video
	 */
	public VideoViewCustom videoView;

	/**
	 * skin del controller dei media
	 */
	CustomMediaController mediaController;

	/**
	 * spinner di attesa
	 */
	ProgressBar progressBar;

	private TextView titleView;

	/**
	 * pulsante di play
	 */
	ImageButton playButton;

	/**
	 * Set true only through markPrepared. pauseVideo and the portrait restore both branch on it.
	 */
	boolean isPrepared = false;

	/**
	 * Assigned straight onto the field by newInstance rather than passed through the argument
	 * Bundle.
	 */
	public ArticleAdapter adapter;

	/**
	 * sfondo del video
	 */
	Drawable background = null;
	
	private RelativeLayout headerContainer;
	
	private TextView dateView;
	
	/**
	 * header
	 */
	public RelativeLayout headerLayout;
	
	/**
	 * Computed in onCreateView from membership in TaldelixApplication.favorites. It picks the
	 * initial favourite icon.
	 */
	boolean isFavorite;
	
	private RelativeLayout footerLayout;
	
	CategoryInfo categoryInfo;

	boolean isFinished = false;

	int seekPosition = 0;

	/**
	 * Holds the VideoProgressRunnable posted by onVideoStarted. Each call replaces the previous
	 * reference.
	 */
	Runnable pendingRunnable = null;

	boolean isStarted = true;

	/**
	 * pausa
	 */
	boolean isPaused = false;

	private FrameLayout playerFrame;

	/**
	 * Fills the parent in both directions. enterFullscreen swaps it in for the player's own
	 * params.
	 */
	RelativeLayout.LayoutParams fullscreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); 
	
	/**
	 * The player's params captured by enterFullscreen before it switches to fullscreenParams. They
	 * are also copied to TaldelixApplication.layoutParams, and the portrait restore puts them
	 * back.
	 */
	RelativeLayout.LayoutParams savedLayoutParams;

	/**
	 * altezza frammento
	 */
	int fragmentHeight = 0;

	public static VideoDetailFragment newInstance(
			final Article notizia, final Subcategory sottocategoria,
			final ArticleAdapter adapter) {
		final VideoDetailFragment fragmentDettaglio = new VideoDetailFragment();

		final Bundle args = new Bundle();
		// The keys "NOTIZIA" and "SOTTOCATEGORIA" must match the ones onCreateView reads back with
		// getSerializable.
		args.putSerializable("NOTIZIA", notizia);
		args.putSerializable("SOTTOCATEGORIA", sottocategoria);
		fragmentDettaglio.adapter = adapter;

		fragmentDettaglio.setArguments(args); 
		return fragmentDettaglio;
	}

	/**
	 * condivide il contenuto tramite Facebook, Google+ o Twitter
	 */
	static void share(final Activity activity, final String title, final String url) {
		try {
			// Lists every activity that accepts a text/plain ACTION_SEND and builds one
			// package-targeted intent for each supported app. Facebook gets the bare url, while
			// Google+ and Twitter get "title. url". The first targeted intent becomes the
			// chooser's base and the rest go in as initial intents. If no activity accepts the
			// share at all, nothing is shown.
			final List<Intent> targetIntents = new ArrayList<Intent>();
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			final List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
			if (!resolveInfos.isEmpty()) {
				for (final ResolveInfo info : resolveInfos) {
					final String packageName = info.activityInfo.packageName;
					final Intent targetIntent = new Intent(Intent.ACTION_SEND);
					targetIntent.setType("text/plain");
					targetIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
					if (packageName.equals("com.facebook.katana")) {
						targetIntent.putExtra(Intent.EXTRA_TEXT, url);
						targetIntent.setPackage(packageName);
						targetIntents.add(targetIntent);
						continue;
					}
					// && binds tighter than ||, so a package matches if it contains both "google"
					// and "plus", or if it contains "twitter".
					if (packageName.contains("google") && packageName.contains("plus")
							|| packageName.contains("twitter")) {
						targetIntent.putExtra(Intent.EXTRA_TEXT, title + ". " + url);
						targetIntent.setPackage(packageName);
						targetIntents.add(targetIntent);
					}
				}
				// nessuna app supportata: remove(0) fallisce e si mostra il messaggio
				final Intent chooser = Intent.createChooser(targetIntents.remove(0), "Scegli un'app per condividere");
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
				activity.startActivity(chooser);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "Non sono presenti applicazioni per condividere il contenuto.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * traccia l'avvio del video e avvia il controllo della riproduzione
	 */
	static void onVideoStarted(final VideoDetailFragment fragment) {
		TrackingUtil.trackVideoPlay(fragment.notizia.title);
		fragment.isStarted = true;
		fragment.isPaused = false;
		// The Handler is bound to the calling thread's looper, and a delay of 0 runs the progress
		// runnable on that looper's next turn.
		final Handler handler = new Handler();
		fragment.pendingRunnable = new VideoProgressRunnable(fragment, handler);
		handler.postDelayed(fragment.pendingRunnable, 0L);
	}

	static void markPrepared(final VideoDetailFragment fragment) {
		// Called from outside the fragment, for example by the player's listeners, to record that
		// the video source is ready.
		fragment.isPrepared = true;
	}

	static void markFinished(final VideoDetailFragment fragment) {
		// The only place that sets isFinished.
		fragment.isFinished = true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// With no container, the fragment has no view.
		if (container == null) { 
			return null;
		}

		this.mContainer = container;

		final LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dettaglio_video_fragment,
				container, false);

		final Bundle args = getArguments(); 
		// Both casts depend on the arguments that newInstance stored.
		notizia = (Article) args.getSerializable("NOTIZIA");
		subCategory = (Subcategory) args
				.getSerializable("SOTTOCATEGORIA");

		headerLayout = (RelativeLayout) v.findViewById(R.id.layout_header_fragment);
		footerLayout = (RelativeLayout) v.findViewById(R.id.relativeFooterFragment);
		titleView = (TextView) v.findViewById(R.id.txtHeaderTitleFragment);
		headerContainer = (RelativeLayout) v.findViewById(R.id.layout_header_fragment);
				
		dateView = (TextView) v.findViewById(R.id.txtdata1);

		final Article notiziaTemp = notizia; 
		
		// The header height is the shared icon size. On phones the logo also takes the shared logo
		// dimensions.
		v.findViewById(R.id.layout_header_fragment).getLayoutParams().height = TaldelixApplication.iconSize; 
		if (TaldelixApplication.deviceType == "SMART"){
			v.findViewById(R.id.image_logo_fragment).getLayoutParams().height = TaldelixApplication.logoHeight;
			v.findViewById(R.id.image_logo_fragment).getLayoutParams().width = TaldelixApplication.logoWidth;
		}			
		
		final Button btnClose = (Button) v
				.findViewById(R.id.buttonCloseDettaglioFragment);
		btnClose.setTextSize(TaldelixApplication.fontSizeSmall); 
		
		if (TaldelixApplication.deviceType == "SMART"){
			if(getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT){			
			// On phones the close button is 18% of the screen width in portrait, or of the height
			// in landscape, with a 2.2:1 shape. For example, a width of 720 gives 129 x 58.
			btnClose.getLayoutParams().width = (int)(TaldelixApplication.screenWidth * 0.18);
			btnClose.getLayoutParams().height = (int)(btnClose.getLayoutParams().width / 2.2);
			}
			else{			
				btnClose.getLayoutParams().width = (int)(TaldelixApplication.screenHeight * 0.18);
				btnClose.getLayoutParams().height = (int)(btnClose.getLayoutParams().width / 2.2);
			}			
		}
		else{
			//tablet						
			btnClose.getLayoutParams().width = (int)(TaldelixApplication.popupWidth * 0.24);
			// On tablets it is 24% of popupWidth with a 2.6:1 shape. For example, a popupWidth of
			// 1000 gives 240 x 92.
			btnClose.getLayoutParams().height = (int)(btnClose.getLayoutParams().width / 2.6);		
		}
		
		
		btnClose.setTypeface(TaldelixApplication.boldHeadTypeface);
		btnClose.setOnClickListener(new AdCloseClickListener(this));
		
		//data e header
		if (TaldelixApplication.deviceType == "SMART"){
			dateView.setTypeface(TaldelixApplication.headTypeface);
			dateView.setTextSize(TaldelixApplication.fontSizeSmall);
			dateView.setText(notizia.date);		
		}
		
		final TextView txtTitle = (TextView) v.findViewById(R.id.txtHeaderTitleFragment);
		txtTitle.setTypeface(TaldelixApplication.boldHeadTypeface);
		txtTitle.setTextSize(TaldelixApplication.fontSizeLarge);
		txtTitle.setText(Html.fromHtml(notizia.title));

		final Button btnNext = (Button) v.findViewById(R.id.imgNext);
		btnNext.setTypeface(TaldelixApplication.boldHeadTypeface);
		btnNext.setTextSize(TaldelixApplication.fontSizeMedium);
		// Articles compare by their video address. An empty articles list throws here.
		if (notiziaTemp.equals(subCategory.articles
				.get(subCategory.articles.size() - 1))) {
			btnNext.setVisibility(View.INVISIBLE);
		}
		// The button is square. For example, logoWidth 200 gives 200 * 0.9 * 0.3 = 54 on each
		// side.
		btnNext.getLayoutParams().width = (int) (TaldelixApplication.logoWidth * 0.9 * 0.3);
		btnNext.getLayoutParams().height = (int) (TaldelixApplication.logoWidth * 0.9 * 0.3);

		final Button btnPrevious = (Button) v.findViewById(R.id.imgPrevious);
		btnPrevious.setTypeface(TaldelixApplication.boldHeadTypeface);
		btnPrevious.setTextSize(TaldelixApplication.fontSizeMedium);

		// Previous is hidden when this is the first article, just as Next is hidden when it is the
		// last. Both checks use Article equality.
		if (notiziaTemp.equals(subCategory.articles.get(0))) {
			btnPrevious.setVisibility(View.INVISIBLE);
		}

		
		btnPrevious.getLayoutParams().width = (int) (TaldelixApplication.logoWidth * 0.9 * 0.3);
		btnPrevious.getLayoutParams().height = (int) (TaldelixApplication.logoWidth * 0.9 * 0.3);

		// The pager is looked up in the host activity, so its layout must contain pagerVideo. The
		// same two listeners serve the buttons and, on tablets, the text labels.
		final CustomPager pager = (CustomPager) getActivity().findViewById(
				R.id.pagerVideo);
		 
		final NextPageListener btnNextListener = new NextPageListener(
				pager);
		btnNext.setOnClickListener(btnNextListener);

		final PreviousPageListener btnPreviousListener = new PreviousPageListener(
				pager);
		btnPrevious.setOnClickListener(btnPreviousListener);

		if (TaldelixApplication.deviceType == "TABLET"){
			//larghezza maggiore di altezza			 
			final TextView next = (TextView) v.findViewById(R.id.txtNext);
			next.setTypeface(TaldelixApplication.boldHeadTypeface);
			next.setTextSize(TaldelixApplication.fontSizeMedium);
			next.setOnClickListener(btnNextListener);
			// Each tablet label is a third of the shorter screen side. For example, 1920 x 1200
			// gives 400.
			if (TaldelixApplication.screenWidth > TaldelixApplication.screenHeight){
				next.getLayoutParams().width = (TaldelixApplication.screenHeight / 3);				
			}
			else{
				next.getLayoutParams().width = (TaldelixApplication.screenWidth / 3);			
			}
			
			final TextView previous = (TextView) v.findViewById(R.id.txtPrevious);
			previous.setTypeface(TaldelixApplication.boldHeadTypeface);
			previous.setTextSize(TaldelixApplication.fontSizeMedium);
			previous.setOnClickListener(btnPreviousListener);				
			if (TaldelixApplication.screenWidth > TaldelixApplication.screenHeight){
				previous.getLayoutParams().width = (TaldelixApplication.screenHeight / 3);				
			}
			else{
				previous.getLayoutParams().width = (TaldelixApplication.screenWidth / 3);			
			}		
		}
	
		final ImageView prefImage = (ImageView) v
				.findViewById(R.id.imagepref1);
		// The favourite and share icons are 48% of iconSize, so an iconSize of 100 gives 48 x 48.
		prefImage.getLayoutParams().height = (int) (TaldelixApplication.iconSize * 0.48);
		prefImage.getLayoutParams().width = (int) (TaldelixApplication.iconSize * 0.48);

		// The favourite state comes from membership in favorites, using Article equality.
		isFavorite = TaldelixApplication.favorites.contains(notiziaTemp);

		if (isFavorite) {
			prefImage.setImageResource(R.drawable.pref_selected_btn);
		} else {
			prefImage.setImageResource(R.drawable.prefbtn);
		}

		final FavoriteClickListener preferitoButtonClickListener = new FavoriteClickListener(
				this, notiziaTemp, prefImage);
		prefImage.setOnClickListener(preferitoButtonClickListener);

		final ImageView socialImage = (ImageView) v
				.findViewById(R.id.imageSocial1);
		socialImage.getLayoutParams().height = (int) (TaldelixApplication.iconSize * 0.48);
		socialImage.getLayoutParams().width = (int) (TaldelixApplication.iconSize * 0.48);

		final ShareClickListener shareButtonClickListener = new ShareClickListener(
				this, notiziaTemp);
		socialImage.setOnClickListener(shareButtonClickListener);

		// The first fragment to run stores its container height in detailContainerHeight, where 0 means
		// unset. The portrait restore later puts the container back to that height.
		fragmentHeight = mContainer.getLayoutParams().height;
		if (TaldelixApplication.detailContainerHeight == 0) {
			TaldelixApplication.detailContainerHeight = fragmentHeight;
		}

		videoView = (VideoViewCustom) v.findViewById(R.id.videoPlayer);
		playerFrame = (FrameLayout) v.findViewById(R.id.blackPlayer);
		if (TaldelixApplication.deviceType == "SMART"){
			// The phone player is screenWidth minus 45 wide at 4:3, and the division runs first.
			// For example, 720 gives 675 wide and 675 / 4 = 168, times 3 = 504 high.
			videoView.setDimensions(TaldelixApplication.screenWidth-45,
					((TaldelixApplication.screenWidth-45)/4)*3);
			playerFrame.getLayoutParams().width = TaldelixApplication.screenWidth - 45;
			playerFrame.getLayoutParams().height = ((TaldelixApplication.screenWidth - 45)/4)*3;
		}
		else{
			// The width is 16/9 of videoHeight. For example, 900 gives 1600 x 900.
			videoView.setDimensions(16 * TaldelixApplication.videoHeight / 9, TaldelixApplication.videoHeight);
		}
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

		playButton = (ImageButton) v.findViewById(R.id.button_play_video);
		playButton.setOnClickListener(new VideoStartClickListener(this));

		videoView.requestFocus();

		videoView.setOnErrorListener(new VideoErrorListener(this));
		
		final PrerollLoadTask loadPreroll = new PrerollLoadTask(this);
		// Each view creation starts a new preroll load with no parameters.
		loadPreroll.execute(new String[0]);
		
		if (TaldelixApplication.deviceType == "SMART"){
			// A view created in landscape on a phone goes straight to fullscreen, without waiting
			// for a configuration change.
			if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE){
				enterFullscreen();			
			}
		}
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		
		final WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Refreshes the shared screen metrics so that the sizing below and in enterFullscreen uses
		// the new orientation.
		TaldelixApplication.screenWidth = metrics.widthPixels;
		TaldelixApplication.screenHeight = metrics.heightPixels;
		
		TaldelixApplication.density = this.getResources().getDisplayMetrics().density;
		// The dp sizes are pixels divided by density. For example, 1280 px at density 2.0 gives
		// 640 dp.
		TaldelixApplication.heightDp = (metrics.heightPixels / TaldelixApplication.density);
		TaldelixApplication.widthDp = (metrics.widthPixels / TaldelixApplication.density);
		
		
		if (TaldelixApplication.deviceType == "SMART"){
			//smartphone
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ){
				enterFullscreen();				
			}
			else if (newConfig.orientation  == Configuration.ORIENTATION_PORTRAIT){
				if (TaldelixApplication.deviceType == "SMART"){
				//header
				titleView.setVisibility(View.VISIBLE);
				headerLayout.setVisibility(View.VISIBLE);
				headerContainer.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.VISIBLE);
				dateView.setVisibility(View.VISIBLE);
				
				// Puts back the params that enterFullscreen saved.
				videoView.setLayoutParams(savedLayoutParams);
				if (TaldelixApplication.deviceType == "SMART"){
					// The player stays 4:3 when prepared or not playing, and switches to 16:9
					// otherwise. For example, 720 gives 675 x 504 or 675 x 378, since 675 / 16 =
					// 42 and 42 times 9 is 378.
					if(isPrepared || !videoView.isPlaying()) {
						videoView.setDimensions(TaldelixApplication.screenWidth-45,
								((TaldelixApplication.screenWidth-45)/4)*3);
					}
					else{
						videoView.setDimensions(TaldelixApplication.screenWidth-45,
								((TaldelixApplication.screenWidth-45)/16)*9);					
					}
				}
				playerFrame.getLayoutParams().width = (TaldelixApplication.screenWidth - 45);
				playerFrame.getLayoutParams().height = ((TaldelixApplication.screenWidth - 45)/4)*3;
				// Restores the container to the height stored by the first fragment. This undoes
				// the full-screen height that enterFullscreen set.
				mContainer.getLayoutParams().height = TaldelixApplication.detailContainerHeight;
				}
				else {
					headerLayout.setVisibility(View.VISIBLE);
					titleView.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.VISIBLE);				
					if (savedLayoutParams == null){
						savedLayoutParams = TaldelixApplication.layoutParams;
					}
					videoView.setLayoutParams(savedLayoutParams);
					videoView.setDimensions(TaldelixApplication.screenWidth, (TaldelixApplication.screenWidth /4)*3);
					mContainer.getLayoutParams().height = TaldelixApplication.detailContainerHeight;					
				}	
			}			
		}
		
		else{
			//tablet
			final int orientation = newConfig.orientation;
			// Tablets ignore orientation and re-apply the same 16:9 size from videoHeight.
			videoView.setDimensions(16 * TaldelixApplication.videoHeight / 9, TaldelixApplication.videoHeight);	
		}		
	}	

	/**
	 * nasconde header e footer e porta il player a schermo intero
	 */
	private void enterFullscreen(){
				titleView.setVisibility(View.GONE);
				headerLayout.setVisibility(View.GONE);
				headerContainer.setVisibility(View.GONE);
				footerLayout.setVisibility(View.GONE);					
				dateView.setVisibility(View.GONE);
				//recupero il vecchio layout
				savedLayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
				TaldelixApplication.layoutParams = savedLayoutParams;
				//modifico per fullscreen
				videoView.setLayoutParams(fullscreenParams);
				// The video fits 16:9 to the screen width, for example 1280 x 720, while the black
				// frame and the container take the full screen.
				videoView.setDimensions(TaldelixApplication.screenWidth, TaldelixApplication.screenWidth * 9 / 16);
				playerFrame.getLayoutParams().width = TaldelixApplication.screenWidth;
				playerFrame.getLayoutParams().height = TaldelixApplication.screenHeight;
				mContainer.getLayoutParams().height = TaldelixApplication.screenHeight;				
	}

	@Override
	public void onResume() {
		// Every resume stops playback, so the video stays stopped until play is pressed again.
		videoView.stopPlayback();
		super.onResume();
	}

	/**
	 * Questo metodo mette in pausa il video
	 */
	public void pauseVideo() {
		// isPaused is set even when nothing is playing. The rest of the method acts only on a
		// player that is playing.
		isPaused = true;
		if (videoView != null && videoView.isPlaying()) {
			if (mediaController != null && mediaController.isShowing())
				mediaController.hide();			
			videoView.setOnTouchListener(null);
			//se non sono stato ancora preparato
			if (!isPrepared) {
				playButton.setVisibility(View.VISIBLE);
				videoView.setBackgroundDrawable(background);
				videoView.setMediaController(null);
				videoView.setVideoURI(Uri.parse(videoUrl));				
				videoView.start();
				videoView.pause();
				isPrepared = false;
			} else {
				videoView.pause();
			}
		}
	}

}
