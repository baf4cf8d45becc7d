/*
 * Serializable holder of a single video address, with no other state.
 */
package it.taldelix.stream24.model;

import java.io.Serializable;

/**
 * What a detail page plays once the preroll is over: the video's own address.
 */
public class CategoryInfo implements Serializable {
	public String videoUrl;
}
