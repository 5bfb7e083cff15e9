// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit;

public class Chunk {
	private final int x;
	private final int z;

	public Chunk(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}
}
