/*
 * Opens an article detail as an overlay on the activity's root frame. showDettaglio inflates the
 * detail layout and sizes its header controls from the screen metrics held in TaldelixApplication.
 * It then fills a pager with one VideoDetailFragment per article of the subcategory and binds the
 * header for the opening row. bindPage fills the header for one pager position: the title, the
 * neighbouring titles with their arrows, and the favourite and share icons. The static fields are
 * package-wide state. Each showDettaglio call replaces items and pagerAdapter, and each bindPage
 * call resets favorite.
 */
package it.taldelix.stream24.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.adapter.ArticlePagerAdapter;
import it.taldelix.stream24.activity.CustomPager;
import it.taldelix.stream24.activity.VideoDetailFragment;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;

import java.util.List;
import java.util.Vector;

public final class DettaglioHelper {
	/**
	 * Favourite state of the article on the page most recently bound, held statically for the
	 * package's listeners.
	 */
	static boolean favorite;
	static ArticlePagerAdapter pagerAdapter;
	/**
	 * Fragments for the pager, one per article in the subcategory's order, so pager position i
	 * shows s.articles index i.
	 */
	private static List items;
	
	
	/**
	 * rowId is one-based: rowId 1 opens the first article at pager position 0. The adapter is cast
	 * to ArticleAdapter below, so callers must pass one.
	 */
	public static void showDettaglio(FragmentActivity activity, Subcategory s, int rowId, BaseAdapter adapter) {
		// The flag is set before anything is built; CloseClickListener clears it when the overlay
		// is removed.
		TaldelixApplication.detailVisible = true;
		// Replaced on every call, as is pagerAdapter, which HeaderPageChangeListener reads through this
		// class.
		DettaglioHelper.items = new Vector();
		final FrameLayout rootLayout = (FrameLayout) activity.findViewById(R.id.rootLayout);
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final DetailViewHolder holder = DetailViewHolder.getInstance();
		final View view = inflater.inflate(R.layout.dettaglio, null);
		FrameLayout parent = (view.getParent() != null) ? (FrameLayout) view.getParent() : null;
		if(parent != null)
			parent.removeView(view);
		if(rootLayout.indexOfChild(view) < 0) {
			// The splash activity is started from a separate thread while the detail is assembled
			// here on the calling thread.
			new Thread(new SplashLauncher(activity)).start();
			
			final CustomPager pager = ((CustomPager) view.findViewById(R.id.pagerVideo));
			pager.getLayoutParams().height = TaldelixApplication.videoHeight;
			final View fragment = view.findViewById(R.id.layout_header_fragment);
			fragment.getLayoutParams().height = TaldelixApplication.iconSize;
			Button buttonClose = (Button) view.findViewById(R.id.buttonCloseDettaglioFragment);
			buttonClose.setTextSize(TaldelixApplication.fontSizeSmall); 
			// Width is 24% of the short side and height is width/2.6: a popupWidth of 720 gives 172
			// by 66.
			buttonClose.getLayoutParams().width = (int)((double)TaldelixApplication.popupWidth*0.24);
			buttonClose.getLayoutParams().height = (int)((double)buttonClose.getLayoutParams().width/2.6);
			buttonClose.setTypeface(TaldelixApplication.boldHeadTypeface);
			// Closing removes this very view from the root layout, not whatever overlay happens to
			// be on top.
			buttonClose.setOnClickListener(new CloseClickListener(rootLayout, view));
			final TextView headerTitle = (TextView) view.findViewById(R.id.txtHeaderTitleFragment);
			headerTitle.setTypeface(TaldelixApplication.boldHeadTypeface);
            headerTitle.setTextSize(TaldelixApplication.fontSizeLarge);
			final Button buttonNext = (Button) view.findViewById(R.id.imgNext);
            buttonNext.setTypeface(TaldelixApplication.boldHeadTypeface);
			buttonNext.setTextSize(TaldelixApplication.fontSizeMedium); 
			// Arrow buttons are square at 0.27 of logoWidth: a logoWidth of 400 gives 400×0.9×0.3
			// = 108 on each side.
			buttonNext.getLayoutParams().width = (int) ((double)TaldelixApplication.logoWidth*0.9*0.3);
			buttonNext.getLayoutParams().height = (int) ((double)TaldelixApplication.logoWidth*0.9*0.3);
			final Button buttonPrevious = (Button) view.findViewById(R.id.imgPrevious);
			buttonPrevious.setTypeface(TaldelixApplication.boldHeadTypeface);
			buttonPrevious.setTextSize(TaldelixApplication.fontSizeMedium); 
			buttonPrevious.getLayoutParams().width = (int) ((double)TaldelixApplication.logoWidth*0.9*0.3);
			buttonPrevious.getLayoutParams().height = (int) ((double)TaldelixApplication.logoWidth*0.9*0.3);
            // One listener per direction serves both the arrow button and its title text, so
            // tapping either moves the pager the same way.
            final NextPageListener listenerNext = new NextPageListener(pager);
			buttonNext.setOnClickListener(listenerNext);
            final PreviousPageListener listenerPrevious = new PreviousPageListener(pager);
			buttonPrevious.setOnClickListener(listenerPrevious);
			final TextView nextTitle = (TextView) view.findViewById(R.id.txtNext);
			nextTitle.setTypeface(TaldelixApplication.boldHeadTypeface);
			nextTitle.setTextSize(TaldelixApplication.fontSizeMedium);
			nextTitle.setOnClickListener(listenerNext);
			// The title width is a third of the shorter screen side in either orientation: 1280 by
			// 720 gives 240.
			if(TaldelixApplication.screenWidth > TaldelixApplication.screenHeight)
				nextTitle.getLayoutParams().width = TaldelixApplication.screenHeight/3;
			else 
				nextTitle.getLayoutParams().width = TaldelixApplication.screenWidth/3;
			final TextView prevTitle = (TextView) view.findViewById(R.id.txtPrevious);
			prevTitle.setTypeface(TaldelixApplication.boldHeadTypeface);
			prevTitle.setTextSize(TaldelixApplication.fontSizeMedium);
			prevTitle.setOnClickListener(listenerPrevious);
			if(TaldelixApplication.screenWidth > TaldelixApplication.screenHeight)
				prevTitle.getLayoutParams().width = TaldelixApplication.screenHeight/3;
			else 
				prevTitle.getLayoutParams().width = TaldelixApplication.screenWidth/3;
			
			// The back key removes the view held here, so it must be this overlay's.
			holder.setView(view);
			view.setClickable(true);
			
			for(Article art : s.articles){
				VideoDetailFragment fragment2 = VideoDetailFragment.newInstance(art, s, (ArticleAdapter) adapter);
				items.add(fragment2);
			}
			
			pagerAdapter = new ArticlePagerAdapter(activity.getSupportFragmentManager(), items);
			pager.setAdapter(pagerAdapter);
			
			// The listener is given the subcategory, overlay view, activity and adapter as plain
			// fields before it is attached to the pager.
			final HeaderPageChangeListener pageChangeListener = new HeaderPageChangeListener();
			pageChangeListener.feed = s;
			pageChangeListener.view = view;
			pageChangeListener.activity = activity;
			pageChangeListener.adapter = (ArticleAdapter) adapter;
			pager.setOnPageChangeListener(pageChangeListener);
			// The pager is moved and the header is bound for the same index here, so the header
			// matches the opening page straight away.
			pager.setCurrentItem(rowId-1);
			bindPage(activity, s, rowId-1, view, (ArticleAdapter) adapter);
		}
		// This runs whether or not the view was built; ShowViewTask attaches the overlay to the
		// root half a second later and sets the orientation to full sensor.
		new Handler().postDelayed(new ShowViewTask(rootLayout,view,activity), 500);
		
	}
	
