/*
 * Runs the iBroadcaster plugin end to end against the stub Bukkit server, driving it only through
 * console lines and the files under its data folder. Each start() builds a new Server on the JUnit
 * temporary folder and loads the compiled classes in target/classes through their plugin.yml. The
 * server, its players and the plugin all print into one shared buffer, and run and seconds empty
 * that buffer first, so each returns only the text its own call produced. seconds advances the
 * scheduler by hand at 20 ticks a second, so timings are counted exactly in ticks and not in
 * wall-clock time.
 */
package org.norveria.ibroadcaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test runs the plugin as the stand-in server loads it, in a fresh server folder.
 */
class BroadcasterTest {

	/**
	 * Only the opening of the first default message, with the & codes turned into section-sign
	 * codes; tests check it with contains, so the rest of that message can change without breaking
	 * them.
	 */
	static final String FIRST = "\u00a76\u00a7l[EliteBroadcaster] \u00a77You are able";

	/**
	 * A fresh folder for each test method, but shared by every start() within one test, which is
	 * how a restart over files that already exist is tested.
	 */
	@TempDir
	File folder;
	/**
	 * The PrintStream built on this buffer flushes on each println, so console, player and
	 * broadcast lines are in the buffer as soon as the call that printed them returns.
	 */
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;

	void start() throws Exception {
		// The constructor points the static Bukkit.server at this new server, and seconds ticks
		// only this server's scheduler, so after a second start() the earlier plugin's tasks are
		// never run again, although its onDisable is never called.
		server = new Server(folder, new PrintStream(output, true));
		// Needs the main classes and plugin.yml already built into target/classes.
		server.load(new File("target/classes"));
	}

	// What one console line prints.
	String run(String line) {
		// Without the reset, text from earlier calls would lead the result and the assertEquals
		// checks would fail.
		output.reset();
		server.console(line);
		return output.toString();
	}

	// What the server prints in the given seconds.
	String seconds(int seconds) {
		output.reset();
		// A task due on tick n runs during the call that reaches n: one due at tick 100 prints
		// nothing in seconds(4), which covers ticks 1 to 80, and then prints in the next
		// seconds(1).
		for (int i = 0; i < seconds * 20; i++) {
			server.getScheduler().tick();
		}
		return output.toString();
	}

	File file(String name) {
		return new File(folder, "plugins/iBroadcaster/" + name);
	}

	String read(String name) throws Exception {
		return Files.readString(file(name).toPath());
	}

	void write(String name, String text) throws Exception {
		// Creates the plugin folder so that tests can seed files before start(), before the plugin
		// has made that folder itself.
		file(name).getParentFile().mkdirs();
		Files.writeString(file(name).toPath(), text);
	}

	@Test
	void firstStartWritesDefaultsAndLaterStartKeepsFiles() throws Exception {
		start();
		// Compared as the whole file, so key order, the quoting of nopermission and the default
		// values 0, 15 and false are all fixed by this check.
		assertEquals("broadcast:\n  delay: 0\n  interval: 15\n  nopermission: '&cYou have no permission to execute this command.'\n  autostart: false\n", read("config.yml"));
		assertTrue(read("messages.yml").contains("- '&6&l[EliteBroadcaster] &7You are able"));
		assertTrue(read("messages.yml").contains("- '&6&l[EliteBroadcaster] &bSupports multi"));

		write("config.yml", "broadcast:\n  interval: 1\n  autostart: true\n");
		write("messages.yml", "messages:\n- Kept\n");
		start();
		// Autostart with interval 1 sends the single kept message within the first 20 ticks; a
		// broadcast prints as a blank line, the text and another blank line.
		assertEquals("\nKept\n\n", seconds(1));
		assertEquals("broadcast:\n  interval: 1\n  autostart: true\n", read("config.yml"));
		assertEquals("messages:\n- Kept\n", read("messages.yml"));
	}

	@Test
	void rotationSendsEachMessageInTurnAndWraps() throws Exception {
		write("messages.yml", "messages:\n- '&aOne'\n- '&bTwo'\n");
		start();
		// The interval is set before the force start, so the timer starts with 1 second and not
		// with the default 15.
		run("ibroadcaster interval 1");
		run("ibroadcaster force start");
		assertEquals("\n\u00a7aOne\n\n", seconds(1));
		assertEquals("\n\u00a7bTwo\n\n", seconds(1));
		assertEquals("\n\u00a7aOne\n\n", seconds(1));
	}

