/*
 * Drives the SimpleChat plug-in through the Server class of org.bukkit, which takes console lines
 * such as "login Alice", "perm Bob NODE true" or "Alice: /sc join trade", and checks what each
 * player or the console was sent. Each test starts with a new server and no config file, enables
 * the plug-in, feeds lines with run and reads replies with got, which keeps only the lines since
 * the last run that are addressed to one name. Timed mutes end by ticking the server's scheduler
 * by hand, so no test waits on real time.
 */
package de.cymetro.sc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job of the plug-in, loaded and driven by the stand-in server as from its console.
 */
class SimpleChatTest {

	/**
	 * The prefix the plug-in puts before its replies; most expected messages are built as P plus
	 * the text.
	 */
	private static final String P = "§b[SimpleChat] ";
	/**
	 * Relative to the working directory, under the same plugins folder that the Server constructor
	 * creates.
	 */
	private static final Path CONFIG = Path.of("plugins", "SimpleChat", "config.yml");
	private Server server;

	@BeforeEach
	void start() {
		// Deleting the file makes each enable write the default config again; when there is no
		// file, delete just returns false.
		new File(CONFIG.toString()).delete();
		// A new server has no players, permissions, output or scheduled tasks, so nothing carries
		// over from one test to the next.
		this.server = new Server();
	}

	private SCMain enable() throws Exception {
		// loadPlugin reads plugin.yml through this loader and calls onLoad and onEnable, so the
		// plug-in is live when this returns; the cast fails if plugin.yml names another main
		// class.
		return (SCMain) this.server.loadPlugin(getClass().getClassLoader());
	}

	/** Clears the output, then feeds the console lines. */
	private void run(String... lines) {
		// Clearing first lets got see only the replies to these lines.
		this.server.getOutput().clear();
		for (String line : lines)
			this.server.handle(line);
	}

	/** What the player (or console) received since the last run. */
	private List<String> got(String name) {
		List<String> messages = new ArrayList<String>();
		// Player messages are printed as NAME <- MESSAGE, and cutting name.length() + 4 also drops
		// the four characters " <- "; the console's lines use the name console.
		for (String line : this.server.getOutput())
			if (line.startsWith(name + " <- "))
				messages.add(line.substring(name.length() + 4));
		return messages;
	}

	@Test
	void enableWritesConfigLogsAndPutsOnlinePlayersIntoGlobal() throws Exception {
		// Alice logs in before the plug-in exists, so only onEnable can have put her into global,
		// which the info reply checks.
		run("login Alice");
		enable();
		assertTrue(this.server.getOutput().contains("[INFO] [SimpleChat] Generating Config File."));
		assertTrue(this.server.getOutput().contains("[INFO] [SimpleChat] v1.0 is now enabled!"));
		// The default groups are written as admin, mod and member, in that order, with an empty
		// suffix each.
		assertEquals("Groups:\n  admin:\n    prefix: '&4[Admin]&4'\n    suffix: ''\n  mod:\n    prefix: '&b[Mod]&f'\n    suffix: ''\n"
				+ "  member:\n    prefix: '&f[Member]&a'\n    suffix: ''\n", Files.readString(CONFIG));
		run("Alice: /sc info");
		assertEquals(List.of(P + "§fYou are in the §9global§f-Channel."), got("Alice"));
	}

	@Test
	void joinPutsIntoGlobalAndQuitLeavesEveryChannel() throws Exception {
		enable();
		// Bob's new Player object equals the old one by name, so any trade membership left over
		// from before the logout would still be found on the second login.
		run("login Alice", "login Bob", "perm Bob SimpleChat.jq true", "Bob: /sc join trade", "logout Bob");
		run("login Bob", "perm Bob SimpleChat.jq true", "Alice: hi", "Bob: /sc switch trade");
		assertEquals(List.of("[G] [Guest]Alice§f: hi", P + "§4You aren't in the Trade-Channel"), got("Bob"));
	}

