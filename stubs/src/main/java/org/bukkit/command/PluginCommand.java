/* Stand-in for the Bukkit API: a command declared in a plug-in's plugin.yml. */
package org.bukkit.command;

public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when there is none or it returns false, the sender gets the usage. */
	public void execute(CommandSender sender, String label, String[] args) {
		if (this.executor == null || !this.executor.onCommand(sender, this, label, args))
			sender.sendMessage(this.usage);
	}
}
