// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit;

/** A block position; the height plays no part in what the plug-in asks. */
public class Location {
	private final World world;
	private final int x;
	private final int z;

	public Location(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	/** A chunk is 16 by 16 blocks. */
	public Chunk getChunk() {
		return new Chunk(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
	}
}
