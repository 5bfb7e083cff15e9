// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockIgniteEvent extends Event {
	public enum IgniteCause {
		FLINT_AND_STEEL, LAVA
	}

	private final Block block;
	private final IgniteCause cause;
	private final Player player;

	public BlockIgniteEvent(Block block, IgniteCause cause, Player player) {
		this.block = block;
		this.cause = cause;
		this.player = player;
	}

	public Block getBlock() {
		return block;
	}

	public IgniteCause getCause() {
		return cause;
	}

	public Player getPlayer() {
		return player;
	}
}
