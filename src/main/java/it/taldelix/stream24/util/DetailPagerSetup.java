/*
 * Builds and shows the video detail pager for a subcategory. showDetail inflates a tablet or phone
 * layout, records it in DetailViewHolder, creates one VideoDetailFragment per article, and wires
 * them into a CustomPager through an ArticlePagerAdapter and a PageChangeListener. It then posts
 * an AddViewRunnable that attaches the view half a second later. The adapter sits in a static
 * field because PageChangeListener reads it to pause neighbouring pages, so it must be set before
 * any page is selected.
 */
package it.taldelix.stream24.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import it.taldelix.stream24.R;
import it.taldelix.stream24.activity.CustomPager;
import it.taldelix.stream24.activity.VideoDetailFragment;
import it.taldelix.stream24.adapter.ArticleAdapter;
import it.taldelix.stream24.adapter.ArticlePagerAdapter;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class DetailPagerSetup {

	static ArticlePagerAdapter pagerAdapter;
	private static List detailFragments;

	public static void showDetail(final FragmentActivity context,
			final Subcategory article, final int position,
			final BaseAdapter adapter) {

		TaldelixApplication.detailVisible = true;
		// A new list each call, so an earlier detail's fragments are not carried into this pager.
		detailFragments = new Vector();

		FrameLayout gen = (FrameLayout) context.findViewById(R.id.rootLayout);
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final DetailViewHolder dvh = DetailViewHolder.getInstance();
		final View v;
		if (TaldelixApplication.deviceType == "TABLET") {
			v = li.inflate(R.layout.dettaglio, null);
		} else {
			v = li.inflate(R.layout.dettaglio_fragment, null);
		}
		dvh.setView(v);

		// detach the view from a previous parent, if any
		FrameLayout parent = (FrameLayout) (v.getParent() != null ? v.getParent()
				: null);
		if (parent != null) {
			parent.removeView(v);
		}

		if (gen.indexOfChild(v) < 0) {
			// launch SplashActivity flagged as coming from the detail view
			new Thread(new SplashStarter(context)).start();
			// Fragment order follows article.articles, so pager positions index items directly.
			final Iterator i = article.articles.iterator();

			while (i.hasNext()) {
				final VideoDetailFragment cmdf = VideoDetailFragment
						.newInstance((Article) i.next(), article,
								(ArticleAdapter) adapter);
				detailFragments.add(cmdf);
			}

			pagerAdapter = new ArticlePagerAdapter(context.getSupportFragmentManager(),
					detailFragments);
			final CustomPager pager = (CustomPager) v
					.findViewById(R.id.pagerVideo);
			pager.setAdapter(pagerAdapter);
			final PageChangeListener pageChangeListener = new PageChangeListener();
			pageChangeListener.article = article;
			pager.setOnPageChangeListener(pageChangeListener);
			// position is taken as one-based: position 3 opens the third article, pager index 2.
			pager.setCurrentItem((position - 1));
		}
		// new Handler() binds to the calling thread's Looper, so showDetail must run on a Looper
		// thread such as the UI thread.
		final Handler handler = new Handler();
		final Runnable r = new AddViewRunnable(gen, v, context);
		handler.postDelayed(r, 500);
	}
}
