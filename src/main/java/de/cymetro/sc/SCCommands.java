/*
 * Handles the /sc command for players by branching on the first argument and its one-letter alias
 * (join, quit, switch, info, mute, alert, help). Channel membership and the channel a player
 * currently types in are kept in the SCChannels object fetched from the plugin on every call.
 * Join, quit and switch change these two separately, and mute toggles the chat-wide flag or the
 * permanent and timed muted-player collections. Messages mostly start with the plugin's pref
 * string. Senders that are not players, and command names other than "sc", fall through to return
 * false.
 */
package de.cymetro.sc;

import de.cymetro.sc.channels.SCChannels;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit command executor; all of its state lives in the plugin and its channel manager rather
 * than here.
 */
public class SCCommands implements CommandExecutor{
	
	/**
	 * Source of the shared channel manager (getChans), the message prefix and the Server used for
	 * broadcasts.
	 */
	private SCMain plugin;
	public SCCommands(SCMain plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Returns true for every handled /sc call, including error replies, so Bukkit prints no usage
	 * text; false only for non-players, other command names, or a mute with five or more
	 * arguments.
	 */
	@SuppressWarnings("unused")
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] arguments) {
		
		// Fetched fresh per command, so changes the plugin makes to its channel manager are seen
		// immediately.
		SCChannels cs = plugin.getChans();
		String command = cmd.getName();
		// Console and command blocks skip the whole block and reach the final return false.
		if(sender instanceof Player){
			Player p = (Player) sender;
			Server s = p.getServer();
			if(command.equalsIgnoreCase("sc")){
				// Guards the arguments[0] lookups below; without it an empty /sc would throw
				// ArrayIndexOutOfBoundsException.
				if(arguments.length <= 0){
					p.sendMessage(plugin.pref + ChatColor.DARK_RED +"ERROR: /sc help [1 or 2]|| For all Commands.");
					return true;
				}
				// Joining does two things: it adds the player to the channel's member set and
				// makes it the channel they type in. A player can belong to several channels but
				// types in one.
				if(arguments[0].equalsIgnoreCase("join") || arguments[0].equalsIgnoreCase("j")){
					if(p.hasPermission("SimpleChat.jq")){
						// Needed before reading arguments[1]; "/sc join" alone gets the usage
						// text.
						if(arguments.length <= 1){
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /sc join [CHANNEL]");
							return true;
						}
						if(arguments[1].equalsIgnoreCase("global") || arguments[1].equalsIgnoreCase("g")){
							cs.getGc().addPlayer(p);
							cs.setChannel(p, "global");
							p.sendMessage(plugin.pref + ChatColor.WHITE + "You now type in the Global-Channel");
							return true;
						}else if(arguments[1].equalsIgnoreCase("trade") || arguments[1].equalsIgnoreCase("t")){
							cs.getTc().addPlayer(p);
							cs.setChannel(p, "trade");
							p.sendMessage(plugin.pref + ChatColor.LIGHT_PURPLE +"You now type in the Trade-Channel");
							return true;
						}else if(arguments[1].equalsIgnoreCase("world") || arguments[1].equalsIgnoreCase("w")){
							cs.getWc().addPlayer(p);
							cs.setChannel(p, "world");
							p.sendMessage(plugin.pref + ChatColor.GREEN + "You now type in the World-Channel");
							return true;
						}else if(arguments[1].equalsIgnoreCase("admin") || arguments[1].equalsIgnoreCase("a")){
							// Admin channel needs a second permission on top of SimpleChat.jq,
							// checked only for this channel.
							if(p.hasPermission("SimpleChat.admin")){
								cs.getAc().addPlayer(p);
								cs.setChannel(p, "admin");
								p.sendMessage(plugin.pref + ChatColor.RED + "You now type in the Admin-Channel");
								return true;
							}else{
								p.sendMessage(plugin.pref + ChatColor.DARK_RED +"You aren't allowed to join the admin-channel!");
								return true;
							}
						}else{
							p.sendMessage(ChatColor.DARK_RED +"ERROR: /sc join [CHANNEL]");
							return true;
						}
					}else{
						p.sendMessage(plugin.pref + ChatColor.DARK_RED +"You aren't allowed to join or quit channels!");
						return true;
					}
				}else if(arguments[0].equalsIgnoreCase("quit") || arguments[0].equalsIgnoreCase("q")){
					if(p.hasPermission("SimpleChat.jq")){
						if(arguments.length <= 1){
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /sc quit [CHANNEL]");
							return true;
						}
						// Quitting removes membership, then repairs the typing channel only if it
						// was the one just left. getChannel returns "error" when the player has no
						// typing channel. The replacement is the first channel still joined, in a
						// fixed order that differs per branch. Here it is world, trade, admin.
						// Example: member of global and trade, typing in global, quits global:
						// world fails, trade matches, so they now type in trade. With no channel
						// left, removePChannel clears the entry. No confirmation is sent.
						if(arguments[1].equalsIgnoreCase("global") || arguments[1].equalsIgnoreCase("g")){
							cs.getGc().removePlayer(p);
							if(!cs.getChannel(p).equalsIgnoreCase("error")){
								if(cs.getChannel(p).equalsIgnoreCase("global")){
									if(cs.getWc().isChannel(p)){
										cs.setChannel(p, "world");
									}else if(cs.getTc().isChannel(p)){
										cs.setChannel(p, "trade");
									}else if(cs.getAc().isChannel(p)){
										cs.setChannel(p, "admin");
									}else{
										cs.removePChannel(p);
									}
								}
							}
							return true;
						}else if(arguments[1].equalsIgnoreCase("trade") || arguments[1].equalsIgnoreCase("t")){
							cs.getTc().removePlayer(p);
							if(!cs.getChannel(p).equalsIgnoreCase("error")){
								if(cs.getChannel(p).equalsIgnoreCase("trade")){
									if(cs.getGc().isChannel(p)){
										cs.setChannel(p, "global");
									}else if(cs.getWc().isChannel(p)){
										cs.setChannel(p, "world");
									}else if(cs.getAc().isChannel(p)){
										cs.setChannel(p, "admin");
									}else{
										cs.removePChannel(p);
									}
								}
							}
							return true;
						}else if(arguments[1].equalsIgnoreCase("world") || arguments[1].equalsIgnoreCase("w")){
							cs.getWc().removePlayer(p);
							if(!cs.getChannel(p).equalsIgnoreCase("error")){
								if(cs.getChannel(p).equalsIgnoreCase("world")){
									if(cs.getGc().isChannel(p)){
										cs.setChannel(p, "global");
									}else if(cs.getTc().isChannel(p)){
										cs.setChannel(p, "trade");
									}else if(cs.getAc().isChannel(p)){
										cs.setChannel(p, "admin");
									}else{
										cs.removePChannel(p);
									}
								}
							}
							return true;
						}else if(arguments[1].equalsIgnoreCase("admin") || arguments[1].equalsIgnoreCase("a")){
							cs.getAc().removePlayer(p);
							if(!cs.getChannel(p).equalsIgnoreCase("error")){
								if(cs.getChannel(p).equalsIgnoreCase("admin")){
									if(cs.getGc().isChannel(p)){
										cs.setChannel(p, "global");
									}else if(cs.getWc().isChannel(p)){
										cs.setChannel(p, "world");
									}else if(cs.getTc().isChannel(p)){
										cs.setChannel(p, "trade");
									}else{
										cs.removePChannel(p);
									}
								}
							}
							return true;
						}else{
							p.sendMessage(ChatColor.DARK_RED +"ERROR: /sc quit [CHANNEL]");
							return true;
						}
					}else{
						p.sendMessage(plugin.pref + ChatColor.DARK_RED +"You aren't allowed to join or quit channels!");
						return true;
					}
				}else if(arguments[0].equalsIgnoreCase("switch") || arguments[0].equalsIgnoreCase("s")){
					if(p.hasPermission("SimpleChat.jq")){
						if(arguments.length <= 1){
							p.sendMessage(plugin.pref + ChatColor.DARK_RED +"ERROR: /sc switch [CHANNEL]");
							return true;
						}
						// Switch only changes the typing channel and never joins. The player must
						// already be a member (isChannel), otherwise they are told they aren't in
						// it.
						if(arguments[1].equalsIgnoreCase("global") || arguments[1].equalsIgnoreCase("g")){
							if(cs.getGc().isChannel(p)){
								cs.setChannel(p, "global");
								p.sendMessage(plugin.pref + ChatColor.WHITE + "You now type in the Global-Channel");
								return true;
							}else{
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't in the Global-Channel");
								return true;
							}
						}else if(arguments[1].equalsIgnoreCase("world") || arguments[1].equalsIgnoreCase("w")){
							if(cs.getWc().isChannel(p)){
								cs.setChannel(p, "world");
								p.sendMessage(plugin.pref + ChatColor.GREEN + "You now type in the World-Channel");
								return true;
							}else{
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't in the World-Channel");
								return true;
							}
						}else if(arguments[1].equalsIgnoreCase("trade") || arguments[1].equalsIgnoreCase("t")){
							if(cs.getTc().isChannel(p)){
								cs.setChannel(p, "trade");
								p.sendMessage(plugin.pref + ChatColor.LIGHT_PURPLE +"You now type in the Trade-Channel");
								return true;
							}else{
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't in the Trade-Channel");
								return true;
							}
						}else if(arguments[1].equalsIgnoreCase("admin") || arguments[1].equalsIgnoreCase("a")){
							if(cs.getAc().isChannel(p)){
								cs.setChannel(p, "admin");
								p.sendMessage(plugin.pref + ChatColor.RED + "You now type in the Admin-Channel");
								return true;
							}else{
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't in the Admin-Channel");
								return true;
							}
						}else if(arguments[1].equalsIgnoreCase("")){
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /sc switch [CHANNEL]");
							return true;
						}else{
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "No such channel!");
							return true;
						}
					}else{
						p.sendMessage(plugin.pref + ChatColor.DARK_RED +"You aren't allowed to switch channels!");
						return true;
					}
				}else if(arguments[0].equalsIgnoreCase("info") || arguments[0].equalsIgnoreCase("i")){
					// Needs no permission. "error" is the marker getChannel gives for a player
					// without a typing channel; any other value is printed as the channel name.
					if(cs.getChannel(p).equalsIgnoreCase("error")){
						p.sendMessage(plugin.pref + ChatColor.RED + "You aren't in a channel.");
						return true;
					}else{
						p.sendMessage(plugin.pref + ChatColor.WHITE + "You are in the " + ChatColor.BLUE + cs.getChannel(p) + ChatColor.WHITE + "-Channel.");
						return true;
					}
				}else if(arguments[0].equalsIgnoreCase("mute") || arguments[0].equalsIgnoreCase("m")){
					// The argument count picks the mode: 1 toggles the chat-wide mute, 2 toggles
					// one player's mute, 3 means the unit is missing, 4 sets a timed mute. With
					// five or more no branch matches and the method falls through to return false.
					if(p.hasPermission("SimpleChat.mute")){
						if(arguments.length == 1){
							if(cs.isChatmute()){
								cs.setChatmute(false);
								plugin.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_AQUA +"Chat is now unmuted.");
								return true;
							}else{
								cs.setChatmute(true);
								plugin.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_AQUA +"Chat is now muted.");
								return true;
							}
						}else if(arguments.length == 2){
							// Looks up the target among online players by case-insensitive name;
							// the first match ends the command. Offline names fall out of the loop
							// to the "isn't online" reply.
							for(int i = 0; i < plugin.getServer().getOnlinePlayers().length; i++){
								if(arguments[1].equalsIgnoreCase(plugin.getServer().getOnlinePlayers()[i].getName())){
									// Toggle: a permanently muted target is unmuted. A timed-muted
									// target is also unmuted early. Anyone else is muted
									// permanently. Both outcomes are broadcast server-wide.
									if(cs.getMutedplayers().contains(plugin.getServer().getOnlinePlayers()[i])){
										cs.getMutedplayers().remove(plugin.getServer().getOnlinePlayers()[i]);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_GREEN +"You are unmuted!");
										p.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() +" is now unmted.");
										return true;
									}else if(cs.getTimemutedplayers().contains(plugin.getServer().getOnlinePlayers()[i])){
										cs.getTimemutedplayers().remove(plugin.getServer().getOnlinePlayers()[i]);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_GREEN +"You are unmuted!");
										p.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() +" is now unmted.");
										return true;
									}else{
										cs.addMutedPlayer(plugin.getServer().getOnlinePlayers()[i]);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_RED +"You are muted!");
										p.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() +" is now muted.");
										return true;
									}
								}
							}
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "The Player: " + ChatColor.GRAY + arguments[1] + ChatColor.DARK_RED + " isn't online.");
							return true;
						}else if(arguments.length == 3){
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: Add s (seconds) m (minutes) h (hours) to your given time.");
							return true;
						}else if(arguments.length == 4){
							int time = 0;
							String mutemsg = "";
							// Any parse failure, e.g. "10x" or a value beyond int range, returns
							// the usage text before anything changes.
							try{
								time = Integer.parseInt(arguments[2]);
							}catch(Exception e){
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /sc mute [PLAYER] [TIME] [s | m | h]");
								return true;
							}
							// convert to server ticks (20 per second)
							if(arguments[3].equalsIgnoreCase("s")){
								// Example: "/sc mute Bob 5 m" gives 5 * 20 * 60 = 6000 ticks and
								// mutemsg " 5 minutes!". With a unit other than s, m or h, time
								// stays as parsed and mutemsg stays empty.
								time = time * 20;
								mutemsg = " " + arguments[2] +" seconds!";
							}else if(arguments[3].equalsIgnoreCase("m")){
								time = time * 20 * 60;
								mutemsg = " " + arguments[2] +" minutes!";
							}else if(arguments[3].equalsIgnoreCase("h")){
								time = time * 20 * 60 * 60;
								mutemsg = " " + arguments[2] +" hours!";
							}
							for(int i = 0; i < plugin.getServer().getOnlinePlayers().length; i++){
								if(arguments[1].equalsIgnoreCase(plugin.getServer().getOnlinePlayers()[i].getName())){
									// A target already timed-muted is unmuted instead, whatever
									// time was given. Unlike the untimed branch, confirmations go
									// to the target and the sender only, not a broadcast.
									if(cs.getTimemutedplayers().contains(plugin.getServer().getOnlinePlayers()[i])){
										cs.getTimemutedplayers().remove(plugin.getServer().getOnlinePlayers()[i]);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_GREEN +"You are unmuted!");
										p.sendMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() +" is now unmted.");
										return true;
									}else{
										// Hands the tick count to the channel manager, which owns
										// the expiry of the timed mute.
										cs.addTimeMutedPlayer(plugin.getServer().getOnlinePlayers()[i], time);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_RED +"You are muted for" + mutemsg);
										p.sendMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() +" is now muted for" + mutemsg);
										return true;
									}
								}
							}
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "The Player: " + ChatColor.GRAY + arguments[1] + ChatColor.DARK_RED + " isn't online.");
							return true;
						}
					}else{
						p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't allowed to use this command!");
						return true;
					}
					
				}else if(arguments[0].equalsIgnoreCase("alert") || arguments[0].equalsIgnoreCase("a")){
					// Joins every argument after the subcommand, each followed by a space, so "/sc
					// alert Server restart" gives "Server restart ". A bare "/sc alert" broadcasts
					// an empty line between the banners.
					if(p.hasPermission("SimpleChat.alert")){
						String msg = "";
						for(int i = 1; i < arguments.length; i++){
							msg = msg + arguments[i] +" ";
						}
						// The three lines go to every online player without the plugin prefix,
						// framing the message as an alert block.
						s.broadcastMessage(ChatColor.RED +"---------- "+ ChatColor.DARK_RED + ChatColor.UNDERLINE +"ALERT" + ChatColor.RESET + ChatColor.RED + " ----------");
						s.broadcastMessage(ChatColor.AQUA + msg);
						s.broadcastMessage(ChatColor.RED +"---------------------------");
						return true;
					}else{
						p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't allowed to use this command!");
						return true;
					}
				}else if(arguments[0].equalsIgnoreCase("help") || arguments[0].equalsIgnoreCase("h")){
					
					// Any second argument other than "1" shows page 2, so "/sc help 2" and "/sc
					// help x" both list the admin commands. No argument or "1" shows page 1.
					if(arguments.length > 1){
						if(!arguments[1].equalsIgnoreCase("1")){
							p.sendMessage(plugin.pref + ChatColor.BLUE + "  -----HELP 2 / 2-----");
							p.sendMessage(ChatColor.RED +"Admin Commands:");
							p.sendMessage(ChatColor.AQUA +"/sc mute || /sc m -- Mute / Unmute the Chat");
							p.sendMessage(ChatColor.AQUA +"/sc mute [PLAYER] || /sc m [PLAYER] -- Mute / Unmute a Player");
							p.sendMessage(ChatColor.AQUA +"/sc mute [PLAYER] [TIME] [s | m | h]|| /sc m [PLAYER] [TIME] [s | m | h] -- Mute a Player for a given time");
							p.sendMessage(ChatColor.AQUA +"/sc alert [MSG] || /sc a [MSG] -- Broadcast an alert MSG");
							return true;
						}
					}
					p.sendMessage(plugin.pref + ChatColor.BLUE + "  -----HELP 1 / 2-----");
					p.sendMessage(ChatColor.GREEN +"User Commands:");
					p.sendMessage(ChatColor.AQUA +"/sc join [CHANNEL] || /sc j [CHANNEL] -- Join a Channel");
					p.sendMessage(ChatColor.AQUA +"/sc quit [CHANNEL] || /sc q [CHANNEL] -- Quit a Channel");
					p.sendMessage(ChatColor.AQUA +"/sc switch [CHANNEL] || /sc s [CHANNEL] -- Switch in which Channel you type");
					p.sendMessage(ChatColor.AQUA +"/sc info || /sc i -- See in which Channel you type");
					p.sendMessage(ChatColor.GREEN + "Channels:");
					p.sendMessage(ChatColor.AQUA + "GLOBAL || WORLD || TRADE || ADMIN (only with Perms)");
					return true;
				}else{
					// Unknown subcommands get the same hint as an empty /sc.
					p.sendMessage(plugin.pref + ChatColor.DARK_RED +"ERROR: /sc help [1 or 2]|| For all Commands.");
					return true;
				}
			}
		}
		// Reached by non-player senders, command names other than "sc", and mute calls with five
		// or more arguments.
		return false;
	}

}
