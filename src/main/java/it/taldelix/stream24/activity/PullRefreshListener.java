/*
 * Handles a pull-to-refresh on the content grid by running a new ContentLoadTask with the activity
 * and mode of the task that built the grid.
 */
package it.taldelix.stream24.activity;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
	final ContentLoadTask task;
	
	PullRefreshListener(ContentLoadTask contentLoadTask) {
		task = contentLoadTask;
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// A new task is created because an AsyncTask instance can execute only once.
		final ContentLoadTask task = new ContentLoadTask(
				this.task.activity, this.task.mode);
		task.execute(new String[0]);
	}

}
