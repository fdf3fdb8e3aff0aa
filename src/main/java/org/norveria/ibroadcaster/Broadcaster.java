/*
 * Plugin entry point: on enable it builds the broadcast manager, prepares its files and hooks the
 * ibroadcaster command to it. When broadcast.autostart is true in config.yml, broadcasting starts
 * right away.
 */
package org.norveria.ibroadcaster;

import org.bukkit.plugin.java.JavaPlugin;
import org.norveria.ibroadcaster.commands.COMMAND_IBROADCASTER;
import org.norveria.ibroadcaster.modules.BroadcastManager;

public class Broadcaster extends JavaPlugin {

	@Override
	public void onDisable() {
	
	}
	
	@Override
	public void onEnable() {
		register();
		
		System.out.println("-------------------------------------------------");
		System.out.println("[iBroadcaster] Author: Quillmark");
		System.out.println("[iBroadcaster] Version: 1.0");
		System.out.println("[iBroadcaster] WARN: You are not allowed to decompile, sell or redestribute this plugin and claim it as your own.");
		System.out.println("[iBroadcaster] Any bugs or suggestions should be said in the discord server at https://chat.example/support");
		System.out.println("-------------------------------------------------");
		
	}
	
	public void register() {
		BroadcastManager bm = new BroadcastManager(this);
		bm.setupFiles();
		
		// The executor gets this same manager, so command changes act on the same lists that the
		// autostart below uses.
		this.getCommand("ibroadcaster").setExecutor(new COMMAND_IBROADCASTER(this, bm));
		
		boolean autostart = this.getConfig().getBoolean("broadcast.autostart");	
		
		if(autostart) {
			bm.ONLINE.clear();
			bm.loadBroadcast();
		}
	}

}
