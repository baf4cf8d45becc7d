/*
 * Holds one video read from a feed JSON object. Equality and hashing use only videoUrl, so
 * favourites and other collections treat two entries with the same address as one video.
 */
package it.taldelix.stream24.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A video of the feed. Videos compare by their address.
 */
public class Article implements Serializable {
	public String title;
	public String description;
	public String section;
	public String date;
	public String shareText;
	public String videoUrl;
	public String imageUrl;
	public boolean favorite;

	/**
	 * Each optString call yields an empty string for a missing key. favorite is not read from the
	 * JSON and stays false.
	 */
	public Article(JSONObject json) {
		title = json.optString("title");
		description = json.optString("description");
		section = json.optString("section");
		date = json.optString("date");
		shareText = json.optString("shareText");
		videoUrl = json.optString("videoUrl");
		imageUrl = json.optString("imageUrl");
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Article && videoUrl.equals(((Article) other).videoUrl);
	}

	@Override
	public int hashCode() {
		return videoUrl.hashCode();
	}
}
