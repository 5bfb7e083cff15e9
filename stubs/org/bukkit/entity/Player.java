// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/** A player joins in world "world" at 0,0 with an empty hand; the console moves them and fills the hand. */
public class Player implements Entity, CommandSender {
	private final String name;
	private final Collection<String> permissions;
	private Location location = new Location(new World("world"), 0, 0);
	private ItemStack itemInHand = new ItemStack(Material.AIR);

	public Player(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public boolean hasPermission(String node) {
		// Only nodes given at join count; Bukkit also grants plugin.yml defaults.
		return permissions.contains(node);
	}

	/** Chat is printed on the console, with the player's name. */
	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}
}
