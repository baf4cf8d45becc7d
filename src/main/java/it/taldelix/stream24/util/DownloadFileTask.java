/*
 * Runs one file download off the main thread. The address and target path are fixed at
 * construction, and any arguments passed to execute are ignored.
 */
package it.taldelix.stream24.util;

import android.os.AsyncTask;

/**
 * Background task that calls Utils.downloadFile(url, filePath)
 */
public final class DownloadFileTask extends AsyncTask {

	private String url;
	private String filePath;

	public DownloadFileTask(final String url, final String filePath) {
		this.url = url;
		this.filePath = filePath;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		Utils.downloadFile(this.url, filePath);
		return null;
	}
}
