// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerBucketEvent extends Event {
	private final Player player;
	private final Block blockClicked;

	public PlayerBucketEvent(Player player, Block blockClicked) {
		this.player = player;
		this.blockClicked = blockClicked;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getBlockClicked() {
		return blockClicked;
	}
}
