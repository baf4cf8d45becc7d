// Stand-in for it.imageloader.cache.DiskCache, the file cache of the app's image loader library.
// Written for this app from its callers: the public members are only those the app uses.
package it.imageloader.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps downloaded images as files in a folder of the application's cache directory, one file
 * per URL, named from the URL's hash. It also says how big the loader's memory cache may be.
 */
public class DiskCache {

	/** Size of the memory cache of the ImageLoader attached to this cache, in KB. */
	public int memoryCacheSizeKb;

	private final File folder;

	public DiskCache(Context context, String folderName) {
		folder = new File(context.getCacheDir(), folderName);
		folder.mkdirs();
		memoryCacheSizeKb = ImageLoader.defaultMemoryCacheSizeKb();
	}

	/** The bytes stored for the URL, or null when there is no file for it. */
	synchronized byte[] get(String url) {
		File file = fileFor(url);
		if (!file.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						return null;
					}
					read += n;
				}
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Stores the bytes downloaded for the URL. */
	synchronized void put(String url, byte[] data) throws IOException {
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(fileFor(url));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private File fileFor(String url) {
		return new File(folder, hash(url));
	}

	/** Hex MD5 of the URL. */
	private static String hash(String url) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder name = new StringBuilder();
		for (byte b : md5.digest(url.getBytes(StandardCharsets.UTF_8))) {
			name.append(String.format("%02x", b & 0xff));
		}
		return name.toString();
	}
}
