/*
 * Routes player chat into channels as a Bukkit plugin: onLoad builds the config reader, command
 * executor and prefix manager, and onEnable loads the group lists, creates the channels object and
 * registers this class for events. Each chat message is cancelled and then sent by hand to the
 * online players the channels object places in the sender's channel, headed by the text
 * SCPrefixManager builds. Join and quit events keep channel membership in step with who is online.
 * SCConfig fills the prefixes, suffixes and perms lists, and SCPrefixManager reads them by
 * matching index.
 */
package de.cymetro.sc;

import de.cymetro.sc.channels.SCChannels;

import java.util.ArrayList;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SCMain extends JavaPlugin implements Listener {

	private SCCommands ce;
	private SCPrefixManager manager;
	private SCChannels chans;
	public String pref = ChatColor.AQUA + "[SimpleChat] ";
	/**
	 * Filled in place by SCConfig on each confCheck; entry i belongs to the same group as entry i
	 * of suffixes and perms.
	 */
	private ArrayList<String> prefixes = new ArrayList<String>();
	private ArrayList<String> suffixes = new ArrayList<String>();
	/**
	 * Holds SimpleChat.group.<name> for each configured group, in the order SCConfig reads them.
	 */
	private ArrayList<String> perms = new ArrayList<String>();
	private SCConfig conf;

	/*
	 * Disable
	 * 
	 * (non-Javadoc)
	 * 
	 * @see org.bukkit.plugin.java.JavaPlugin#onDisable()
	 */
	public void onDisable() {
		this.chans.getMutedplayers().clear();
		this.chans.getTimemutedplayers().clear();
		this.chans.removeAllChannel();
		getLogger().log(Level.INFO, "[SimpleChat] v1.0 is now disabled!");
	}

	/*
	 * Load
	 * 
	 * (non-Javadoc)
	 * 
	 * @see org.bukkit.plugin.java.JavaPlugin#onLoad()
	 */
	public void onLoad() {
		// Only builds the helpers here; the config file is not read until onEnable calls
		// confCheck.
		this.conf = new SCConfig(this);
		this.ce = new SCCommands(this);
		this.manager = new SCPrefixManager(this);
	}

	/*
	 * Enable
	 * 
	 * (non-Javadoc)
	 * 
	 * @see org.bukkit.plugin.java.JavaPlugin#onEnable()
	 */
	public void onEnable() {
		// Runs first so the group lists are filled before the listener is registered and any chat
		// is formatted.
		this.conf.confCheck();
		Server s = getServer();
		setChans(new SCChannels(this));
		getCommand("sc").setExecutor(this.ce);
		this.chans.setUp();
		s.getPluginManager().registerEvents(this, this);
		// Players already online when the plugin is enabled get no join event, so they are added
		// here after setUp has been called on the new channels object.
		this.chans.getGc().addPlayers(s.getOnlinePlayers());
		this.chans.setAllChannel(s.getOnlinePlayers());
		getLogger().log(Level.INFO, "[SimpleChat] v1.0 is now enabled!");
	}

	/**
	 * Listens to Player Chat.
	 * 
	 * @param event
	 */
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerChat(PlayerChatEvent event) {
		SCChannels cs = this.chans;
		Player p = event.getPlayer();
		// && binds tighter than ||, so each list check carries its own permission test: a player
		// in either mute list is blocked unless they hold SimpleChat.mute.
		if (cs.getMutedplayers().contains(p) && !p.hasPermission("SimpleChat.mute")
				|| cs.getTimemutedplayers().contains(p) && !p.hasPermission("SimpleChat.mute")) {
			event.setCancelled(true);
			p.sendMessage(pref + ChatColor.DARK_RED + "You are muted!");
			return;
		} else if (cs.isChatmute() && !p.hasPermission("SimpleChat.mute")) {
			// A server-wide chat mute drops the message without telling the sender; holders of
			// SimpleChat.mute still chat.
			event.setCancelled(true);
			return;
		} else {
			// The event is cancelled on every path, so Bukkit never broadcasts it; delivery below
			// is by sendMessage alone, and the sender sees their own line only if they pass the
			// same membership test.
			event.setCancelled(true);
			String msg = event.getMessage();
			Player[] plrs = p.getServer().getOnlinePlayers();
			// The head is built once per message and, for a player in a group, ends in the
			// channel's text color, so the message takes that color.
			String pre = this.manager.buildPre(p, cs);
			if (cs.getChannel(p).equalsIgnoreCase("global")) {
				for (int i = 0; i < plrs.length; i++)
					if (cs.getGc().isChannel(plrs[i]))
						plrs[i].sendMessage(pre + msg);
				return;
			} else if (cs.getChannel(p).equalsIgnoreCase("world")) {
				// Besides membership, the world channel needs a matching world name: a sender in
				// world nether reaches only world-channel members who are also in nether.
				for (int i = 0; i < plrs.length; i++)
					if (cs.getWc().isChannel(plrs[i]) && p.getWorld().getName().equalsIgnoreCase(plrs[i].getWorld().getName()))
						plrs[i].sendMessage(pre + msg);
				return;
			} else if (cs.getChannel(p).equalsIgnoreCase("trade")) {
				for (int i = 0; i < plrs.length; i++)
					if (cs.getTc().isChannel(plrs[i]))
						plrs[i].sendMessage(pre + msg);
				return;
			} else if (cs.getChannel(p).equalsIgnoreCase("admin")) {
				for (int i = 0; i < plrs.length; i++)
					if (cs.getAc().isChannel(plrs[i]))
						plrs[i].sendMessage(pre + msg);
				return;
			} else
				p.sendMessage(this.pref + ChatColor.DARK_RED + "You aren't in a Channel");
		}
	}

	/**
	 * Listens to Player when joining.
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent event) {
		// A joining player is added to the object returned by getGc and given global as current
		// channel, so they can chat at once.
		this.chans.getGc().addPlayer(event.getPlayer());
		this.chans.setChannel(event.getPlayer(), "global");
	}

	/**
	 * Listens to Player when quitting.
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerQuit(PlayerQuitEvent event) {
		// The player is removed from all four channel objects and from the current-channel record.
		this.chans.getGc().removePlayer(event.getPlayer());
		this.chans.getTc().removePlayer(event.getPlayer());
		this.chans.getWc().removePlayer(event.getPlayer());
		this.chans.getAc().removePlayer(event.getPlayer());
		this.chans.removePChannel(event.getPlayer());
	}

	public SCChannels getChans() {
		return this.chans;
	}

	public void setChans(SCChannels chans) {
		this.chans = chans;
	}

	public void setPrefixes(ArrayList<String> prefixes) {
		this.prefixes = prefixes;
	}

	/**
	 * Returns the live list, not a copy; SCConfig clears and refills it through this getter.
	 */
	public ArrayList<String> getPrefixes() {
		return this.prefixes;
	}

	public void setSuffixes(ArrayList<String> suffixes) {
		this.suffixes = suffixes;
	}

	public ArrayList<String> getSuffixes() {
		return this.suffixes;
	}

	public void setPerms(ArrayList<String> perms) {
		this.perms = perms;
	}

	public ArrayList<String> getPerms() {
		return this.perms;
	}
}
