/*
 * Runs on the Looper of the thread that created it and puts each received Drawable into its
 * ImageView, ignoring message.what; a null drawable clears the image.
 */
package it.taldelix.stream24.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageHandler extends Handler {

	private final ImageView imageView;
	final ImageLoader loader;

	ImageHandler(ImageLoader imageLoader, ImageView anImageView) {
		this.loader = imageLoader;
		this.imageView = anImageView;
	}

	@Override
	public final void handleMessage(Message message) {
		this.imageView.setImageDrawable((Drawable) message.obj);
	}
}
