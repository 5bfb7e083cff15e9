/*
 * Protects claimed chunks against fire, explosions and bucket use. Player actions (flint and
 * steel, emptying and filling buckets) go through the same check as block placement: in a
 * protected chunk only a user-permission holder who is owner or member may act. Burning and
 * explosions involve no player and are governed only by the config flags. The flags are read from
 * config on every event, and a missing key reads as false.
 */
package me.IxsaNor.ChunkProtection;

import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;

public class GriefListener {
	public static void onBlockIgnite(ChunkProtection plugin, BlockIgniteEvent event) throws SQLException{
		// Only flint-and-steel ignitions are checked, and this test comes first because other
		// causes such as lava or spread may have no player to call getPlayer on.
		if (event.getCause() == BlockIgniteEvent.IgniteCause.FLINT_AND_STEEL) {
			String player = event.getPlayer().getName();
			String world = event.getBlock().getWorld().getName();
			int x = event.getBlock().getChunk().getX(); 
			int z = event.getBlock().getChunk().getZ();
			
			if (sql.checkChunk(plugin, world, x, z)) {
				if (event.getPlayer().hasPermission(log.user)) {
					if (sql.isOwner(plugin, player, world, x, z) || sql.isMember(plugin, player, world, x, z)) {
						return;
					} else {
						event.setCancelled(true);
						event.getPlayer().sendMessage(ChatColor.RED + "You cannot build here!");
					}
				} else {
					event.setCancelled(true);
					event.getPlayer().sendMessage(ChatColor.RED + "You cannot build here!");
				}
			}
		}
	}
	public static void onBlockBurn(ChunkProtection plugin, BlockBurnEvent event) throws SQLException{
		// If allowFire is missing it reads as false, which blocks burning in every claimed chunk.
		boolean allowFire = plugin.getConfig().getBoolean("allowFire");
		String world = event.getBlock().getWorld().getName();
		int x = event.getBlock().getChunk().getX(); 
		int z = event.getBlock().getChunk().getZ();
		
		// Example: with allowFire false, a block burning in a claimed chunk is saved, while one in
		// an unclaimed chunk next to it still burns.
		if (sql.checkChunk(plugin, world, x, z) && (allowFire == false)) {
			event.setCancelled(true);
		}
	}
	
	public static void onCreeperExplosion(ChunkProtection plugin, EntityExplodeEvent event) throws SQLException {
		boolean blockCreeperExplosion = plugin.getConfig().getBoolean("blockCreeperExplosion");
		// Only the chunk at the centre of the explosion is tested, and cancelling the event stops
		// the whole blast.
		String world = event.getLocation().getWorld().getName();
		int x = event.getLocation().getChunk().getX();
		int z = event.getLocation().getChunk().getZ();
		
		// This flag has the opposite sense to allowFire: true means block, so a missing key leaves
		// explosions allowed.
		if (sql.checkChunk(plugin, world, x, z) && (blockCreeperExplosion == true)) {
			event.setCancelled(true);
		}
	}
	
	public static void onBucketEmpty(ChunkProtection plugin, PlayerBucketEmptyEvent event) throws SQLException {
		String player = event.getPlayer().getName();
		// The clicked block, not the player's position, decides which chunk is checked.
		String world = event.getBlockClicked().getWorld().getName();
		int x = event.getBlockClicked().getChunk().getX(); 
		int z = event.getBlockClicked().getChunk().getZ();
		
		if (sql.checkChunk(plugin, world, x, z)) {
			if (event.getPlayer().hasPermission(log.user)) {
				if (sql.isOwner(plugin, player, world, x, z) || sql.isMember(plugin, player, world, x, z)) {
					return;
				} else {
					event.setCancelled(true);
					event.getPlayer().sendMessage(ChatColor.RED + "You cannot build here!");
				}
			} else {
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.RED + "You cannot build here!");
			}
		}
	}
	
	public static void onBucketFill(ChunkProtection plugin, PlayerBucketFillEvent event) throws SQLException {
		boolean allowBucketFill = plugin.getConfig().getBoolean("allowBucketFill");
		String player = event.getPlayer().getName();
		String world = event.getBlockClicked().getWorld().getName();
		int x = event.getBlockClicked().getChunk().getX(); 
		int z = event.getBlockClicked().getChunk().getZ();
		
		// With allowBucketFill true the whole check is skipped, so anyone may fill a bucket in any
		// claim.
		if (sql.checkChunk(plugin, world, x, z) && (allowBucketFill == false)) {
			if (event.getPlayer().hasPermission(log.user)) {
				if (sql.isOwner(plugin, player, world, x, z) || sql.isMember(plugin, player, world, x, z)) {
					return;
				} else {
					event.setCancelled(true);
					event.getPlayer().sendMessage(ChatColor.RED + "You cannot build here!");
				}
			} else {
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.RED + "You cannot build here!");
			}
		}
	}
}
