// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
