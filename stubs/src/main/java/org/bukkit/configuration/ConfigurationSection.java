/* Stand-in for the Bukkit API: a section of a configuration, its keys in file order, paths split at dots. */
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** Sets the value at the path, making the sections on the way. */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			this.values.put(path, value);
			return;
		}
		Object child = this.values.get(path.substring(0, dot));
		if (!(child instanceof ConfigurationSection)) {
			child = new ConfigurationSection();
			this.values.put(path.substring(0, dot), child);
		}
		((ConfigurationSection) child).set(path.substring(dot + 1), value);
	}

	private Object get(String path) {
		int dot = path.indexOf('.');
		Object value = this.values.get(dot < 0 ? path : path.substring(0, dot));
		if (dot < 0)
			return value;
		return value instanceof ConfigurationSection ? ((ConfigurationSection) value).get(path.substring(dot + 1)) : null;
	}

	/** The value at the path as text, or null when there is none. */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	/** The keys of this section; only its direct children, whatever deep says. */
	public Set<String> getKeys(boolean deep) {
		return this.values.keySet();
	}

	/** Replaces the contents with the given nested maps, as read from a file. */
	protected void fill(Map<?, ?> map) {
		this.values.clear();
		for (Map.Entry<?, ?> entry : map.entrySet())
			if (entry.getValue() instanceof Map) {
				ConfigurationSection child = new ConfigurationSection();
				child.fill((Map<?, ?>) entry.getValue());
				this.values.put(String.valueOf(entry.getKey()), child);
			} else
				this.values.put(String.valueOf(entry.getKey()), entry.getValue());
	}

	/** The contents as nested maps, to be written to a file. */
	protected Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : this.values.entrySet())
			map.put(entry.getKey(), entry.getValue() instanceof ConfigurationSection ? ((ConfigurationSection) entry.getValue()).toMap() : entry.getValue());
		return map;
	}
}
