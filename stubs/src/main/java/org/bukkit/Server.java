// Stands in for a Bukkit server, the host's part and no more: it loads plugin jars from plugins/,
// ticks 20 times a second and takes console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	final File folder;
	final PrintStream out;
	final BukkitScheduler scheduler = new BukkitScheduler();
	final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	final List<Player> players = new ArrayList<Player>();

	// The console holds every permission.
	final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return players;
	}

	/**
	 * Returns nothing, while Bukkit's Server.broadcastMessage returns the number of recipients.
	 */
	public void broadcastMessage(String message) {
		console.sendMessage(message);
		for (Player player : players) {
			player.sendMessage(message);
		}
	}

	/**
	 * Loads a plugin jar (or class folder) by its plugin.yml, gives it plugins/<name>/ and enables it.
	 */
	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		Map<String, Object> commands = (Map<String, Object>) description.get("commands");
		plugin.init(new File(folder, "plugins/" + description.get("name")), commands.keySet());
		plugins.add(plugin);
		plugin.onEnable();
	}

	/**
	 * A console line: join <name>, as <name> <command line>, or a command from the console.
	 */
	public void console(String line) {
		String[] words = line.trim().split(" +", 3);
		if (words[0].equals("join") && words.length == 2) {
			players.add(new Player(words[1], out));
			out.println(words[1] + " joined the game");
		} else if (words[0].equals("as") && words.length == 3) {
			for (Player player : players) {
				if (player.getName().equals(words[1])) {
					dispatch(player, words[2]);
				}
			}
		} else {
			dispatch(console, line);
		}
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				try {
					// The boolean from the executor is dropped here; Bukkit's PluginCommand sends
					// the command's usage text from plugin.yml when onCommand returns false.
					command.execute(sender, words[0], args);
				} catch (Throwable e) {
					e.printStackTrace();
					sender.sendMessage("An internal error occurred while attempting to perform this command");
				}
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
			scheduler.cancelTasks(plugin);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		// Lines are read on their own thread and run on the tick thread.
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			for (String line = lines.poll(); line != null; line = lines.poll()) {
				if (line.trim().equals("stop")) {
					server.stop();
					System.exit(0);
				}
				server.console(line);
			}
			server.scheduler.tick();
			Thread.sleep(50);
		}
	}

}
