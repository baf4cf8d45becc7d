package it.taldelix.stream24.activity;

import android.view.View;
import android.widget.ImageView;
import android.content.Context;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.util.Utils;

/**
 * Favourite button of the phone detail: toggles the article among the stored favourites, swaps
 * the button image and refreshes the list behind the detail.
 */
final class FavoriteClickListener implements View.OnClickListener {

	final VideoDetailFragment fragment;
	final Article article;
	final ImageView favoriteView;

	FavoriteClickListener(VideoDetailFragment videoDetailFragment, Article article, ImageView favoriteView) {
		fragment = videoDetailFragment;
		this.article = article;
		this.favoriteView = favoriteView;
	}

	@Override
	public void onClick(View v) {
		fragment.isFavorite = !fragment.isFavorite;
		// The toggle is persisted in preferences, and its result replaces the in-memory list.
		TaldelixApplication.favorites = Utils.toggleFavorite(
				fragment.getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE), article);
		if (fragment.isFavorite) {
			favoriteView.setImageResource(R.drawable.pref_selected_btn);
		} else {
			favoriteView.setImageResource(R.drawable.prefbtn);
		}
		article.favorite = fragment.isFavorite;
		fragment.adapter.notifyDataSetChanged();
	}
}
