/* Stand-in for the Bukkit API: the priorities an @EventHandler is given. */
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
