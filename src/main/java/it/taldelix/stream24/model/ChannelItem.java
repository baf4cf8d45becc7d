/*
 * Plain serializable holder of one side-menu channel's id and name.
 */
package it.taldelix.stream24.model;

import java.io.Serializable;

/**
 * A channel row of the side menu.
 */
public class ChannelItem implements Serializable {
	public String id;
	public String name;
}
