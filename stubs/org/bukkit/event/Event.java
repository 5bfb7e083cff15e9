// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.event;

public abstract class Event {
	/**
	 * Any event can be cancelled here; in Bukkit only Cancellable ones.
	 */
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
