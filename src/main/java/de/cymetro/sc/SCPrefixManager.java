/*
 * Builds the text placed before each chat message: a channel tag and color, the player's group
 * prefix, display name and suffix. Group lookup walks the plugin's perms list and takes the first
 * permission the player has explicitly set and granted, then reads the prefix or suffix at that
 * same index and turns its & codes into § color codes. A player with no matching group gets a
 * guest head instead.
 */
package de.cymetro.sc;

import de.cymetro.sc.channels.SCChannels;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class SCPrefixManager {

	private SCMain plugin;

	public SCPrefixManager(SCMain plugin) {
		this.plugin = plugin;
	}

	/**
	 * Builds the chat line prefix for the player's current channel.
	 * 
	 * @param p
	 * @param cs
	 * @return(String)
	 */
	public String buildPre(Player p, SCChannels cs) {
		// No matching group means guest: the same uncolored [G] [Guest] head is used whatever
		// channel the player is in.
		if (getPrefix(p) == null)
			return "[G] [Guest]" + p.getDisplayName() + ChatColor.WHITE + ": ";
		else if (cs.getChannel(p).equalsIgnoreCase("global"))
			if (getSuffix(p) == null)
				return "[G] " + getPrefix(p) + p.getDisplayName() + ChatColor.WHITE + ": ";
			else
				return "[G] " + getPrefix(p) + p.getDisplayName() + getSuffix(p) + ChatColor.WHITE + ": ";
		else if (cs.getChannel(p).equalsIgnoreCase("world"))
			if (getSuffix(p) == null)
				return ChatColor.DARK_GREEN + "[W] " + ChatColor.WHITE + getPrefix(p) + p.getDisplayName() + ChatColor.WHITE + ": " + ChatColor.GREEN;
			else
				return ChatColor.DARK_GREEN + "[W] " + ChatColor.WHITE + getPrefix(p) + p.getDisplayName() + getSuffix(p) + ChatColor.WHITE + ": " + ChatColor.GREEN;
		else if (cs.getChannel(p).equalsIgnoreCase("trade"))
			if (getSuffix(p) == null)
				return ChatColor.DARK_PURPLE + "[T] " + ChatColor.WHITE + getPrefix(p) + p.getDisplayName() + ChatColor.WHITE + ": " + ChatColor.LIGHT_PURPLE;
			else
				return ChatColor.DARK_PURPLE + "[T] " + ChatColor.WHITE + getPrefix(p) + p.getDisplayName() + getSuffix(p) + ChatColor.WHITE + ": " + ChatColor.LIGHT_PURPLE;
		else if (cs.getChannel(p).equalsIgnoreCase("admin"))
			if (getSuffix(p) == null)
				return ChatColor.DARK_RED + "[A] " + ChatColor.WHITE + getPrefix(p) + p.getDisplayName() + ChatColor.WHITE + ": " + ChatColor.RED;
			else
				return ChatColor.DARK_RED + "[A] " + ChatColor.WHITE + getPrefix(p) + p.getDisplayName() + getSuffix(p) + ChatColor.WHITE + ": " + ChatColor.RED;
		else
			return p.getDisplayName() + ": ";
	}

	/**
	 * Turns '&' color codes into Minecraft color codes.
	 * 
	 * @param s
	 * @return(String)
	 */
	private String parseColor(String s) {
		// Group $2 keeps the code character, so &b[Mod]&f becomes §b[Mod]§f. Only hex digits and
		// the letters L to O in either case are converted; &z stays as written.
		return s.replaceAll("(&([A-Fa-f0-9L-Ol-o]))", "§$2");
	}

	/**
	 * Prefix of the first group the player has permission for.
	 * 
	 * @param p
	 * @return(String)
	 */
	private String getPrefix(Player p) {
		// isPermissionSet limits matches to permissions set on the player, so one held only by
		// default does not count. The first match in perms order wins: a player holding both admin
		// and member permissions, with admin read first, gets the admin prefix.
		for (int i = 0; i < this.plugin.getPerms().size(); i++)
			if (p.isPermissionSet(this.plugin.getPerms().get(i)) && p.hasPermission(this.plugin.getPerms().get(i)))
				return parseColor(this.plugin.getPrefixes().get(i));
		// null signals no group, which buildPre turns into the guest head.
		return null;
	}

	/**
	 * Suffix of the first group the player has permission for.
	 * 
	 * @param p
	 * @return(String)
	 */
	private String getSuffix(Player p) {
		// Uses the same test and order as getPrefix, so prefix and suffix come from the same
		// group.
		for (int i = 0; i < this.plugin.getPerms().size(); i++)
			if (p.isPermissionSet(this.plugin.getPerms().get(i)) && p.hasPermission(this.plugin.getPerms().get(i)))
				return parseColor(this.plugin.getSuffixes().get(i));
		return null;
	}
}
