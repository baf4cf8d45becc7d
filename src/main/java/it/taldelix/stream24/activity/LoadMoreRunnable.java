/*
 * Grows the adapter's displayed count by one screenful when the list is scrolled to its end, using
 * scroll values captured when the runnable was created, and removes the loading footer once the
 * total reaches the item count.
 */
package it.taldelix.stream24.activity;

import android.view.View;
import android.widget.ListView;

final class LoadMoreRunnable implements Runnable {
	LoadMoreRunnable(PageScrollListener scrolllistener2, int i, int j, int k, ListView listview, View view) {
		this.parent = scrolllistener2;
		this.firstVisible = i;
		this.visibleCount = j;
		this.totalCount = k;
		this.listView = listview;
		this.footer = view;
	}

	public final void run() {
		boolean flag;
		// E.g. first 5, visible 6, total 11 reaches the end, so displayedCount grows by 6.
		if (firstVisible + visibleCount >= totalCount) {
			flag = true;
		} else {
			flag = false;
		}
		if (flag) {
			parent.fragment.adapter.displayedCount = visibleCount + parent.fragment.adapter.displayedCount;
			parent.fragment.adapter.notifyDataSetChanged();
		}
		// indexOfChild checks the footer is still a child before it is removed.
		if (totalCount >= parent.fragment.adapter.items.size() && listView.indexOfChild(footer) >= 0)
			listView.removeFooterView(footer);
	}

	final PageScrollListener parent;
	private final int firstVisible;
	private final int visibleCount;
	private final int totalCount;
	private final ListView listView;
	private final View footer;
}
