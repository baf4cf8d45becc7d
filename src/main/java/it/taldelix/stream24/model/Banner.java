/*
 * Plain holder of one banner's image address, size and mode, all kept as unparsed strings.
 */
package it.taldelix.stream24.model;

import java.io.Serializable;

/**
 * One banner image of the banner feed, with its size and orientation mode.
 */
public class Banner implements Serializable {
	public String imageUrl;
	public String width;
	public String height;
	public String mode;
}
