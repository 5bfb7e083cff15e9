// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private File dataFolder;
	private FileConfiguration config;

	/** The server gives each plug-in its data folder before enabling it. */
	public void setDataFolder(File folder) {
		dataFolder = folder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			File file = new File(dataFolder, "config.yml");
			try {
				config = new FileConfiguration(read(getClass().getResourceAsStream("/config.yml")), file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<String, Object>());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return config;
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		try (InputStream yaml = in) {
			Map<String, Object> map = new Yaml().load(yaml);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			// The failure is printed to standard error, where Bukkit's JavaPlugin logs it through
			// the plug-in's logger.
			e.printStackTrace();
		}
	}
}
