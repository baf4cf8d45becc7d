/*
 * Builds a category and its channel list from one feed JSON object, copying the category name into
 * every channel's section.
 */
package it.taldelix.stream24.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of the catalogue with its channels, as the feed sends it.
 */
public class Category implements Serializable {
	public String name;
	public ArrayList<Subcategory> subcategories = new ArrayList<>();

	/**
	 * getString and getJSONArray throw JSONException when a key is missing, so one malformed
	 * channel aborts the whole category. Channels keep feed order and start with no articles.
	 */
	public Category(JSONObject json) throws JSONException {
		name = json.getString("name");
		JSONArray channels = json.getJSONArray("subcategories");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject channel = channels.getJSONObject(i);
			Subcategory subcategory = new Subcategory();
			subcategory.id = channel.getString("id");
			subcategory.name = channel.getString("name");
			subcategory.section = name;
			subcategories.add(subcategory);
		}
	}
}