	@Test
	void rotationGoesOnAfterARemoval() throws Exception {
		write("messages.yml", "messages:\n- One\n- Two\n- Three\n");
		start();
		run("ibroadcaster interval 1");
		run("ibroadcaster force start");
		// One and Two have been sent, so Three (id 2) is next; removing it leaves two messages,
		// and rotation wraps to One instead of failing on the index that is now out of range.
		seconds(2);
		run("ibroadcaster remove 2");
		assertEquals("\nOne\n\n", seconds(1));
		assertEquals("\nTwo\n\n", seconds(1));
	}

	@Test
	void helpListsTheSubcommands() throws Exception {
		start();
		String help = run("ibroadcaster");
		assertTrue(help.contains("\u00a76/ibroadcaster remove <id> \u00a78- \u00a7eremove a message from the broadcast list."));
		assertTrue(help.contains("\u00a77Author: \u00a7eQuillmark \u00a78>< \u00a77Version: \u00a7e1.0"));
	}

	@Test
	void missingValueAndWrongWordReplies() throws Exception {
		start();
		assertEquals("\n\u00a7cPlease specify the <seconds>.\n\n", run("ibroadcaster interval"));
		assertEquals("\n\u00a7cPlease specify an id to remove.\n\n", run("ibroadcaster remove"));
		for (String word : new String[] { "delay", "force", "autostart", "add", "set", "sound" }) {
			assertTrue(run("ibroadcaster " + word).startsWith("\n\u00a7cPlease specify "), word);
		}
		assertEquals("\u00a7cWrong arguments. Type /ibroadcaster to see the available commands.\n", run("ibroadcaster foo"));
	}

	@Test
	void autostartIsSavedOnceAndStartsTheNextEnable() throws Exception {
		start();
		assertEquals("\u00a7aYou have updated the autostart option to: true\n", run("ibroadcaster autostart true"));
		assertTrue(read("config.yml").contains("autostart: true"));
		// TRUE matches the stored true, so the option is compared without case and is not saved
		// again.
		assertEquals("\u00a7cThis option is already registered.\n", run("ibroadcaster autostart TRUE"));
		start();
		// The autostart saved before the restart has already started broadcasting at enable.
		assertEquals("\u00a7ciBroadcaster is already running.\n", run("ibroadcaster force start"));
	}

	@Test
	void forceStartsAndStops() throws Exception {
		start();
		run("ibroadcaster interval 1");
		assertEquals("\u00a7aYou have force-started the iBroadcaster\n", run("ibroadcaster force start"));
		assertEquals("\u00a7ciBroadcaster is already running.\n", run("ibroadcaster force start"));
		assertTrue(seconds(1).contains(FIRST));
		assertEquals("\u00a7cYou have force-stopped the iBroadcaster.\n", run("ibroadcaster force stop"));
		// Three seconds with no output shows that the stop cancels the task, not only that it
		// skips one run.
		assertEquals("", seconds(3));
		assertEquals("\u00a7ciBroadcaster is not currently running.\n", run("ibroadcaster force stop"));
		assertEquals("\n\u00a7cWrong arguments. Please specify either start or stop.\n", run("ibroadcaster force other"));
	}

	@Test
	void intervalIsSavedAndUsedFromTheNextStart() throws Exception {
		start();
		assertEquals("\u00a7aYou have updated the interval to: \u00a7f5 \u00a7aseconds.\n", run("ibroadcaster interval 5"));
		assertTrue(read("config.yml").contains("interval: 5"));
		run("ibroadcaster force start");
		assertEquals("", seconds(4));
		assertTrue(seconds(1).contains(FIRST));
	}

	@Test
	void delayIsSavedAndWaitedFor() throws Exception {
		start();
		run("ibroadcaster interval 1");
		assertEquals("\u00a7aYou have updated the delay to: \u00a7f3 \u00a7aseconds.\n", run("ibroadcaster delay 3"));
		assertTrue(read("config.yml").contains("delay: 3"));
		run("ibroadcaster force start");
		// A delay of 3 seconds brings the first message at tick 60, during the third second; if
		// the delay and the interval were added, nothing would be sent before tick 80.
		assertEquals("", seconds(2));
		assertTrue(seconds(1).contains(FIRST));
	}

	@Test
	void soundIsSavedAndHeardByEachOnlinePlayer() throws Exception {
		start();
		run("join alice");
		run("ibroadcaster interval 1");
		assertEquals("\u00a7aYou have updated the sound to: UI_BUTTON_CLICK\n", run("ibroadcaster sound UI_BUTTON_CLICK"));
		assertTrue(read("config.yml").contains("sound: UI_BUTTON_CLICK"));
		assertEquals("\u00a7cThere is no sound named: ui_buton_click\n", run("ibroadcaster sound ui_buton_click"));
		assertEquals("\u00a7aYou have updated the sound to: ENTITY_PLAYER_LEVELUP\n", run("ibroadcaster sound entity_player_levelup"));
		run("ibroadcaster force start");
		String heard = seconds(1);
		assertTrue(heard.contains("[alice] " + FIRST));
		assertTrue(heard.contains("[alice] hears ENTITY_PLAYER_LEVELUP"));
	}

