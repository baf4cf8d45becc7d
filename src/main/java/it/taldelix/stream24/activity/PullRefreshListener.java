package it.taldelix.stream24.activity;

import com.handmark.pulltorefresh.library.k;

final class PullRefreshListener implements k {
	final ContentLoadTask task;
	
	PullRefreshListener(ContentLoadTask contentLoadTask) {
		task = contentLoadTask;
	}

	@Override
	public void a() {
		final ContentLoadTask task = new ContentLoadTask(
				this.task.activity, this.task.mode);
		task.execute(new String[0]);
	}

}
