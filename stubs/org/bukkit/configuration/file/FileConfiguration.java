// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** The data folder's config.yml, read over the bundled config.yml as defaults. */
public class FileConfiguration {
	private final Map<String, Object> defaults;
	private final Map<String, Object> values;
	private boolean copyDefaults;

	public FileConfiguration(Map<String, Object> defaults, Map<String, Object> values) {
		this.defaults = defaults;
		this.values = values;
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copy) {
		copyDefaults = copy;
	}

	private Object get(String key) {
		return values.containsKey(key) ? values.get(key) : defaults.get(key);
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = get(key);
		// A value that is not a number gives 0 here; Bukkit uses the default's number instead.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(get(key));
	}

	/** Writes the values, with the defaults under them when copyDefaults is on. */
	public void save(File file) throws IOException {
		Map<String, Object> saved = new LinkedHashMap<String, Object>();
		if (copyDefaults) {
			saved.putAll(defaults);
		}
		saved.putAll(values);
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(saved, out);
		}
	}
}
