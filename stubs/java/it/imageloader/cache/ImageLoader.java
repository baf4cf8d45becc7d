// Stand-in for it.imageloader.cache.ImageLoader, the image loader library the app shows its
// thumbnails with. Written for this app from its callers: the public members are only those
// the app uses.
package it.imageloader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs in ImageViews. An image is looked for in the memory cache, then in the
 * files of the attached DiskCache, and only then downloaded; downloads and decoding run on
 * worker threads and the result is set on the main thread, if the view still wants that URL.
 * While the loader is disabled or paused, requests wait (the latest one per view) until
 * resume().
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static final String FRAGMENT_TAG = "it.imageloader.cache.ImageLoader";
	private static final int WORKER_THREADS = 3;

	/** Images wider than this are scaled down to it. */
	private final int maxWidth;

	private ExecutorService executor;
	private Handler mainHandler;
	private LruCache<String, Bitmap> memoryCache;
	private DiskCache diskCache;
	/** The DiskCache the memory cache was sized from, so a new attach keeps the cached images. */
	private DiskCache sizedFrom;

	private boolean enabled = true;
	private boolean paused;
	/** Requests made while disabled or paused: the latest URL per view, in request order. */
	private final LinkedHashMap<ImageView, String> waiting = new LinkedHashMap<ImageView, String>();

	/** The two strings of the library's constructor are not needed by this stand-in. */
	public ImageLoader(Context context, int maxWidth, String unusedFirst, String unusedSecond) {
		this.maxWidth = maxWidth;
	}

	/** Starts the worker threads and the memory cache, which has a default size until attach. */
	public void init() {
		executor = Executors.newFixedThreadPool(WORKER_THREADS);
		mainHandler = new Handler(Looper.getMainLooper());
		if (memoryCache == null) {
			memoryCache = newMemoryCache(defaultMemoryCacheSizeKb());
		}
	}

	/**
	 * Binds the loader to an activity and to a file cache: images are then kept in the cache's
	 * folder and the memory cache takes its size. A fragment without a view, added to the
	 * activity's FragmentManager, drops the waiting requests when the activity is destroyed,
	 * as their views go with it.
	 */
	public void attach(FragmentManager fragmentManager, DiskCache cache) {
		diskCache = cache;
		if (sizedFrom != cache) {
			memoryCache = newMemoryCache(cache.memoryCacheSizeKb);
			sizedFrom = cache;
		}
		LifecycleFragment fragment = (LifecycleFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null) {
			fragment = new LifecycleFragment();
			fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
		}
		fragment.loader = this;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** Runs the requests that waited while the loader was disabled or paused. */
	public void resume() {
		ArrayList<Map.Entry<ImageView, String>> requests =
				new ArrayList<Map.Entry<ImageView, String>>(waiting.entrySet());
		waiting.clear();
		for (Map.Entry<ImageView, String> request : requests) {
			displayImage(request.getValue(), request.getKey());
		}
	}

	/** Shows the image at url in imageView: at once from memory, otherwise when loaded. */
	public void displayImage(String url, ImageView imageView) {
		imageView.setTag(url);
		waiting.remove(imageView);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (!enabled || paused) {
			waiting.put(imageView, url);
			return;
		}
		executor.execute(new LoadTask(url, imageView));
	}

	static int defaultMemoryCacheSizeKb() {
		return (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
	}

	private static LruCache<String, Bitmap> newMemoryCache(int sizeKb) {
		return new LruCache<String, Bitmap>(sizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	/** The image's bytes: from the file cache if there, otherwise downloaded and stored. */
	private byte[] fetch(String url) throws IOException {
		DiskCache cache = diskCache;
		if (cache != null) {
			byte[] stored = cache.get(url);
			if (stored != null) {
				return stored;
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] data = out.toByteArray();
			if (cache != null) {
				cache.put(url, data);
			}
			return data;
		} finally {
			connection.disconnect();
		}
	}

	/** Decodes the image, no wider than maxWidth. */
	private Bitmap decode(byte[] data) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Halve while the image stays at least twice maxWidth, then scale the rest exactly.
		options.inSampleSize = 1;
		while (maxWidth > 0 && bounds.outWidth / (options.inSampleSize * 2) >= maxWidth) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap != null && maxWidth > 0 && bitmap.getWidth() > maxWidth) {
			int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/** Loads one image on a worker thread and hands it to the main thread. */
	private final class LoadTask implements Runnable {
		private final String url;
		private final ImageView imageView;

		LoadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			Bitmap bitmap = memoryCache.get(url);
			if (bitmap == null) {
				try {
					bitmap = decode(fetch(url));
				} catch (IOException e) {
					Log.w(TAG, "cannot load " + url + ": " + e);
					return;
				}
				if (bitmap == null) {
					Log.w(TAG, "cannot decode " + url);
					return;
				}
				memoryCache.put(url, bitmap);
			}
			final Bitmap loaded = bitmap;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The view may have been given another URL meanwhile (a recycled row).
					if (url.equals(imageView.getTag())) {
						imageView.setImageBitmap(loaded);
					}
				}
			});
		}
	}

	/** Fragment without a view that follows the attached activity's lifecycle for the loader. */
	public static class LifecycleFragment extends Fragment {
		ImageLoader loader;

		public LifecycleFragment() {
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (loader != null) {
				loader.waiting.clear();
			}
		}
	}
}
