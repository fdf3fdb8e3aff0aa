// Stands in for the Bukkit server's scheduler: tasks run on the server's ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	static class Task {
		JavaPlugin plugin;
		Runnable runnable;
		long next;
		long period;
	}

	final List<Task> tasks = new ArrayList<Task>();
	long tick = 0;

	public void runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.next = tick + Math.max(delay, 1);
		task.period = Math.max(period, 1);
		tasks.add(task);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/**
	 * One server tick: runs each task that is due. A task that throws keeps its schedule.
	 */
	public void tick() {
		tick = tick + 1;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.next <= tick && tasks.contains(task)) {
				task.next = task.next + task.period;
				try {
					task.runnable.run();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

}