	@Test
	void addAppendsWithTheIdThatListShows() throws Exception {
		start();
		assertEquals("\u00a7aYou have successfully added a message with the ID: 2\n", run("ibroadcaster add Hello there"));
		String list = run("ibroadcaster list");
		assertTrue(list.contains("\u00a7eID: \u00a7f0 \u00a7eMessage: \u00a7r" + FIRST));
		assertTrue(list.contains("\u00a7eID: \u00a7f2 \u00a7eMessage: \u00a7rHello there \n"));
		assertTrue(read("messages.yml").endsWith("- 'Hello there '\n"));
	}

	@Test
	void setReplacesInPlace() throws Exception {
		write("messages.yml", "messages:\n- One\n- Two\n");
		start();
		assertEquals("\u00a7aYou have successfully updated the message with the ID 0\n", run("ibroadcaster set 0 New text"));
		// The trailing space makes YAML quote the new text, while the untouched Two stays plain.
		assertEquals("messages:\n- 'New text '\n- Two\n", read("messages.yml"));
	}

	@Test
	void removeShiftsLaterIds() throws Exception {
		write("messages.yml", "messages:\n- One\n- Two\n- Three\n");
		start();
		assertEquals("\u00a7aMessage with the ID: 1 has been removed.\n", run("ibroadcaster remove 1"));
		assertEquals("messages:\n- One\n- Three\n", read("messages.yml"));
		assertTrue(run("ibroadcaster list").contains("\u00a7eID: \u00a7f1 \u00a7eMessage: \u00a7rThree\n"));
	}

	@Test
	void listShowsEachMessageWithItsId() throws Exception {
		write("messages.yml", "messages:\n- One\n- '&aTwo'\n");
		start();
		assertEquals("\n\u00a76\u00a7lList of broadcasted messages:\n\n\u00a7eID: \u00a7f0 \u00a7eMessage: \u00a7rOne\n\n\u00a7eID: \u00a7f1 \u00a7eMessage: \u00a7r\u00a7aTwo\n\n", run("ibroadcaster list"));
	}

	@Test
	void idOutOfRangeAndEmptyListReplies() throws Exception {
		write("messages.yml", "messages:\n- One\n");
		start();
		// With one message only id 0 is valid, so 1 and -1 are both refused with the id named in
		// the reply.
		assertEquals("\u00a7cThere are no messages registered with the ID: 1\n", run("ibroadcaster set 1 Two"));
		assertEquals("\u00a7cThere are no messages registered with the ID: -1\n", run("ibroadcaster remove -1"));
		run("ibroadcaster remove 0");
		// Once the last message is removed, set, remove and list all give the same empty-list
		// reply before any id check.
		assertEquals("\u00a7cThere are no messages registered.\n", run("ibroadcaster set 0 Two"));
		assertEquals("\u00a7cThere are no messages registered.\n", run("ibroadcaster remove 0"));
		assertEquals("\u00a7cThere are no messages registered.\n", run("ibroadcaster list"));
	}

	@Test
	void reloadStopsRereadsAndRestartsWithAutostart() throws Exception {
		write("messages.yml", "messages:\n- One\n");
		start();
		run("ibroadcaster interval 1");
		run("ibroadcaster force start");
		file("messages.yml").delete();
		assertEquals("\u00a7aYou have successfully reloaded the iBroadcaster plugin and its configuration file.\n", run("ibroadcaster reload"));
		assertEquals("", seconds(3));
		assertTrue(read("messages.yml").contains("- '&6&l[EliteBroadcaster] &7You are able"));
		run("ibroadcaster autostart true");
		write("config.yml", read("config.yml").replace("interval: 1", "interval: 2"));
		run("ibroadcaster reload");
		assertEquals("", seconds(1));
		assertTrue(seconds(1).contains(FIRST));
	}

	@Test
	void playerWithoutPermissionGetsTheNoPermissionText() throws Exception {
		start();
		write("config.yml", read("config.yml").replace("&cYou have no", "&cNo"));
		// A new start makes a new plugin instance, which reads the edited nopermission text at
		// enable.
		start();
		run("join bob");
		assertEquals("[bob] \u00a7cNo permission to execute this command.\n", run("as bob ibroadcaster autostart true"));
		assertTrue(read("config.yml").contains("autostart: false"));
	}

}
