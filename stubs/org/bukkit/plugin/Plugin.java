package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

/** Stand-in for Bukkit's Plugin interface, with the members that bStats calls. */
public interface Plugin {
	File getDataFolder();

	PluginDescriptionFile getDescription();

	Logger getLogger();

	boolean isEnabled();
}
