/*
 * Enforces chunk protection when blocks are placed or broken, and lets players claim or release a
 * chunk with a fence. Both handlers reduce the block to its world name and chunk x/z, which
 * together form the key every sql call here takes. In a chunk that sql.checkChunk reports as
 * protected, only a player who holds the user permission and is the owner or a member may act;
 * anyone else has the event cancelled and is told so. Placing a fence in an unprotected chunk
 * claims it, and the owner breaking that fence with a stick releases it, with the token count
 * raised or lowered to match.
 */
package me.IxsaNor.ChunkProtection;

import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class ChunkListener {
	public static void onBlockPlace(ChunkProtection plugin, BlockPlaceEvent event) throws SQLException {
		String player = event.getPlayer().getName();
		String world = event.getBlock().getWorld().getName();
		// These are chunk coordinates, not block coordinates: Bukkit floors the block position
		// divided by 16, so block x = -1 lies in chunk -1 and block x = 31 lies in chunk 1.
		int x = event.getBlock().getChunk().getX(); 
		int z = event.getBlock().getChunk().getZ();
		
		if (sql.checkChunk(plugin, world, x, z)) {
			if (event.getPlayer().hasPermission(log.user)) {
				// Owners and members return without touching the event, so the placement goes
				// ahead.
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
		} else if (event.getBlock().getType() == Material.FENCE && event.getPlayer().hasPermission(log.user)) {
			// At the limit the event is not cancelled, so the fence is still placed; only the
			// claim is refused.
			if (sql.atMaxTokens(plugin, player)) {
				event.getPlayer().sendMessage(ChatColor.RED + "You already own the maximum amount of protections!");
			} else {
				// The claim is recorded first and then the token count is raised, so the count
				// keeps pace with the claims that atMaxTokens limits above.
				sql.addChunk(plugin, player, world, x, z);
				sql.addToken(plugin, player);
				event.getPlayer().sendMessage(ChatColor.GREEN + "You have successfully protected this land!");
			}
		}
	}

	public static void onBlockBreak(ChunkProtection plugin, BlockBreakEvent event) throws SQLException {
		String player = event.getPlayer().getName();
		String world = event.getBlock().getWorld().getName();
		int x = event.getBlock().getChunk().getX(); 
		int z = event.getBlock().getChunk().getZ();
		
		// A break in an unprotected chunk is never checked or reported.
		if (sql.checkChunk(plugin, world, x, z)) {
			// Breaking a fence while holding a stick removes the protection, but only for the
			// owner; anyone else breaking it this way gets the same check as any other break.
			if (event.getBlock().getType() == Material.FENCE && event.getPlayer().getItemInHand().getType() == Material.STICK
					&& sql.isOwner(plugin, player, world, x, z)) {
				// Members go first, since their rows point at the chunk row.
				sql.removeAllMembers(plugin, world, x, z);
				sql.deleteChunk(plugin, world, x, z);
				// Giving the token back frees a slot, so the owner can claim another chunk.
				sql.minusToken(plugin, player);
				event.getPlayer().sendMessage(ChatColor.GREEN + "You have successfully removed the protection from this land!");
			} else if (event.getPlayer().hasPermission(log.user)) {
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
