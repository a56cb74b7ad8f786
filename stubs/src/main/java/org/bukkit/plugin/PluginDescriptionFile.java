// Stand-in for the Bukkit API: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	/**
	 * Bukkit rejects a plugin.yml without name, version or main; here a missing key reads as the
	 * string "null".
	 */
	public PluginDescriptionFile(InputStream in) {
		yaml = FileConfiguration.loadYaml(in);
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		Object commands = yaml.get("commands");
		return commands == null ? Collections.<String, Object>emptyMap() : (Map<String, Object>) commands;
	}
}