	@Test
	void globalChatUsesFirstGrantedGroupInConfigOrder() throws Exception {
		enable();
		// admin is set but denied, mod is the first set and granted; an operator is in no group.
		run("login Alice", "login Bob", "op Bob", "perm Alice SimpleChat.group.admin false", "perm Alice SimpleChat.group.member true",
				"perm Alice SimpleChat.group.mod true", "Alice: hi", "Bob: yo");
		// The group prefix keeps its colours, with each & turned into a section sign, while Bob's
		// line falls back to [Guest].
		assertEquals(List.of("[G] §b[Mod]§fAlice§f: hi", "[G] [Guest]Bob§f: yo"), got("Bob"));
	}

	@Test
	void channelChatReachesOnlyItsMembers() throws Exception {
		enable();
		// Bob's world is WORLD, Carl's is nether and Alice's is world; Dave is an operator but
		// never joins world.
		run("login Alice", "login Bob WORLD", "login Carl nether", "login Dave", "op Alice", "op Bob", "op Carl", "op Dave",
				"perm Alice SimpleChat.group.member true", "Alice: /sc join world", "Bob: /sc join world", "Carl: /sc join world");
		run("Alice: w");
		assertEquals(List.of("§2[W] §f§f[Member]§aAlice§f: §aw"), got("Bob"));
		// Carl joined world too but is in another world, so his empty reply list shows that
		// membership alone does not deliver world chat.
		assertEquals(List.of(), got("Carl"));
		run("Alice: /sc join trade", "Bob: /sc join admin", "Alice: t", "Bob: a");
		assertEquals(List.of(P + "§dYou now type in the Trade-Channel", "§5[T] §f§f[Member]§aAlice§f: §dt"), got("Alice"));
		assertEquals(List.of(P + "§cYou now type in the Admin-Channel", "[G] [Guest]Bob§f: a"), got("Bob"));
		run("Dave: /sc quit global", "Dave: anyone?");
		// Dave has left global, his only channel, so his chat is refused and reaches nobody, not
		// even Alice.
		assertEquals(List.of(P + "§4You aren't in a Channel"), got("Dave"));
		assertEquals(List.of(), got("Alice"));
	}

	@Test
	void joinNeedsPermissionsAndAKnownChannel() throws Exception {
		enable();
		run("login Alice", "Alice: /sc join trade", "perm Alice SimpleChat.jq true", "Alice: /sc j admin", "Alice: /sc join", "Alice: /sc join foo",
				"perm Alice SimpleChat.admin true", "Alice: /sc j a");
		// jq alone does not allow the admin channel, and j and a abbreviate join and admin; the
		// reply to an unknown channel name comes without the prefix.
		assertEquals(List.of(P + "§4You aren't allowed to join or quit channels!", P + "§4You aren't allowed to join the admin-channel!",
				P + "§4ERROR: /sc join [CHANNEL]", "§4ERROR: /sc join [CHANNEL]", P + "§cYou now type in the Admin-Channel"), got("Alice"));
	}

	@Test
	void quitFallsBackInTheCodesOrderOrClears() throws Exception {
		enable();
		// After joining all four channels, Alice types in global, the last one she joined.
		run("login Alice", "op Alice", "Alice: /sc j a", "Alice: /sc j t", "Alice: /sc j w", "Alice: /sc j g");
		// Quitting trade keeps global; then global falls back to world (trade gone), world to admin.
		for (String[] step : new String[][] { { "t", "global" }, { "g", "world" }, { "w", "admin" } }) {
			run("Alice: /sc q " + step[0], "Alice: /sc i");
			assertEquals(List.of(P + "§fYou are in the §9" + step[1] + "§f-Channel."), got("Alice"));
		}
		run("Alice: /sc q a", "Alice: /sc i");
		// Once the last channel is gone, info sends its own reply instead of naming a channel.
		assertEquals(List.of(P + "§cYou aren't in a channel."), got("Alice"));
	}

