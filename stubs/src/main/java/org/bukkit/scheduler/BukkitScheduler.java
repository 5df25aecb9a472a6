/* Stand-in for the Bukkit API: runs delayed tasks on the server's thread, counted in ticks (20 a second). */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final List<Long> due = new ArrayList<Long>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private long currentTick;

	/** Runs the task once the given number of ticks has passed, never at once. */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		this.due.add(this.currentTick + Math.max(delay, 1));
		this.tasks.add(task);
	}

	/** Advances the server time tick by tick, running each task when it is due. */
	public void tick(long ticks) {
		for (long end = this.currentTick + ticks; this.currentTick < end;) {
			this.currentTick++;
			for (int i = 0; i < this.tasks.size(); i++)
				if (this.due.get(i) <= this.currentTick) {
					this.due.remove(i);
					this.tasks.remove(i--).run();
				}
		}
	}
}
