/*
 * Stand-in for a Bukkit server, not a game server: it loads the plug-ins in plugins/, keeps the
 * online players, hands them events, runs commands and ticks, and is driven from its console
 * (standard input, one line at a time). Everything a player receives is printed as "NAME <- MESSAGE".
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private static final String EXPECTED = "Expected: login NAME [WORLD] | logout NAME | op NAME | perm NAME NODE true|false"
			+ " | NAME: TEXT | NAME: /COMMAND ARGS | /COMMAND ARGS | stop (NAME online, but for login)";

	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<String> output = new ArrayList<String>();
	private final CommandSender console = message -> print("console <- " + message);

	public Server() {
		new File("plugins").mkdirs();
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Server server = new Server();
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar")))
			server.loadPlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine())
					lines.add(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		// Time goes on while the console waits: 20 ticks a second, run on this thread only.
		long start = System.nanoTime();
		long ticks = 0;
		for (String line = lines.poll(50, TimeUnit.MILLISECONDS); !"stop".equals(line); line = lines.poll(50, TimeUnit.MILLISECONDS)) {
			long now = (System.nanoTime() - start) / 50000000L;
			server.getScheduler().tick(now - ticks);
			ticks = now;
			try {
				if (line != null)
					server.handle(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.stop();
	}

	/** Reads plugin.yml from the loader, creates the main class, then calls onLoad and onEnable. */
	public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
		Map<?, ?> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		// Only each command's usage is kept; aliases and a command permission, which Bukkit checks
		// before running the executor, are ignored here.
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		for (Map.Entry<?, ?> entry : declared == null ? Map.of().entrySet() : declared.entrySet())
			this.commands.put(String.valueOf(entry.getKey()),
					new PluginCommand(String.valueOf(entry.getKey()), String.valueOf(((Map<?, ?>) entry.getValue()).get("usage"))));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
		plugin.init(this, String.valueOf(description.get("name")));
		this.plugins.add(plugin);
		// onLoad and onEnable run back to back for this plug-in alone, unlike Bukkit, which loads
		// every plug-in before it enables any.
		plugin.onLoad();
		plugin.onEnable();
		return plugin;
	}

	/** Takes one console line. */
	public void handle(String line) {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? this.players.get(words[1]) : null;
		int colon = line.indexOf(": ");
		if (line.startsWith("/"))
			dispatch(this.console, line.substring(1));
		else if (words[0].equals("login") && words.length <= 3 && words.length > 1 && player == null) {
			player = new Player(words[1], new World(words.length == 3 ? words[2] : "world"), this);
			this.players.put(words[1], player);
			this.pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("logout") && words.length == 2 && player != null) {
			this.pluginManager.callEvent(new PlayerQuitEvent(player));
			this.players.remove(words[1]);
		} else if (words[0].equals("op") && words.length == 2 && player != null)
			player.setOp(true);
		else if (words[0].equals("perm") && words.length == 4 && player != null && words[3].matches("true|false"))
			player.setPermission(words[2], Boolean.parseBoolean(words[3]));
		else if (colon > 0 && this.players.containsKey(line.substring(0, colon)))
			chat(this.players.get(line.substring(0, colon)), line.substring(colon + 2));
		else
			print(EXPECTED);
	}

	/** A player types a line: a command when it starts with /, else chat broadcast unless a handler cancels it. */
	private void chat(Player player, String text) {
		if (text.startsWith("/")) {
			dispatch(player, text.substring(1));
			return;
		}
		PlayerChatEvent event = new PlayerChatEvent(player, text);
		this.pluginManager.callEvent(event);
		if (!event.isCancelled())
			broadcastMessage("<" + player.getDisplayName() + "> " + text);
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		PluginCommand command = this.commands.get(parts[0].toLowerCase());
		if (command == null)
			sender.sendMessage("Unknown command: /" + parts[0]);
		else
			command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
	}

	/** Disables every plug-in. */
	public void stop() {
		for (JavaPlugin plugin : this.plugins)
			plugin.onDisable();
	}

	/** Prints a line of the server's output and keeps it. */
	public void print(String line) {
		this.output.add(line);
		System.out.println(line);
	}

	public List<String> getOutput() {
		return this.output;
	}

	public Player[] getOnlinePlayers() {
		return this.players.values().toArray(new Player[0]);
	}

	/**
	 * Returns nothing here, while Bukkit's broadcastMessage returns the number of recipients.
	 */
	public void broadcastMessage(String message) {
		for (Player player : getOnlinePlayers())
			player.sendMessage(message);
		this.console.sendMessage(message);
	}

	public PluginCommand getCommand(String name) {
		return this.commands.get(name);
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return this.scheduler;
	}
}
