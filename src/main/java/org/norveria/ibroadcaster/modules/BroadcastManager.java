/*
 * Creates default config.yml and messages.yml, fills MESSAGES from the messages file, and runs a
 * once-per-second task that broadcasts those messages in turn to all players. setupFiles must run
 * before loadBroadcast, since the task reads MESSAGES and the broadcast settings from config.
 * stopBroadcast ends the task by cancelling every scheduled task of the plugin.
 */
package org.norveria.ibroadcaster.modules;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.norveria.ibroadcaster.Broadcaster;
import org.norveria.ibroadcaster.utilities.ChatUtils;

public class BroadcastManager {

	Broadcaster bc;

	// CONSTRUCTOR
	public BroadcastManager(Broadcaster bc) {
		this.bc = bc;
	}

	// LISTS AND SETS
	public ArrayList < String > MESSAGES = new ArrayList < String > ();
	/**
	 * Set of booleans, so it holds at most the single true that loadBroadcast adds.
	 */
	public HashSet < Boolean > ONLINE = new HashSet < Boolean > ();

	// MESSAGE FILES
	public void setupFiles() {
		File config = new File(bc.getDataFolder(), "config.yml"); // STARTUP CONFIG

		// Defaults are written only when the file is absent, so an existing config is left
		// untouched.
		if (config.exists() == false) {
			bc.getConfig().set("broadcast.delay", 0);
			bc.getConfig().set("broadcast.interval", 15);
			bc.getConfig().set("broadcast.nopermission", "&cYou have no permission to execute this command.");
			bc.getConfig().set("broadcast.autostart", false);
			bc.saveConfig();
		}

		File messages = new File(bc.getDataFolder(), "messages.yml"); // SETTING UP MESSAGES
		// Loaded before the existence check; a missing file gives an empty configuration.
		YamlConfiguration messages_config = YamlConfiguration.loadConfiguration(messages);

		if (messages.exists() == false) { // SETTING UP EXAMPLE MESSAGES
			try {
				messages.createNewFile();
				MESSAGES.add("&6&l[EliteBroadcaster] &7You are able to add/edit this message into the messages.yml file or via the command /ebroadcaster.");
				MESSAGES.add("&6&l[EliteBroadcaster] &bSupports multi&acolored &etexts. &7You are able to edit the interval and the delay at config.yml or via the command /ebroadcaster.");
				messages_config.set("messages", MESSAGES);
				messages_config.save(messages);
			} catch (Exception e) {}
		} else {
			// getStringList returns an empty list when the key is absent, leaving MESSAGES empty.
			for (String s: messages_config.getStringList("messages")) {
				MESSAGES.add(s);
			}
		}

	}

	// BROADCAST TASK
	public void loadBroadcast() {
		ONLINE.add(true);

		// Runs every 20 ticks, one second, after a start delay of broadcast.delay seconds, e.g. 3
		// gives 60 ticks.
		new BukkitRunnable() {
			// Read once at start; a later config change needs the task restarted.
			int interval = bc.getConfig().getInt("broadcast.interval");
			int seconds = 0;
			int message_counter = 0;
			String message;

			public void run() {

				seconds = seconds + 1;

				// With interval 15, a message goes out every 15 seconds.
				if (seconds == interval) {

					// With two messages the order is index 0, 1, then the else branch restarts at
					// 0.
					if (message_counter < MESSAGES.size()) {

						message = MESSAGES.get(message_counter);
						Bukkit.broadcastMessage("");
						Bukkit.broadcastMessage(ChatUtils.setFormat(message));
						Bukkit.broadcastMessage("");
						seconds = 0;
						message_counter = message_counter + 1;

						if (bc.getConfig().contains("broadcast.sound")) {
							for(Player online: Bukkit.getServer().getOnlinePlayers()) {
								// The configured name must match a Sound constant name.
								online.playSound(online.getLocation(), Sound.valueOf(bc.getConfig().getString("broadcast.sound")), 1, 1);
							}
						}

					} else if (MESSAGES.isEmpty()) {
						// With no message to send the count starts again, so one added later comes round.
						seconds = 0;
					} else {
						message_counter = 0;
						message = MESSAGES.get(message_counter);
						Bukkit.broadcastMessage("");
						Bukkit.broadcastMessage(ChatUtils.setFormat(message));
						Bukkit.broadcastMessage("");
						seconds = 0;
						message_counter = message_counter + 1;
						if (bc.getConfig().contains("broadcast.sound")) {
							for(Player online: Bukkit.getServer().getOnlinePlayers()) {
								online.playSound(online.getLocation(), Sound.valueOf(bc.getConfig().getString("broadcast.sound")), 1, 1);
							}
						}
					}
				}
			}

		}.runTaskTimer(bc, bc.getConfig().getLong("broadcast.delay") * 20, 20);

	}

	// STOP BROADCAST TASK
	public void stopBroadcast() {
		// Cancels all tasks of the plugin, not just the broadcast task.
		Bukkit.getScheduler().cancelTasks(bc);
	}

}
