package de.cymetro.sc;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SCConfig {

	private static SCMain plugin;
	private File pluginFolder = new File("plugins", "SimpleChat");
	private File configFile = new File(pluginFolder, "config.yml");
	private FileConfiguration config;

	private static String prefix = "prefix";
	private static String suffix = "suffix";

	private static String adminPre = "&4[Admin]&4";
	private static String modPre = "&b[Mod]&f";
	private static String memberPre = "&f[Member]&a";

	public SCConfig(SCMain plugin) {
		SCConfig.plugin = plugin;
	}

	/**
	 * Makes sure folder and file exist, then loads the configuration.
	 */
	public void confCheck() {
		// Created here so addDefaultKeys has an object to write into. loadConfig later replaces it
		// with what is read from disk.
		this.config = new YamlConfiguration();
		createFolder();
		createFile();
		loadConfig();
	}

	/**
	 * Creates plugin folder.
	 */
	private void createFolder() {
		if (!this.pluginFolder.exists())
			try {
				this.pluginFolder.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Creates the configuration file with default keys.
	 */
	private void createFile() {
		if (!this.configFile.exists()) {
			try {
				this.configFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Defaults are written only when the file did not exist, so an existing file keeps its
			// edits.
			addDefaultKeys();
			saveConfig();
		}
	}

	/**
	 * Writes defaults to config FileConfiguration.
	 */
	private void addDefaultKeys() {
		plugin.getLogger().log(Level.INFO, "[SimpleChat] Generating Config File.");
		this.config.set("Groups.admin." + SCConfig.prefix, SCConfig.adminPre);
		this.config.set("Groups.admin." + SCConfig.suffix, "");
		this.config.set("Groups.mod." + SCConfig.prefix, SCConfig.modPre);
		this.config.set("Groups.mod." + SCConfig.suffix, "");
		this.config.set("Groups.member." + SCConfig.prefix, SCConfig.memberPre);
		this.config.set("Groups.member." + SCConfig.suffix, "");
	}

	/**
	 * Loads configuration FileConfiguration.
	 */
	private void loadConfig() {
		this.config = new YamlConfiguration();
		try {
			this.config.load(this.configFile);
		} catch (Exception e) {
			plugin.getLogger().log(Level.WARNING, "[SimpleChat] Config-Load-Problem");
			e.printStackTrace();
		}
		loadkeys();
	}

	/**
	 * Saves configuration File Configuration.
	 */
	private void saveConfig() {
		try {
			this.config.save(this.configFile);
		} catch (Exception e) {
			plugin.getLogger().log(Level.WARNING, "[SimpleChat] Config-Save-Problem");
			e.printStackTrace();
		}
	}

	/**
	 * Passes keys to lists.
	 */
	private void loadkeys() {
		// Clearing first stops a reload from appending duplicates. The three lists are refilled
		// together, so index i in each refers to the same group.
		plugin.getPrefixes().clear();
		plugin.getSuffixes().clear();
		plugin.getPerms().clear();
		nodeLoop("Groups");
	}

	/**
	 * Iterates through the keys of the given node.
	 * 
	 * @param node
	 */
	private void nodeLoop(String node) {
		// Without a Groups section no group is read, so every player chats as a guest. Only its
		// direct children are read, e.g. admin, mod and member from the defaults.
		if (this.config.getConfigurationSection(node) == null)
			return;
		Set<String> groupList = this.config.getConfigurationSection(node).getKeys(false);
		if (groupList.isEmpty())
			return;
		Iterator<String> items = groupList.iterator();
		while (items.hasNext()) {
			String group = items.next();
			// Every group adds exactly one prefix, one suffix and one permission, in section key
			// order. This keeps the lists index-aligned for SCPrefixManager.
			readPreAndSuffixes(node, group, SCConfig.prefix);
			readPreAndSuffixes(node, group, SCConfig.suffix);
			// Group "admin" becomes the permission "SimpleChat.group.admin".
			if (node.equalsIgnoreCase("Groups"))
				plugin.getPerms().add("SimpleChat.group." + group);
		}
	}

	/**
	 * Reads prefixes and Suffixes from configuration FileConfiguration.
	 * 
	 * @param parent
	 * @param group
	 * @param type
	 */
	private void readPreAndSuffixes(String parent, String group, String type) {
		// A missing or empty value still adds "", so the group's slot is filled and later groups
		// do not shift to the wrong index.
		if (this.config.getString(parent + "." + group + "." + type) == null) {
			if (parent.equalsIgnoreCase("Groups")) {
				if (type.equalsIgnoreCase("suffix"))
					plugin.getSuffixes().add("");
				else
					plugin.getPrefixes().add("");
			}
		} else if (!this.config.getString(parent + "." + group + "." + type).isEmpty()) {
			if (parent.equalsIgnoreCase("Groups")) {
				if (type.equalsIgnoreCase("suffix"))
					plugin.getSuffixes().add(this.config.getString(parent + "." + group + "." + type));
				else
					plugin.getPrefixes().add(this.config.getString(parent + "." + group + "." + type));
			}
		} else if (parent.equalsIgnoreCase("Groups")) {
			if (type.equalsIgnoreCase("suffix"))
				plugin.getSuffixes().add("");
			else
				plugin.getPrefixes().add("");
		}
	}
}
