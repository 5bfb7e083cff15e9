// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBucketEmptyEvent extends PlayerBucketEvent {
	public PlayerBucketEmptyEvent(Player player, Block blockClicked) {
		super(player, blockClicked);
	}
}
