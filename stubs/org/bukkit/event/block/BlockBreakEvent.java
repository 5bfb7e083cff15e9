// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent extends BlockEvent {
	public BlockBreakEvent(Block block, Player player) {
		super(block, player);
	}
}
