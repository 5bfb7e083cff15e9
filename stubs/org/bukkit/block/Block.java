// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final Material type;
	private final Location location;

	public Block(Material type, Location location) {
		this.type = type;
		this.location = location;
	}

	public Material getType() {
		return type;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Chunk getChunk() {
		return location.getChunk();
	}
}
