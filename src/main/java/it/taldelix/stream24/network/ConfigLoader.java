/*
 * Fetches the splash configuration over HTTP in one blocking call and returns its two values as
 * strings, in a fixed order that callers index by position.
 */
package it.taldelix.stream24.network;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the splash configuration, a JSON object {"promoUrl": ..., "delay": ...}.
 */
public final class ConfigLoader {

	private ConfigLoader() {
	}

	/**
	 * GETs the address and returns {promoUrl, delay}. Connection and JSON errors are thrown to the
	 * caller.
	 */
	public static String[] loadConfig(final String address) throws Exception {
		final HttpURLConnection urlConnection = (HttpURLConnection) new URL(address).openConnection();
		urlConnection.setRequestMethod("GET");
		urlConnection.setUseCaches(false);
		final StringBuilder sb = new StringBuilder();
		try {
			final BufferedReader in = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
			String inputLine;
			// readLine drops line breaks, so the lines are joined without them, which JSON parsing
			// does not need.
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);
			}
			in.close();
		} finally {
			// Runs whether or not reading succeeded, so the connection is released on errors too.
			urlConnection.disconnect();
		}
		final JSONObject config = new JSONObject(sb.toString());
		// Index 0 is promoUrl and index 1 is delay; if either key is missing, getString throws.
		return new String[] { config.getString("promoUrl"), config.getString("delay") };
	}
}
