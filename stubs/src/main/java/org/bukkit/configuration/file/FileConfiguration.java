// Stand-in for the Bukkit API: settings under dotted paths, kept as YAML; items are written as !item {type, amount}.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.AbstractConstruct;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class FileConfiguration {
	private static final Tag ITEM = new Tag("!item");
	private Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	/**
	 * Unlike Bukkit's YamlConfiguration, which logs a read failure and returns an empty
	 * configuration, this stub throws IllegalStateException.
	 */
	public static FileConfiguration loadConfiguration(File file) {
		FileConfiguration config = new FileConfiguration();
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Map<String, Object> loaded = yaml().load(in);
				if (loaded != null) {
					config.root = loaded;
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + file, e);
			}
		}
		return config;
	}

	// plain YAML, as plugin.yml is read
	public static Map<String, Object> loadYaml(InputStream in) {
		return new Yaml().load(in);
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			yaml().dump(root, out);
		}
	}

	/**
	 * Unlike Bukkit, this get never falls back to values given through addDefault; a default is
	 * seen only after copyDefaults(true) has written it into root.
	 */
	@SuppressWarnings("unchecked")
	public Object get(String path) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				return null;
			}
			section = (Map<String, Object>) child;
		}
		return section.get(keys[keys.length - 1]);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * An unset path gives false here even when a default is registered, unlike Bukkit, which
	 * returns that default.
	 */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		section.put(keys[keys.length - 1], value);
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	// the options are kept on the configuration itself
	public FileConfiguration options() {
		return this;
	}

	// copies each default whose path is not set yet
	public FileConfiguration copyDefaults(boolean copy) {
		if (copy) {
			for (Map.Entry<String, Object> entry : defaults.entrySet()) {
				if (get(entry.getKey()) == null) {
					set(entry.getKey(), entry.getValue());
				}
			}
		}
		return this;
	}

	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Representer representer = new Representer(options) {
			{
				// Items are saved with only type and amount, so damage and data are lost across a
				// save and load, unlike Bukkit's item serialization.
				representers.put(ItemStack.class, data -> {
					ItemStack item = (ItemStack) data;
					Map<String, Object> fields = new LinkedHashMap<>();
					fields.put("type", item.getType().name());
					fields.put("amount", item.getAmount());
					return representMapping(ITEM, fields, DumperOptions.FlowStyle.FLOW);
				});
			}
		};
		Constructor constructor = new Constructor(new LoaderOptions()) {
			{
				yamlConstructors.put(ITEM, new AbstractConstruct() {
					@Override
					public Object construct(Node node) {
						Map<Object, Object> fields = constructMapping((MappingNode) node);
						return new ItemStack(Material.valueOf((String) fields.get("type")), (Integer) fields.get("amount"));
					}
				});
			}
		};
		return new Yaml(constructor, representer, options);
	}
}
