/* Stand-in for the Bukkit API: a configuration that is read from and written to a file. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

	public abstract void load(File file) throws IOException;

	public abstract void save(File file) throws IOException;
}
