/*
 * Serializable channel record whose equality and hash rest on id alone, so list lookups match
 * channels whatever their name, section or loaded articles.
 */
package it.taldelix.stream24.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A channel: its id, name, the category it belongs to and its videos. Channels compare by id.
 */
public class Subcategory implements Serializable {
	/**
	 * Defaults to an empty string so equals and hashCode work on a freshly built instance.
	 */
	public String id = "";
	public String name = "";
	public String section = "";
	public ArrayList<Article> articles = new ArrayList<>();

	@Override
	public boolean equals(Object other) {
		return other instanceof Subcategory && id.equals(((Subcategory) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
