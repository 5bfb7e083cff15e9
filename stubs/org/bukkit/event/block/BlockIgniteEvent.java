// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockIgniteEvent extends BlockEvent {
	public enum IgniteCause {
		/**
		 * Only two of Bukkit's causes.
		 */
		FLINT_AND_STEEL, LAVA
	}

	private final IgniteCause cause;

	public BlockIgniteEvent(Block block, IgniteCause cause, Player player) {
		super(block, player);
		this.cause = cause;
	}

	public IgniteCause getCause() {
		return cause;
	}
}
