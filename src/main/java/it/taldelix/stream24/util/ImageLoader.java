package it.taldelix.stream24.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Class that handles loading of images
 */
public final class ImageLoader {

	/**
	 * Keys are held weakly, so an entry can disappear once the URL string is no longer referenced;
	 * a miss just downloads again. Fetch threads write it while the UI thread reads it.
	 */
	private final Map cache = Collections.synchronizedMap(new WeakHashMap());

	public final Drawable loadImage(final String url) {
		Drawable d = null;

		if (cache.containsKey(url)) {
			d = (Drawable) cache.get(url);
		} else {
			BitmapFactory.Options options = null;
			Bitmap bm;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				InputStream is = httpResponse.getEntity().getContent();

				options = new BitmapFactory.Options();
				// The sampling factor is chosen from the URL alone, before anything is decoded.
				options.inSampleSize = Utils.calculateSampleSize(url);

				bm = BitmapFactory.decodeStream(is, null, options);

				d = new BitmapDrawable(Resources.getSystem(), bm);

				cache.put(url, d);
				
			} catch (MalformedURLException e) {
				// URL and I/O errors yield null; other exceptions reach the caller.
				d = null;
			} catch (IOException e) {
				d = null;
			} finally {
				// Closes the connection, and the response stream with it.
				httpClient.getConnectionManager().shutdown();
			}
		}

		return d;
	}

	public final void displayImage(String url, ImageView imageView) {

		// A cached image is shown at once, but a fetch still runs; loadImage then returns the
		// cached copy and sets it again.
		if (cache.containsKey(url)) {
			imageView.setImageDrawable((Drawable) cache.get(url));
		}
		ImageHandler imh = new ImageHandler(this, imageView);
		ImageFetchThread imft = new ImageFetchThread(this, url, imh);
		imft.start();
	}
}
