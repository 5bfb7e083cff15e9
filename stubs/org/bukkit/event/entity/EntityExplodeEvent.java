// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.event.Event;

public class EntityExplodeEvent extends Event {
	private final Location location;

	public EntityExplodeEvent(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}
