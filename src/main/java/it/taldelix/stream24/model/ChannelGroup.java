/*
 * Plain serializable holder pairing a side-menu group name with its channel rows, kept in
 * insertion order.
 */
package it.taldelix.stream24.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of the side menu: a category name and its channels.
 */
public class ChannelGroup implements Serializable {
	public String name;
	public ArrayList<ChannelItem> items = new ArrayList<>();
}
