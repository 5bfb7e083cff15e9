// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** The online player with exactly this name, else null. */
	public Player getPlayerExact(String name) {
		// Case-sensitive here, unlike Bukkit.
		return players.get(name);
	}

	public void addPlayer(Player player) {
		players.put(player.getName(), player);
	}
}
