/*
 * Handles the ibroadcaster command for senders with the ibcaster.ibroadcaster permission,
 * branching on the argument count and then the first argument. With no arguments it prints help.
 * With one argument it either prompts for the missing value or runs reload or list. With two or
 * more it changes config.yml settings, the running state or the message list. Message edits go
 * through the manager's shared MESSAGES list and are then written to messages.yml, which is read
 * again on every call, while the manager's ONLINE list is checked for true to tell whether
 * broadcasting runs.
 */
package org.norveria.ibroadcaster.commands;

import java.io.File;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.norveria.ibroadcaster.Broadcaster;
import org.norveria.ibroadcaster.modules.BroadcastManager;
import org.norveria.ibroadcaster.utilities.ChatUtils;

public class COMMAND_IBROADCASTER implements CommandExecutor {

	/**
	 * Plugin instance, used for its data folder and for reading and saving config.yml.
	 */
	Broadcaster bc;
	/**
	 * Manager shared with the plugin; its MESSAGES and ONLINE lists are read and changed here.
	 */
	BroadcastManager bm;
	
	public COMMAND_IBROADCASTER(Broadcaster bc, BroadcastManager bm) {
		this.bc = bc;
		this.bm = bm;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Loaded on each call, so list and add see what is on disk now; a missing file yields an
		// empty configuration.
		File file = new File(bc.getDataFolder(), "messages.yml");
		YamlConfiguration conf = YamlConfiguration.loadConfiguration(file);
		
		if(sender.hasPermission("ibcaster.ibroadcaster")) {
			// No arguments: only help is printed, then the method falls through to return true.
			if(args.length == 0) {
				sender.sendMessage("");
				sender.sendMessage(ChatUtils.setFormat("&7&l&m------------------------------------"));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster autostart true/false &8- &eto set if the broadcaster should start automatically."));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster force start/stop &8- &eto force the broadcaster in your desired option."));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster interval <seconds> &8- &eto set the broadcaster's interval."));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster delay <seconds> &8- &eto set the broadcaster's delay."));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster sound <sound> &8- &eplay a sound when a broadcast message appears."));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster add <message> &8- &eadd a message to the broadcast list."));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster set <id> <message> &8- &eupdate an already registered message to the broadcast list."));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster remove <id> &8- &eremove a message from the broadcast list."));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster list &8- &eto view all broadcasted messages."));
				sender.sendMessage(ChatUtils.setFormat("&6/ibroadcaster reload &8- &eto reload the plugin."));
				sender.sendMessage("");
				sender.sendMessage("");
				sender.sendMessage(ChatUtils.setFormat("&7Author: &eQuillmark &8>< &7Version: &e1.0"));
				sender.sendMessage(ChatUtils.setFormat("&7Discord for assistance: &ehttps://chat.example/support"));
				sender.sendMessage(ChatUtils.setFormat("&7&l&m------------------------------------"));
				sender.sendMessage("");
			}
			
			if(args.length == 1) {
				String input = args[0];
				
				// Known subcommands given without their value only get a prompt; nothing is
				// changed.
				if(input.equalsIgnoreCase("interval")) {
					sender.sendMessage("");
					sender.sendMessage(ChatUtils.setFormat("&cPlease specify the <seconds>."));
					sender.sendMessage("");
				}else if(input.equalsIgnoreCase("delay")) {
					sender.sendMessage("");
					sender.sendMessage(ChatUtils.setFormat("&cPlease specify the <seconds>."));
					sender.sendMessage("");
				}else if(input.equalsIgnoreCase("force")) {
					sender.sendMessage("");
					sender.sendMessage(ChatUtils.setFormat("&cPlease specify start or stop."));
					sender.sendMessage("");
				}else if(input.equalsIgnoreCase("autostart")) {
					sender.sendMessage("");
					sender.sendMessage(ChatUtils.setFormat("&cPlease specify true or false."));
					sender.sendMessage("");
				}else if(input.equalsIgnoreCase("add")) {
					sender.sendMessage("");
					sender.sendMessage(ChatUtils.setFormat("&cPlease specify a message to add."));
					sender.sendMessage("");
				}else if(input.equalsIgnoreCase("set")) {
					sender.sendMessage("");
					sender.sendMessage(ChatUtils.setFormat("&cPlease specify an id and a messsage to update."));
					sender.sendMessage("");
				}else if(input.equalsIgnoreCase("remove")) {
					sender.sendMessage("");
					sender.sendMessage(ChatUtils.setFormat("&cPlease specify an id to remove."));
					sender.sendMessage("");
				}else if(input.equalsIgnoreCase("sound")) {
					sender.sendMessage("");
					sender.sendMessage(ChatUtils.setFormat("&cPlease specify a sound to apply. All available sounds are listed in the config.yml!"));
					sender.sendMessage("");
				}else if(input.equalsIgnoreCase("reload")) {
					// Broadcasting stops, MESSAGES is emptied and config.yml is read again before
					// setupFiles runs, so both are refilled from a clean state.
					bm.stopBroadcast();
					bm.MESSAGES.clear();
					bc.reloadConfig();
										
					bm.setupFiles();
					// ONLINE is set to a single false so the plugin reads as stopped; with
					// autostart on it is cleared again just before loadBroadcast, as at plugin
					// start.
					bm.ONLINE.clear();
					bm.ONLINE.add(false);
					boolean autostart = bc.getConfig().getBoolean("broadcast.autostart");	
					if(autostart) {
						bm.ONLINE.clear();
						bm.loadBroadcast();
					}
					
					sender.sendMessage(ChatUtils.setFormat("&aYou have successfully reloaded the iBroadcaster plugin and its configuration file."));
				}else if(input.equalsIgnoreCase("list")) {
					if(conf.getStringList("messages").isEmpty()) {
						sender.sendMessage(ChatUtils.setFormat("&cThere are no messages registered."));
						return true;
					}
					sender.sendMessage("");
					sender.sendMessage(ChatUtils.setFormat("&6&lList of broadcasted messages:"));
					sender.sendMessage("");
					for(String message : conf.getStringList("messages")) {
						// The ID shown is the message's position in the manager's MESSAGES list,
						// the same index that remove and set take.
						sender.sendMessage(ChatUtils.setFormat("&eID: &f" + bm.MESSAGES.indexOf(message) + " &eMessage: &r" + message));
						sender.sendMessage("");
					}
				}else {
					sender.sendMessage(ChatUtils.setFormat("&cWrong arguments. Type /ibroadcaster to see the available commands."));
					return true;
				}
			}
			
			if(args.length >= 2) {
				String input = args[0];
				
				if(input.equalsIgnoreCase("autostart")) {
					// parseBoolean gives true only for "true" in any case; "yes" or "on" give
					// false.
					boolean autostart = Boolean.parseBoolean(args[1]);
					
					boolean config_autostart = bc.getConfig().getBoolean("broadcast.autostart");
					
					// A value equal to the stored one is refused, so config.yml is saved only when
					// the setting changes.
					if(autostart == config_autostart) {
						sender.sendMessage(ChatUtils.setFormat("&cThis option is already registered."));
						return true;
					}
					
					sender.sendMessage(ChatUtils.setFormat("&aYou have updated the autostart option to: " + autostart));
					// Only the setting is saved; the broadcaster keeps its current state until the
					// next reload or plugin start reads it.
					bc.getConfig().set("broadcast.autostart", autostart);
					bc.saveConfig();
				}else if(input.equalsIgnoreCase("force")) {
					String desire = args[1];
					
					if(desire.equalsIgnoreCase("start")) {
						// Start runs only when ONLINE holds no true; otherwise the sender is told
						// it is already running.
						if(!bm.ONLINE.contains(true)) {
							bm.ONLINE.clear();
							bm.loadBroadcast();
							sender.sendMessage(ChatUtils.setFormat("&aYou have force-started the iBroadcaster"));
							return true;
						}else{
							sender.sendMessage(ChatUtils.setFormat("&ciBroadcaster is already running."));
							return true;
						}
					}else if(desire.equalsIgnoreCase("stop")) {
						if(bm.ONLINE.contains(true)) {
							// ONLINE becomes a single false before stopBroadcast, which is what
							// later start and stop checks read.
							bm.ONLINE.clear();
							bm.ONLINE.add(false);
							bm.stopBroadcast();
							sender.sendMessage(ChatUtils.setFormat("&cYou have force-stopped the iBroadcaster."));
							return true;
						}else{
							sender.sendMessage(ChatUtils.setFormat("&ciBroadcaster is not currently running."));
							return true;
						}
					}else{
						sender.sendMessage("");
						sender.sendMessage(ChatUtils.setFormat("&cWrong arguments. Please specify either start or stop."));
					}
				}else if(input.equalsIgnoreCase("interval")) {
					// args[1] must parse as an int, or parseInt throws NumberFormatException; the
					// value is saved as seconds and the running broadcast is not touched here.
					int interval = Integer.parseInt(args[1]);
					
					bc.getConfig().set("broadcast.interval", interval);
					bc.saveConfig();
					sender.sendMessage(ChatUtils.setFormat("&aYou have updated the interval to: &f" + interval + " &aseconds."));
				}else if(input.equalsIgnoreCase("delay")) {
					int delay = Integer.parseInt(args[1]);
					
					bc.getConfig().set("broadcast.delay", delay);
					bc.saveConfig();
					sender.sendMessage(ChatUtils.setFormat("&aYou have updated the delay to: &f" + delay + " &aseconds."));
				}else if(input.equalsIgnoreCase("add")) {
					StringBuilder str = new StringBuilder();
					// Words from args[1] on are joined, each followed by a space, so "add Hello
					// world" stores "Hello world ".
					for(int i = 1; i < args.length; i++) {
						str = str.append(args[i]).append(" ");
					}
					
					// MESSAGES is rebuilt with every message from messages.yml, then the new
					// message last, and the whole list is written back.
					bm.MESSAGES.clear();
					
					for(String s : conf.getStringList("messages")) {
						bm.MESSAGES.add(s);
					}
					bm.MESSAGES.add(str.toString());
					
					conf.set("messages", bm.MESSAGES);
					
					try {
						conf.save(file);
					}catch(Exception e) {}
					
					// The new message is last, so its ID is size minus one: with 3 messages
					// already on file it gets ID 3.
					sender.sendMessage(ChatUtils.setFormat("&aYou have successfully added a message with the ID: " + (bm.MESSAGES.size()-1)));
				}else if(input.equalsIgnoreCase("remove")) {
					// The bounds check uses the in-memory MESSAGES size; with 3 messages the valid
					// IDs are 0 to 2, so 3 or -1 are refused.
					int total = bm.MESSAGES.size();
					int id = Integer.parseInt(args[1]);
					if(bm.MESSAGES.isEmpty()) {
						sender.sendMessage(ChatUtils.setFormat("&cThere are no messages registered."));
						return true;
					}
					
					if(id < 0 || id >= total) {
						sender.sendMessage(ChatUtils.setFormat("&cThere are no messages registered with the ID: " + id));
						return true;
					}
					
					// id is a primitive int, so List.remove(int) removes by index; each later
					// message moves down one ID, so removing 0 turns ID 1 into 0.
					bm.MESSAGES.remove(id);
					sender.sendMessage(ChatUtils.setFormat("&aMessage with the ID: " + id + " has been removed."));
					conf.set("messages", bm.MESSAGES);
					try {
						conf.save(file);
					}catch(Exception e) {}
				}else if(input.equalsIgnoreCase("set")) {
					int total = bm.MESSAGES.size();
					int id = Integer.parseInt(args[1]);
					if(bm.MESSAGES.isEmpty()) {
						sender.sendMessage(ChatUtils.setFormat("&cThere are no messages registered."));
						return true;
					}
					
					if(id < 0 || id >= total) {
						sender.sendMessage(ChatUtils.setFormat("&cThere are no messages registered with the ID: " + id));
						return true;
					}
					
					// The new text starts at args[2]: "set 1 New text" stores "New text ", and
					// "set 1" alone stores an empty string.
					StringBuilder str = new StringBuilder();
					for(int i = 2; i < args.length; i++) {
						str = str.append(args[i]).append(" ");
					}
					
					// Removing and then inserting at the same index replaces the entry in place,
					// so no other ID moves.
					bm.MESSAGES.remove(id);
					bm.MESSAGES.add(id, str.toString());
					
					conf.set("messages", bm.MESSAGES);
					try {
						conf.save(file);
					}catch(Exception e) {}
					sender.sendMessage(ChatUtils.setFormat("&aYou have successfully updated the message with the ID " + id));
				}else if(input.equalsIgnoreCase("sound")) {
					String sound = args[1].toUpperCase();
					
					// The name is stored in upper case, as the Sound constants are named, and only
					// when it is one of them, since each broadcast looks it up.
					try {
						Sound.valueOf(sound);
					}catch(IllegalArgumentException e) {
						sender.sendMessage(ChatUtils.setFormat("&cThere is no sound named: " + args[1]));
						return true;
					}
					bc.getConfig().set("broadcast.sound", sound);
					bc.saveConfig();
					sender.sendMessage(ChatUtils.setFormat("&aYou have updated the sound to: " + sound));
				}else {
					// With two or more arguments an unknown subcommand returns false, and Bukkit
					// then sends the command's usage text.
					return false;
				}
			}
		}else {
			// Without the permission, the text from broadcast.nopermission in config.yml is sent
			// instead.
			sender.sendMessage(ChatUtils.setFormat(bc.getConfig().getString("broadcast.nopermission")));
			return true;
		}
		return true;
	}

}
