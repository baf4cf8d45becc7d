/*
 * Worker thread that runs ImageLoader.loadImage for one URL away from the UI thread and sends the
 * Drawable, null on failure, to the handler as message what 1.
 */
package it.taldelix.stream24.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageFetchThread extends Thread {
	private final String url;
	private final Handler handler;
	final ImageLoader loader;

	ImageFetchThread(final ImageLoader imageLoader, final String aUrl,
			final Handler h) {
		this.loader = imageLoader;
		this.url = aUrl;
		this.handler = h;
	}

	@Override
	public final void run() {
		Drawable d = this.loader.loadImage(this.url);
		Message m = this.handler.obtainMessage(1, d);
		this.handler.sendMessage(m);
	}
}
