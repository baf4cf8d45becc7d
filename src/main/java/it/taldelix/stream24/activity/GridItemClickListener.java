/*
 * Opens the detail screen for an article tapped in the grid built by ContentLoadTask, after
 * tracking the tap.
 */
package it.taldelix.stream24.activity;

import android.view.View;
import android.widget.AdapterView;

import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.DettaglioHelper;
import it.taldelix.stream24.util.TrackingUtil;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final ContentLoadTask task;
	
	GridItemClickListener(ContentLoadTask contentLoadTask,
			Subcategory subcatLayout, String section2, ArticleAdapter adapter2) {
		task = contentLoadTask;
		subcategory = subcatLayout;
		section = section2;
		adapter = adapter2;
	}

	private final Subcategory subcategory;
	private final String section;
	private final ArticleAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// tracking
		subcategory.section = section;
		TrackingUtil.trackVideoDetail(subcategory, (Article) subcategory.articles.get(position));
		// The detail helper receives a 1-based index: position 0 becomes 1.
		DettaglioHelper.showDettaglio(task.activity.getActivity(),
				subcategory, position + 1, adapter);
	}
}
