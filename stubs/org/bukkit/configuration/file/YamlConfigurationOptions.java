package org.bukkit.configuration.file;

/** Stand-in for Bukkit's YamlConfigurationOptions. */
public class YamlConfigurationOptions extends FileConfigurationOptions {
	@Override
	public YamlConfigurationOptions copyDefaults(boolean value) {
		super.copyDefaults(value);
		return this;
	}

	/**
	 * Bukkit declares header on FileConfigurationOptions; this stub declares it only here.
	 */
	public YamlConfigurationOptions header(String value) {
		header = value;
		return this;
	}
}
