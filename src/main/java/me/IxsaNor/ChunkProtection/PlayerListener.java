/*
 * Records players on join and turns player-on-player hits into membership control. An owner who
 * hits another player with a stick makes them a member of the chunk the owner is standing in, and
 * a hit with a bone removes them. Membership is keyed on player names and the attacker's world and
 * chunk x/z.
 */
package me.IxsaNor.ChunkProtection;

import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener {
	public static void onPlayerJoin(ChunkProtection plugin, PlayerJoinEvent event) throws SQLException {
		String player = event.getPlayer().getName();
		
		sql.addPlayer(plugin, player);
	}
	
	public static void onPlayerHit(ChunkProtection plugin, EntityDamageByEntityEvent event) throws SQLException {
		// Both entity types are checked first, which is what makes the two casts to Player below
		// correct.
		if (event.getDamager().getType() == EntityType.PLAYER && event.getEntityType() == EntityType.PLAYER) {
			Player Attacker = (Player) event.getDamager();
			Player Victim = (Player) event.getEntity();
		
			String attacker = Attacker.getName();
			String victim = Victim.getName();
			// The attacker's chunk is used, not the victim's, so the owner must stand inside the
			// claim.
			String world = Attacker.getLocation().getWorld().getName();
			int x = Attacker.getLocation().getChunk().getX();
			int z = Attacker.getLocation().getChunk().getZ();
			
			// The hit itself is never cancelled, so the victim still takes damage.
			if (Attacker.getItemInHand().getType() == Material.STICK) {
				if (sql.isOwner(plugin, attacker, world, x, z)) {
					// Only players with the user permission can become members, matching the
					// permission every protected action checks.
					if (Victim.hasPermission(log.user)) {
						sql.addMember(plugin, victim, world, x, z);
						Attacker.sendMessage(ChatColor.GREEN + "You gave " + victim + " permission to build on this protection!");
						Victim.sendMessage(ChatColor.GREEN + attacker + " gave you permission to build on this protection!");
					} else {
						Attacker.sendMessage(ChatColor.RED + victim + " does not have permission to use this plugin!");
						return;
					}
				}
			} else if (Attacker.getItemInHand().getType() == Material.BONE) {
				// Both tests must pass; otherwise the hit adds or removes nothing and no message
				// is sent.
				if (sql.isOwner(plugin, attacker, world, x, z) && sql.isMember(plugin, victim, world, x, z)) {
					sql.removeMember(plugin, victim, world, x, z);
					Attacker.sendMessage(ChatColor.GREEN + victim + " can no longer build on this protection!");
					Victim.sendMessage(ChatColor.RED + "You can no longer build on this protection!");
				}
			}
		}
	}
}
