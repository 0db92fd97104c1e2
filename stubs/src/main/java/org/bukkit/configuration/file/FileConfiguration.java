// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

/** The content of a YAML file, where a path such as "a.b.c" walks nested sections. */
public class FileConfiguration {
	/**
	 * Keeps the YAML document as nested maps in the public root, which saveConfig dumps whole.
	 * Getters walk a dotted path and fall back to a default, 0 or null when a step is missing or
	 * is not a map.
	 */
	public final Map<String, Object> root;

	public FileConfiguration(Map<String, Object> root) {
		this.root = root;
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map))
				section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is stored as a null entry, whereas Bukkit's set removes the key.
		section.put(keys[keys.length - 1], value);
	}
}
