/* Stand-in for the Bukkit API: the base class of a plug-in, given its server and name on load. */
package org.bukkit.plugin.java;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public class JavaPlugin {

	private Server server;
	private Logger logger;

	/** Called by the server before onLoad. The log goes to the server's output. */
	public void init(final Server server, String name) {
		this.server = server;
		this.logger = new Logger(name, null) {
			public void log(LogRecord record) {
				server.print("[" + record.getLevel() + "] " + record.getMessage());
			}
		};
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Logger getLogger() {
		return this.logger;
	}

	public Server getServer() {
		return this.server;
	}

	public PluginCommand getCommand(String name) {
		return this.server.getCommand(name);
	}
}
