package de.cymetro.sc.channels;

import de.cymetro.sc.SCMain;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.entity.Player;

/**
 * Holds the four channels, the channel each player types in, and the mutes.
 */
public class SCChannels {

	private SCMain plugin;
	private SCChannel gc;
	private SCChannel wc;
	private SCChannel tc;
	private SCChannel ac;
	private HashMap<Player, String> channels = new HashMap<Player, String>();
	private boolean chatmute = false;
	private ArrayList<Player> mutedplayers = new ArrayList<Player>();
	private ArrayList<Player> timemutedplayers = new ArrayList<Player>();
	// The task that ends each timed mute, so that an earlier task does not end a later mute.
	private HashMap<Player, Runnable> mutetasks = new HashMap<Player, Runnable>();

	public SCChannels(SCMain plugin) {
		this.plugin = plugin;
	}

	/**
	 * Creates the global, world, trade and admin channels.
	 */
	public void setUp() {
		this.gc = new SCChannel();
		this.wc = new SCChannel();
		this.tc = new SCChannel();
		this.ac = new SCChannel();
	}

	/**
	 * Name of the channel the player types in, or "error" if none.
	 * 
	 * @param p
	 * @return(String)
	 */
	public String getChannel(Player p) {
		if (this.channels.containsKey(p))
			return this.channels.get(p);
		return "error";
	}

	public void setChannel(Player p, String channel) {
		this.channels.put(p, channel);
	}

	public void removePChannel(Player p) {
		this.channels.remove(p);
	}

	/**
	 * Lets all given players type in global.
	 * 
	 * @param plrs
	 */
	public void setAllChannel(Player[] plrs) {
		for (int i = 0; i < plrs.length; i++)
			setChannel(plrs[i], "global");
	}

	public void removeAllChannel() {
		this.channels.clear();
	}

	public void addMutedPlayer(Player p) {
		this.mutedplayers.add(p);
	}

	/**
	 * Mutes the player until the given server ticks have passed.
	 * 
	 * @param p
	 * @param time
	 */
	public void addTimeMutedPlayer(final Player p, int time) {
		this.timemutedplayers.add(p);
		Runnable unmute = new Runnable() {
			public void run() {
				if (mutetasks.get(p) == this) {
					mutetasks.remove(p);
					timemutedplayers.remove(p);
				}
			}
		};
		this.mutetasks.put(p, unmute);
		this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, unmute, time);
	}

	public SCChannel getGc() {
		return this.gc;
	}

	public SCChannel getWc() {
		return this.wc;
	}

	public SCChannel getTc() {
		return this.tc;
	}

	public SCChannel getAc() {
		return this.ac;
	}

	public boolean isChatmute() {
		return this.chatmute;
	}

	public void setChatmute(boolean chatmute) {
		this.chatmute = chatmute;
	}

	public ArrayList<Player> getMutedplayers() {
		return this.mutedplayers;
	}

	public ArrayList<Player> getTimemutedplayers() {
		return this.timemutedplayers;
	}
}
