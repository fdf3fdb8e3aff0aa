// Stands in for the Bukkit API's YAML files; SnakeYAML reads and writes them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	Map<String, Object> root = new LinkedHashMap<String, Object>();

	/**
	 * A missing file gives an empty configuration.
	 */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration conf = new YamlConfiguration();
		if (file.exists()) {
			try {
				Map<String, Object> map = (Map<String, Object>) new Yaml().load(Files.readString(file.toPath()));
				if (map != null) {
					conf.root = map;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return conf;
	}

	/**
	 * The map that holds the last key of a dotted path, made on the way when create is true.
	 */
	@SuppressWarnings("unchecked")
	Map<String, Object> section(String path, boolean create) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = map.get(keys[i]);
			if (!(child instanceof Map)) {
				if (!create) {
					return null;
				}
				child = new LinkedHashMap<String, Object>();
				map.put(keys[i], child);
			}
			map = (Map<String, Object>) child;
		}
		return map;
	}

	public Object get(String path) {
		Map<String, Object> map = section(path, false);
		return map == null ? null : map.get(path.substring(path.lastIndexOf('.') + 1));
	}

	public void set(String path, Object value) {
		// A null value stays as a key holding null and is saved as such, whereas Bukkit's set
		// removes the key.
		section(path, true).put(path.substring(path.lastIndexOf('.') + 1), value);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public long getLong(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		Object value = get(path);
		List<String> list = new ArrayList<String>();
		if (value instanceof List) {
			for (Object o : (List<?>) value) {
				// Every item is kept, a null one as "null"; Bukkit's getStringList keeps only
				// strings and primitive wrappers and skips the rest.
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}

}