	@Test
	void switchOnlyToAMemberChannelAndInfoTellsIt() throws Exception {
		enable();
		run("login Alice", "Alice: /sc s t", "perm Alice SimpleChat.jq true", "Alice: /sc s t", "Alice: /sc j t", "Alice: /sc s g",
				"Alice: /sc s foo", "Alice: /sc i");
		// The first switch is refused for lack of jq; switching back to global needs no join,
		// because every player starts in global.
		assertEquals(List.of(P + "§4You aren't allowed to switch channels!", P + "§4You aren't in the Trade-Channel",
				P + "§dYou now type in the Trade-Channel", P + "§fYou now type in the Global-Channel", P + "§4No such channel!",
				P + "§fYou are in the §9global§f-Channel."), got("Alice"));
	}

	@Test
	void chatMuteSilencesAllButMuteHolders() throws Exception {
		enable();
		// Bob, who is not an operator, may not toggle the mute; while chat is muted Alice still
		// gets through, and Bob's hi yields no line at all, not even for himself.
		run("login Alice", "login Bob", "op Alice", "Bob: /sc m", "Alice: /sc m", "Bob: hi", "Alice: hey", "Alice: /sc m", "Bob: back");
		assertEquals(List.of(P + "§4You aren't allowed to use this command!", P + "§3Chat is now muted.", "[G] [Guest]Alice§f: hey",
				P + "§3Chat is now unmuted.", "[G] [Guest]Bob§f: back"), got("Bob"));
		// The console receives both notices as well.
		assertEquals(List.of(P + "§3Chat is now muted.", P + "§3Chat is now unmuted."), got("console"));
	}

	@Test
	void playerMuteToggles() throws Exception {
		enable();
		run("login Alice", "login Bob", "op Alice", "Alice: /sc mute bob", "Bob: hi", "Alice: /sc mute Bob", "Bob: hi", "Alice: /sc mute Zed");
		// "mute bob" in lower case still finds Bob, and muting him a second time unmutes him.
		assertEquals(List.of(P + "§4You are muted!", P + "§2Bob is now muted.", P + "§4You are muted!", P + "§2You are unmuted!",
				P + "§2Bob is now unmted.", "[G] [Guest]Bob§f: hi"), got("Bob"));
		assertEquals(P + "§4The Player: §7Zed§4 isn't online.", got("Alice").get(got("Alice").size() - 1));
	}

	@Test
	void timedMuteEndsByItselfAndOnlyTheLatestCounts() throws Exception {
		enable();
		run("login Alice", "login Bob", "op Alice", "Alice: /sc mute Bob 2 s", "Bob: hi");
		// A timed mute names its length, and chat during it is refused.
		assertEquals(List.of(P + "§4You are muted for 2 seconds!", P + "§4You are muted!"), got("Bob"));
		// Tick 20 is half way through the 2 s mute, whose end the comment below puts at tick 40.
		this.server.getScheduler().tick(20);
		// Unmuted, then muted anew: the first mute's end, at tick 40, must not end the new one.
		run("Alice: /sc mute Bob 2 s", "Alice: /sc mute Bob 2 s");
		// 20 + 39 = 59, one tick before the newer mute ends.
		this.server.getScheduler().tick(39);
		run("Bob: hi");
		assertEquals(List.of(P + "§4You are muted!"), got("Bob"));
		// At tick 60 the newer runnable is still the registered one, so it lifts the mute.
		this.server.getScheduler().tick(1);
		// "5" without a unit and "x" as a time are both refused, each with its own error.
		run("Bob: hi", "Alice: /sc mute Bob 5", "Alice: /sc mute Bob x s");
		assertEquals(List.of("[G] [Guest]Bob§f: hi"), got("Bob"));
		assertEquals(List.of("[G] [Guest]Bob§f: hi", P + "§4ERROR: Add s (seconds) m (minutes) h (hours) to your given time.",
				P + "§4ERROR: /sc mute [PLAYER] [TIME] [s | m | h]"), got("Alice"));
	}

