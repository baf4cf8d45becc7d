/*
 * List adapter over a Subcategory's articles. It shares the subcategory's list rather than copying
 * it and caps the row count with displayedCount. Each row, recycled or freshly inflated from
 * row_article, is filled with the image loader, the shared typefaces and the favourite mark.
 * ColumnLoadMoreRunnable raises displayedCount and calls notifyDataSetChanged to reveal more rows.
 */
package it.taldelix.stream24.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;

import java.util.ArrayList;

/**
 * Rows of a channel's videos: thumbnail, title, date and the favourite mark. At most
 * displayedCount rows are shown; the lists grow it as the user scrolls to the footer.
 */
public final class ArticleAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	/**
	 * the articles of the subcategory; callers swap in a new list and then notify
	 */
	public ArrayList items;

	/**
	 * rows shown at most
	 */
	public int displayedCount = 10;

	/**
	 * The int argument (the column index, 1 for the sections) does not change the rows.
	 */
	public ArticleAdapter(final Context context, final Subcategory subcategory, final int column) {
		this.inflater = LayoutInflater.from(context);
		this.items = subcategory.articles;
	}

	@Override
	public int getCount() {
		// For example, with displayedCount 10 a list of 25 items gives 10 rows and a list of 4
		// gives 4; an empty list gives 0.
		return Math.min(displayedCount, items.size());
	}

	@Override
	public Object getItem(final int position) {
		// These are adapter positions; list callbacks that count a header row subtract one before
		// indexing items.
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = convertView;
		// A recycled row keeps its earlier content, so every field below is set again on each
		// call.
		if (row == null) {
			row = inflater.inflate(R.layout.row_article, parent, false);
		}
		final Article article = (Article) items.get(position);

		final ImageView thumb = (ImageView) row.findViewById(R.id.imgThumb);
		TaldelixApplication.imageLoader.displayImage(article.imageUrl, thumb);

		final TextView title = (TextView) row.findViewById(R.id.txtRowTitle);
		title.setTypeface(TaldelixApplication.boldHeadTypeface);
		// Titles are parsed as HTML, so entities and tags from the feed show as formatted text.
		title.setText(Html.fromHtml(article.title));

		final TextView date = (TextView) row.findViewById(R.id.txtRowDate);
		date.setTypeface(TaldelixApplication.headTypeface);
		date.setText(article.date);

		final ImageView favorite = (ImageView) row.findViewById(R.id.imgRowFavorite);
		// Both branches set visibility because a recycled row may still carry another article's
		// mark.
		if (article.favorite) {
			favorite.setVisibility(View.VISIBLE);
		} else {
			favorite.setVisibility(View.GONE);
		}
		return row;
	}
}
