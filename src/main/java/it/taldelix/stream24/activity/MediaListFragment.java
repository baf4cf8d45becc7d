/*
 * Shows one subcategory's articles as a pull-to-refresh list page. newInstance stores the
 * subcategory, search query and first/last page flags in the arguments bundle, and onCreateView
 * reads them back to build the title, paging arrows and list. Refresh, item clicks and scrolling
 * go to helper listeners that hold this fragment and use its public adapter and searchQuery. Pause
 * and resume switch the shared image loader off and back on.
 */
package it.taldelix.stream24.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;

public final class MediaListFragment extends Fragment {
	/**
	 * s is the search query, flag marks the first page and flag1 the last; putSerializable
	 * requires the subcategory to be Serializable.
	 */
	protected static MediaListFragment newInstance(Subcategory subcategory, String s, boolean flag, boolean flag1) {
		MediaListFragment medialistfragment = new MediaListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("SUBCATEGORIA", subcategory);
		bundle.putString("search", s);
		bundle.putBoolean("isFirst", flag);
		bundle.putBoolean("isLast", flag1);
		medialistfragment.setArguments(bundle);
		return medialistfragment;
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		View view;
		// With no container to attach to, the fragment returns no view.
		if (viewgroup == null) {
			view = null;
		} else {
			Bundle bundle = getArguments();
			Subcategory subcategory = (Subcategory)bundle.getSerializable("SUBCATEGORIA");
			searchQuery = bundle.getString("search");
			boolean flag = bundle.getBoolean("isFirst");
			boolean flag1 = bundle.getBoolean("isLast");
			RelativeLayout relativelayout = (RelativeLayout)layoutinflater.inflate(R.layout.activity_main_media24_ele, viewgroup, false);
			TextView textview = (TextView)relativelayout.findViewById(R.id.txttitolo1);
			textview.setTypeface(TaldelixApplication.boldHeadTypeface);
			textview.setTextSize(TaldelixApplication.fontSizeLarge);
			textview.setText(subcategory.name.toUpperCase());
			if (TaldelixApplication.deviceType == "SMART") {
				// On SMART devices the right arrow shows unless this is the last page, and the
				// left arrow unless it is the first.
				if (!flag1)
					relativelayout.findViewById(R.id.arrowRight).setVisibility(View.VISIBLE);
				if (!flag)
					relativelayout.findViewById(R.id.arrowLeft).setVisibility(View.VISIBLE);
			}
			relativelayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			PullToRefreshListView pulltorefreshlistview = (PullToRefreshListView)relativelayout.findViewById(R.id.listview1);
			pulltorefreshlistview.setShowIndicator(false);
			pulltorefreshlistview.setOnRefreshListener(new PageRefreshListener(this, subcategory, pulltorefreshlistview));
			ListView listview = pulltorefreshlistview.getRefreshableView();
			listview.setBackgroundColor(getResources().getColor(R.color.ilsole24rosa));
			// Inflated with no parent so it can be a list footer; the same view goes to
			// PageScrollListener, and LoadMoreRunnable removes it once all items fit.
			LinearLayout linearlayout = (LinearLayout)layoutinflater.inflate(R.layout.footer, null, false);
			// Kept in the public field so LoadArticlesTask and LoadMoreRunnable can change its
			// items and displayedCount.
			adapter = new ArticleAdapter(getActivity(), subcategory, 1);
			// The footer appears only with more than ten articles, and it is added before
			// setAdapter, the order ListView's footer handling expects.
			if (subcategory.articles.size() > 10)
				listview.addFooterView(linearlayout, null, true);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new PageItemClickListener(this, subcategory));
			listview.setOnScrollListener(new PageScrollListener(this, listview, linearlayout));
			view = relativelayout;
		}
		return view;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Stops image loading while the page is hidden; onResume reverses this.
		TaldelixApplication.imageLoader.setEnabled(false);
	}

	@Override
	public final void onResume() {
		super.onResume();
		TaldelixApplication.imageLoader.setPaused(false);
		TaldelixApplication.imageLoader.setEnabled(true);
		TaldelixApplication.imageLoader.resume();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Releases views under the activity's root_view, which reaches beyond this fragment's own
		// layout, then requests a garbage collection.
		View view = getActivity().findViewById(R.id.root_view);
		if (view != null) {
			Utils.releaseView(view);
			System.gc();
		}
	}

	public ArticleAdapter adapter;
	public String searchQuery;
}
