package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's YamlConfiguration, read and written with SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {
	public YamlConfiguration() {
		options = new YamlConfigurationOptions();
	}

	@Override
	public YamlConfigurationOptions options() {
		return (YamlConfigurationOptions) options;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				// Malformed YAML throws here, where Bukkit logs it and returns an empty
				// configuration.
				Map<String, Object> map = new Yaml().load(Files.readString(file.toPath()));
				if (map != null) {
					config.values.putAll(map);
				}
			} catch (IOException e) {
				Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
			}
		}
		return config;
	}
}
