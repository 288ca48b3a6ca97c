/*
 * Runs the FireAFK plugin on the stub Server by feeding it console lines (join, move, chat, quit,
 * wait, reload and commands) and checks the captured console text, the plugin's three settings and
 * the afk state of the players it tracks. Each test gets a fresh server and plugins folder, so it
 * starts from the bundled defaults.
 */
package me.SyroLia.fireafk;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FireAFKTest {

	/**
	 * JUnit makes a new empty folder for each test, so config.yml is always written again from the
	 * defaults.
	 */
	@TempDir
	File plugins;
	/**
	 * All console output lands here, both from the server and from players, who print as "[name]
	 * text".
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		// The constructor already enables the plugin, so the defaults exist before any test line
		// runs.
		server = new Server(plugins, new PrintStream(out, true, "UTF-8"));
	}

	String run(String... lines) throws Exception {
		// Clearing first makes the returned text cover only these lines.
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString("UTF-8");
	}

	void expect(String line, String text) throws Exception {
		assertTrue(run(line).contains(text), line);
	}

	FireAFK plugin() {
		return (FireAFK) server.plugin;
	}

	String settings() {
		// Joins afkAfter, fireRing and chatMsgs with spaces; the defaults give "300 true true".
		return plugin().afkAfter + " " + plugin().fireRing + " " + plugin().chatMsgs;
	}

	boolean afk(int index) {
		// The index is a position in the plugin's tracked list, not in every online player, so
		// Bob, who has no permission, is never counted.
		return plugin().onlinePlayers.get(index).getAfk();
	}

	@Test
	void enableWritesDefaultsAndTracksPlayersOnline() throws Exception {
		assertTrue(Files.readString(new File(plugins, "FlameAFK/config.yml").toPath()).contains("afkAfter: 300"));
		assertEquals("300 true true", settings());
		// Only Steve and Alex have a flameafk permission; after the reload the new plugin instance
		// still finds both.
		run("join Steve flameafk.use", "join Alex flameafk.admin", "join Bob", "reload");
		assertEquals(2, plugin().onlinePlayers.size());
	}

	@Test
	void disableSavesWhatReloadReadsBack() throws Exception {
		// Lines that begin with "/" run as the console, which this stub lets do anything.
		run("/flameafk time 10", "/flameafk msgs false", "/flameafk flames", "reload");
		assertEquals("10 false false", settings());
	}

	@Test
	void idlingUpToTheLimitMakesAfk() throws Exception {
		// With time 10, the move at tick 51 restarts the idle count, so 100 ticks later Steve is
		// still active and after 50 more he is afk.
		run("/flameafk time 10", "join Steve flameafk.use", "move Steve 3 64 3", "wait 51", "move Steve 5 64 5", "wait 100");
		assertFalse(afk(0));
		expect("wait 50", "[Steve] §5Steve§7 is now afk");
		run("/flameafk msgs false", "join Alex flameafk.use");
		assertFalse(run("wait 100").contains("afk"));
		assertTrue(afk(1));
	}

	@Test
	void movingToAnotherBlockEndsAfk() throws Exception {
		// Both 0.9,0.1 and the spawn 0.5,0.5 floor to block 0,64,0, so the move does not end afk;
		// x 2 does.
		run("join Steve flameafk.use", "Steve /afk", "move Steve 0.9 64 0.1", "wait 1");
		assertTrue(afk(0));
		assertTrue(run("move Steve 2 64 0.5", "wait 50").contains("Steve§7 is no longer afk"));
	}

	@Test
	void flamesPlayWhileAfkWithFireRingOn() throws Exception {
		run("join Steve flameafk.use", "Steve /afk");
		expect("wait 1", "MOBSPAWNER_FLAMES");
		assertFalse(run("/flameafk flames", "wait 50").contains("FLAMES"));
	}

	@Test
	void afkCommandTogglesOrRefuses() throws Exception {
		run("join Steve flameafk.use", "join Bob", "move Steve 3 64 3", "Steve /afk", "wait 1");
		assertTrue(afk(0));
		run("Steve /afk");
		assertFalse(afk(0));
		expect("Bob /afk", "[Bob] §cYou dont have permission to do that");
		// /afk from the console fails and prints the usage from plugin.yml.
		expect("/afk", "/afk");
	}

	@Test
	void flameafkCommandShowsAndSetsSettings() throws Exception {
		run("join Alex flameafk.admin", "join Steve flameafk.use");
		expect("Alex /flameafk", "Help");
		expect("Alex /flameafk time", "Idle§f: 300");
		expect("Alex /flameafk time 20", "Idle time saved");
		expect("Alex /flameafk time x", "Invalid number");
		expect("Alex /flameafk msgs x", "Invalid boolean");
		run("Alex /flameafk msgs false");
		expect("Alex /flameafk flames", "FireRing disabled");
		assertEquals("20 false false", settings());
		// An unknown subcommand toggles FireRing again, here back on.
		expect("Alex /flameafk x", "FireRing enabled");
		expect("Steve /flameafk", "[Steve] /flameafk [");
	}

	@Test
	void chattingEndsAfk() throws Exception {
		// Chat only takes effect after a tick, so Steve stays afk until "wait 1".
		run("join Steve flameafk.use", "Steve /afk", "chat Steve hi");
		assertTrue(afk(0));
		run("wait 1");
		assertFalse(afk(0));
	}

	@Test
	void onlyPlayersWithPermissionAreTrackedUntilTheyQuit() throws Exception {
		run("join Bob", "join Steve flameafk.use");
		assertEquals(1, plugin().onlinePlayers.size());
		run("quit Steve");
		assertTrue(plugin().onlinePlayers.isEmpty());
	}

}