	@Test
	void alertNeedsPermissionAndIsBroadcast() throws Exception {
		enable();
		run("login Alice", "login Bob", "perm Alice SimpleChat.alert true", "Alice: /sc alert server restart", "Bob: /sc a hi");
		// The alert text is rebuilt from the words after alert, with a trailing space; here a
		// means alert, and Bob, who lacks the permission, is refused.
		assertEquals(List.of("§c---------- §4§nALERT§r§c ----------", "§bserver restart ", "§c---------------------------",
				P + "§4You aren't allowed to use this command!"), got("Bob"));
	}

	@Test
	void helpPagesErrorsAndConsoleUsage() throws Exception {
		enable();
		run("login Alice", "Alice: /sc h 2", "Alice: /sc help", "Alice: /sc", "Alice: /sc zzz", "/sc help");
		List<String> alice = got("Alice");
		assertEquals(List.of(P + "§9  -----HELP 2 / 2-----", P + "§9  -----HELP 1 / 2-----", P + "§4ERROR: /sc help [1 or 2]|| For all Commands."),
				List.of(alice.get(0), alice.get(6), alice.get(14)));
		assertEquals(16, alice.size());
		// The console gets only the usage from plugin.yml, which PluginCommand sends when the
		// executor returns false.
		assertEquals(List.of("/sc [join|quit|switch CHANNEL] [info] [mute [PLAYER [TIME s|m|h]]] [alert MSG] [help [1|2]]"), got("console"));
	}

	@Test
	void editedConfigIsUsedAndKept() throws Exception {
		// vip comes first and admin has no suffix, so both the file's own order and a missing
		// suffix are tested.
		String edited = "Groups:\n  vip:\n    prefix: '&6[VIP]'\n    suffix: '&7*'\n  admin:\n    prefix: '&4[Boss]'\n";
		Files.createDirectories(CONFIG.getParent());
		Files.writeString(CONFIG, edited);
		enable();
		run("login Alice", "login Bob", "perm Alice SimpleChat.group.vip true", "perm Bob SimpleChat.group.admin true", "Alice: hi", "Bob: yo");
		assertEquals(List.of("[G] §6[VIP]Alice§7*§f: hi", "[G] §4[Boss]Bob§f: yo"), got("Alice"));
		// Enabling with an existing file leaves it unchanged.
		assertEquals(edited, Files.readString(CONFIG));
		// A config without a Groups section still enables, and everyone chats as a guest.
		Files.writeString(CONFIG, "Chat: on\n");
		// A new server is needed to enable the plug-in with the new file; the old server is no
		// longer fed any lines.
		this.server = new Server();
		enable();
		run("login Alice", "Alice: hi");
		assertEquals(List.of("[G] [Guest]Alice§f: hi"), got("Alice"));
	}

	@Test
	void disableLogsAndClearsMutesAndChannels() throws Exception {
		SCMain plugin = enable();
		// Bob gets both a plain and a timed mute, so both lists are filled before the disable.
		run("login Alice", "login Bob", "op Alice", "Alice: /sc mute Bob", "Alice: /sc mute Bob 1 h");
		// Index 1 is Bob, because the server keeps its players in login order.
		Player bob = this.server.getOnlinePlayers()[1];
		this.server.stop();
		assertTrue(this.server.getOutput().contains("[INFO] [SimpleChat] v1.0 is now disabled!"));
		assertTrue(plugin.getChans().getMutedplayers().isEmpty() && plugin.getChans().getTimemutedplayers().isEmpty());
		// With the channel map cleared on disable, getChannel answers error for Bob.
		assertEquals("error", plugin.getChans().getChannel(bob));
	}
}
