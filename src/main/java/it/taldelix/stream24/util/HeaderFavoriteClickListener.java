/*
 * Toggles the favourite state of one article of a channel from the detail header. It flips the
 * flag shared through DettaglioHelper, saves the change to preferences, swaps the button icon,
 * then writes the new state into the article and refreshes the list adapter. The page position is
 * fixed when the listener is built, so each page needs its own instance.
 */
package it.taldelix.stream24.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.model.Subcategory;

final class HeaderFavoriteClickListener implements View.OnClickListener {
    private final FragmentActivity activity;
    private final Subcategory feed;
    /**
     * Index into feed.articles, captured once; each click reads the article at this index at click
     * time.
     */
    private final int position;
    private final ImageView favoriteView;
    private final ArticleAdapter adapter;

    HeaderFavoriteClickListener(FragmentActivity activity, Subcategory feed, int position, ImageView favoriteView, ArticleAdapter adapter) {
        this.activity = activity;
        this.feed = feed;
        this.position = position;
        this.favoriteView = favoriteView;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Flips the shared flag instead of re-reading favorites, so it relies on bindPage having
        // seeded it for this page.
        DettaglioHelper.favorite = !DettaglioHelper.favorite;
        // The toggle is persisted in preferences, and its result replaces the in-memory
        // favorites.
        TaldelixApplication.favorites = Utils.toggleFavorite(activity.getSharedPreferences("MyPrefsFile", FragmentActivity.MODE_PRIVATE), feed.articles.get(position));
        if(DettaglioHelper.favorite) {
            favoriteView.setImageResource(R.drawable.pref_selected_btn);
        } else {
            favoriteView.setImageResource(R.drawable.prefbtn);
        }
        // Mirrors the state onto the article and refreshes the list, so list icons match the
        // detail view.
        feed.articles.get(position).favorite = DettaglioHelper.favorite;
        // items is reassigned before notifyDataSetChanged, so the adapter redraws from this same
        // list object.
        adapter.items = feed.articles;
        adapter.notifyDataSetChanged();
    }
}
