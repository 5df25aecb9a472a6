/* Stand-in for the Bukkit API: an online player of the stand-in server. */
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final World world;
	private final Server server;
	private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
	private boolean op;

	public Player(String name, World world, Server server) {
		this.name = name;
		this.world = world;
		this.server = server;
	}

	public String getName() {
		return this.name;
	}

	public String getDisplayName() {
		return this.name;
	}

	public World getWorld() {
		return this.world;
	}

	public Server getServer() {
		return this.server;
	}

	/** The value set on the player for the node, else whether the player is an operator. */
	public boolean hasPermission(String node) {
		Boolean value = this.permissions.get(node);
		return value == null ? this.op : value;
	}

	/** True only for a node that was set on the player explicitly. */
	public boolean isPermissionSet(String node) {
		return this.permissions.containsKey(node);
	}

	public void setPermission(String node, boolean value) {
		this.permissions.put(node, value);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		this.server.print(this.name + " <- " + message);
	}

	/** A player is the same player after logging in again. */
	public boolean equals(Object other) {
		return other instanceof Player && ((Player) other).name.equals(this.name);
	}

	public int hashCode() {
		return this.name.hashCode();
	}
}