	/**
	 * position indexes s.articles and must lie within it; each call rebuilds the header's text,
	 * the arrow visibility and both icon listeners for that page.
	 */
	static void bindPage(FragmentActivity activity, Subcategory s, int position, View view, final ArticleAdapter adapter) {
		final TextView headerTitle = (TextView) view.findViewById(R.id.txtHeaderTitleFragment);
		// Titles over 60 characters keep their first 59 plus an ellipsis, so a 75-character title
		// shows as 62; the count is taken on the raw string, before HTML is parsed.
		if(s.articles.get(position).title.length()>60)
			headerTitle.setText(Html.fromHtml(new StringBuilder(s.articles.get(position).title.substring(0,59)).append("...").toString()));
		else
			headerTitle.setText(Html.fromHtml(s.articles.get(position).title));
        final Button buttonNext = (Button) view.findViewById(R.id.imgNext);
        final Button buttonPrevious = (Button) view.findViewById(R.id.imgPrevious);
        final TextView nextTitle = (TextView) view.findViewById(R.id.txtNext);
        final TextView prevTitle = (TextView) view.findViewById(R.id.txtPrevious);
        // The first page hides the back arrow and its title, and the last page hides the forward
        // ones, so a one-article list hides all four. The title views are null-checked, but the
        // buttons are not.
        if(position == 0) {
            buttonPrevious.setVisibility(View.INVISIBLE);
            if(prevTitle!=null) {
                prevTitle.setVisibility(View.INVISIBLE);
            }
        } else {
            if(prevTitle!=null) {
            	if(s.articles.get(position-1).title.length()>60)
            		prevTitle.setText(Html.fromHtml(new StringBuilder(s.articles.get(position-1).title.substring(0,59)).append("...").toString()));
            	else 
            		prevTitle.setText(Html.fromHtml(s.articles.get(position-1).title));
                prevTitle.setVisibility(View.VISIBLE);
            }
            buttonPrevious.setVisibility(View.VISIBLE);
        }
        if(position == s.articles.size()-1) {
            buttonNext.setVisibility(View.INVISIBLE);
            if(nextTitle!=null) {
                nextTitle.setVisibility(View.INVISIBLE);
            }
        } else {
            if(nextTitle!=null) {
            	if(s.articles.get(position+1).title.length()>60)
            		nextTitle.setText(Html.fromHtml(new StringBuilder(s.articles.get(position+1).title.substring(0,59)).append("...").toString()));
            	else 
            		nextTitle.setText(Html.fromHtml(s.articles.get(position+1).title));
            	
                nextTitle.setVisibility(View.VISIBLE);
            }
            buttonNext.setVisibility(View.VISIBLE);
        }
        final ImageView imgv = (ImageView) view.findViewById(R.id.imagepref1);
		// The favourite and share icons are half the icon size: an iconSize of 96 gives 48 by 48.
		imgv.getLayoutParams().height =  (int) (TaldelixApplication.iconSize*0.5);
		imgv.getLayoutParams().width =  (int) (TaldelixApplication.iconSize*0.5);
		// Seeds the shared flag that HeaderFavoriteClickListener flips, so it must match the page just
		// bound.
		favorite = TaldelixApplication.favorites.contains(s.articles.get(position));
		if (favorite)
			imgv.setImageResource(R.drawable.pref_selected_btn);
		else
			imgv.setImageResource(R.drawable.prefbtn);
		
		// A new listener carrying this page's position is attached on every bind, replacing the
		// one from the previous page.
		imgv.setOnClickListener(new HeaderFavoriteClickListener(activity, s, position, imgv, adapter));
		
		final ImageView share = (ImageView) view.findViewById(R.id.imageSocial1);
		share.getLayoutParams().height =  (int) (TaldelixApplication.iconSize*0.5);
		share.getLayoutParams().width =  (int) (TaldelixApplication.iconSize*0.5);
		
		// Like the favourite icon, the share icon gets a fresh listener tied to this position.
		share.setOnClickListener(new HeaderShareClickListener(s, position, activity));
		
    }
}
