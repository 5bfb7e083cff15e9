// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.entity;

public interface Entity {
	EntityType getType();
}
