// Stand-in for the server's console, written from what ChunkProtection needs; not the real server.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-in that plugin.yml names, with the data folder plugins/NAME, enables it, and
 * then takes one action a line from standard input until "stop", for example:
 * "Alice join ChunkProtection.user", "Alice at world 40 -20", "Alice hold STICK",
 * "Alice place FENCE 40 -20", "Alice break STONE 40 -20", "Alice ignite FLINT_AND_STEEL 40 -20",
 * "Alice empty 40 -20", "Alice fill 40 -20", "Alice hit Bob", "Alice /cp show owner",
 * "burn world 40 -20", "explode world 40 -20".
 */
public class Console {
	private final Server server = new Server();
	private final Map<String, Map<String, String>> commands;
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Console() throws Exception {
		Map<String, Object> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		// Each new console replaces the static server, which lets the test start the plug-in
		// again; Bukkit's own setServer throws once a server is set.
		Bukkit.setServer(server);
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File("plugins", (String) description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				console.perform(line);
			} catch (RuntimeException e) {
				System.out.println("Cannot do \"" + line + "\": " + e);
			}
		}
		console.stop();
	}

	public void stop() {
		plugin.onDisable();
	}

	public void perform(String line) {
		String[] word = line.trim().split("\\s+");
		if (word[0].isEmpty()) {
			return;
		} else if (word[0].equals("burn")) {
			fire(new BlockBurnEvent(new Block(Material.STONE, location(word[1], word[2], word[3]))));
			return;
		} else if (word[0].equals("explode")) {
			fire(new EntityExplodeEvent(location(word[1], word[2], word[3])));
			return;
		} else if (word[1].equals("join")) {
			Player joined = new Player(word[0], Arrays.asList(word).subList(2, word.length));
			server.addPlayer(joined);
			fire(new PlayerJoinEvent(joined));
			return;
		}
		Player player = server.getPlayerExact(word[0]);
		String world = player.getLocation().getWorld().getName();
		if (word[1].startsWith("/")) {
			String label = word[1].substring(1);
			if (!commands.containsKey(label)) {
				System.out.println("Unknown command: " + label);
			} else if (!plugin.onCommand(player, new Command(label), label, Arrays.copyOfRange(word, 2, word.length))) {
				// The usage text is sent as is in one message; Bukkit replaces <command> with the
				// label and sends each line of it apart.
				player.sendMessage(commands.get(label).get("usage"));
			}
		} else if (word[1].equals("at")) {
			player.setLocation(location(word[2], word[3], word[4]));
		} else if (word[1].equals("hold")) {
			player.setItemInHand(new ItemStack(Material.valueOf(word[2])));
		} else if (word[1].equals("place")) {
			fire(new BlockPlaceEvent(new Block(Material.valueOf(word[2]), location(world, word[3], word[4])), player));
		} else if (word[1].equals("break")) {
			fire(new BlockBreakEvent(new Block(Material.valueOf(word[2]), location(world, word[3], word[4])), player));
		} else if (word[1].equals("ignite")) {
			Block block = new Block(Material.AIR, location(world, word[3], word[4]));
			fire(new BlockIgniteEvent(block, BlockIgniteEvent.IgniteCause.valueOf(word[2]), player));
		} else if (word[1].equals("empty")) {
			fire(new PlayerBucketEmptyEvent(player, new Block(Material.STONE, location(world, word[2], word[3]))));
		} else if (word[1].equals("fill")) {
			fire(new PlayerBucketFillEvent(player, new Block(Material.STONE, location(world, word[2], word[3]))));
		} else if (word[1].equals("hit")) {
			fire(new EntityDamageByEntityEvent(player, server.getPlayerExact(word[2])));
		} else {
			System.out.println("Unknown action: " + line);
		}
	}

	private static Location location(String world, String x, String z) {
		return new Location(new World(world), Integer.parseInt(x), Integer.parseInt(z));
	}

	private void fire(Event event) {
		server.getPluginManager().callEvent(event);
		System.out.println(event.getClass().getSimpleName() + (event.isCancelled() ? " cancelled" : " went through"));
	}
}
