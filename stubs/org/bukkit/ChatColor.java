// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit;

/** Colours are left out of the console's text, so each one reads as nothing. */
public enum ChatColor {
	RED, GREEN;

	/**
	 * Unlike Bukkit, which gives the colour's code here.
	 */
	public String toString() {
		return "";
	}
}
