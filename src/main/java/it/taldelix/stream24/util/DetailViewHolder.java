/*
 * Process-wide singleton, created lazily under a lock, holding the detail view most recently
 * inflated by DetailPagerSetup.showDetail; each call there replaces it.
 */
package it.taldelix.stream24.util;

import android.view.View;

public final class DetailViewHolder {

	static DetailViewHolder instance = null;
	static final Object lock = new Object();
	private View view = null;

	private DetailViewHolder() {
		
	}

	public static DetailViewHolder getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new DetailViewHolder();
			}
			
			return instance;			
		}
	}

	public final void setView(final View view) {
		this.view = view;
	}

	public final View getView() {
		return this.view;		
	}
}
