package de.cymetro.sc.channels;

import java.util.ArrayList;

import org.bukkit.entity.Player;

/**
 * One chat channel and its members.
 */
public class SCChannel {

	private ArrayList<Player> players = new ArrayList<Player>();

	public void addPlayer(Player p) {
		// A member is listed once, however often the channel is joined.
		if (!this.players.contains(p))
			this.players.add(p);
	}

	public void addPlayers(Player[] plrs) {
		for (int i = 0; i < plrs.length; i++)
			addPlayer(plrs[i]);
	}

	public void removePlayer(Player p) {
		this.players.remove(p);
	}

	/**
	 * Is the player a member of this channel?
	 * 
	 * @param p
	 * @return(boolean)
	 */
	public boolean isChannel(Player p) {
		return this.players.contains(p);
	}
}
