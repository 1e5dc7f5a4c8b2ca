/*
 * Runs the plug-in end to end on StubServer and checks what it stores and prints. Each test calls
 * start, which deletes the plug-in's SQLite file and config.yml, writes a config.yml if one is
 * given, captures standard output, starts the server and types console lines. The test then reads
 * rows through the plug-in's static connection and searches the captured text, where StubServer
 * prints Discord broadcasts and player messages. The two MySQL tests first reset a MariaDB over
 * JDBC. stop runs after every test, so every test must have called start.
 */
package com.pelrivo.punishmentlogger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.StubServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs the plug-in on the stand-in server, in target/ (surefire's working directory). */
class PunishmentLoggerTest {
	/**
	 * Relative to the working directory, like the data folder plugins/<name> that JavaPlugin
	 * builds from plugin.yml's name.
	 */
	static final File DATA = new File("plugins/PunishmentLogger");
	/**
	 * Points the plug-in at the same database, user and password that mysql connects with.
	 */
	static final String MYSQL = "Database Format (MySQL, sqlite): MySQL\nMySQL Database: punishmentlogger\n"
			+ "MySQL Username: punishmentlogger\nMySQL Password: punishmentlogger\n";
	/**
	 * Holds everything printed after start redirects System.out; printed decodes it as UTF-8.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so stop can restore the real standard output.
	 */
	final PrintStream stdout = System.out;
	StubServer server;

	/** Starts the server on a new SQLite file and the given config.yml (none when null), then types the lines. */
	void start(String config, String... lines) throws Exception {
		// Deleting both gives each test an empty database, and with no config given the plug-in
		// writes its default config.yml.
		new File(DATA, "PunishmentLogger.db").delete();
		new File(DATA, "config.yml").delete();
		if (config != null) {
			DATA.mkdirs();
			Files.writeString(new File(DATA, "config.yml").toPath(), config);
		}
		// Redirected before the server starts, so output from enabling is captured too; autoflush
		// keeps printed current.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = StubServer.start();
		for (String line : lines) {
			server.console(line);
		}
	}

	@AfterEach
	void stop() {
		// Stops the server that start made last; a test that restarts must stop the first one
		// itself.
		server.stop();
		System.setOut(stdout);
	}

	String printed() {
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Rows of the plug-in's own connection, columns joined by "|". */
	static List<String> query(String sql) throws SQLException {
		// Uses the plug-in's own static connection, so it reads whichever database, SQLite or
		// MySQL, the config selected.
		ResultSet result = PunishmentLogger.connection.createStatement().executeQuery(sql);
		List<String> rows = new ArrayList<>();
		while (result.next()) {
			// Example: ign alice and her UUID give "alice|<uuid>"; a SQL NULL would appear as the
			// word null.
			String row = result.getString(1);
			for (int i = 2; i <= result.getMetaData().getColumnCount(); i++) {
				row += "|" + result.getString(i);
			}
			rows.add(row);
		}
		return rows;
	}

	/** Runs statements on the MariaDB that .ci/run starts. */
	static void mysql(String... statements) throws SQLException {
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/punishmentlogger", "punishmentlogger", "punishmentlogger")) {
			for (String statement : statements) {
				connection.createStatement().executeUpdate(statement);
			}
		}
	}

	static String uuid(String name) {
		// Same name-based UUID that StubPlayer reports, so expected values need no running server.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	@Test
	void enablesOnDefaultConfig() throws Exception {
		start(null);
		String config = Files.readString(new File(DATA, "config.yml").toPath());
		assertTrue(config.contains("Database Format (MySQL, sqlite): sqlite\n") && config.contains("Discord Logging: true\n"), config);
		assertEquals(List.of("players", "punishments"), query("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name"));
	}

	@Test
	void storesJoiningPlayerOnceLowerCased() throws Exception {
		// Joining twice must leave one row; the name is stored lower-cased, but the UUID comes
		// from the name as typed.
		start(null, "join Alice", "join Alice");
		assertEquals(List.of("alice|" + uuid("Alice")), query("SELECT ign, uuid FROM players"));
	}

	@Test
	void logsAndBroadcastsEachModerationCommand() throws Exception {
		// Bob and Carol join first so they are known players, and Mod is op so the commands pass
		// the permission check.
		start("Channel ID: '42'\n", "join Bob", "join Carol", "op Mod", "Mod: /kick Bob spamming chat", "Mod: /ban Carol",
				"Mod: /tempban Bob 1d", "Mod: /tempban Carol 2d being rude", "Mod: /mute Carol 1h loud", "Mod: /warn Bob rude words");
		// Tempban and mute store their duration, ban stores PERM, kick and warn store NULL, and a
		// missing reason is stored empty.
		assertEquals(List.of("1|Mod|Bob|Kick|NULL|spamming chat", "2|Mod|Carol|Permban|PERM|", "3|Mod|Bob|Tempban|1d|",
				"4|Mod|Carol|Tempban|2d|being rude", "5|Mod|Carol|Mute|1h|loud", "6|Mod|Bob|Warning|NULL|rude words"),
				query("SELECT rowid, sender, target, punishment, time, reason FROM punishments"));
		// Splitting on the marker gives one more piece than there are broadcasts: six commands
		// give seven pieces, hence the minus one.
		assertEquals(6, printed().split("\\[Discord #42\\] ").length - 1);
		for (int id = 1; id <= 6; id++) {
			assertTrue(printed().contains("`Case ID:` **" + id + "**"));
		}
		// A reason that was stored empty is shown as None in the broadcast.
		assertTrue(printed().contains("`Player:` **Bob** \n `UUID:` **" + uuid("Bob") + "** \n `Punishment:` **Tempban, 1d** \n "
				+ "`Reason:` **None** \n `Administered by:` **Mod**"));
		assertTrue(printed().contains("`Punishment:` **Permban** \n `Reason:` **None**"));
	}

	@Test
	void logsNothingWithoutPermissionTimeOrKnownCommandOrDiscordLogging() throws Exception {
		// Bob is not op, tempban and mute have no time, and banlist is not a logged command, so no
		// line may add a row.
		start(null, "op Mod", "Bob: /ban Carol", "Mod: /tempban Bob", "Mod: /mute Bob", "Mod: /banlist");
		assertEquals(List.of(), query("SELECT * FROM punishments"));
		// Stopped here so the second start gets a new server, which the after-each stop then
		// disables.
		server.stop();
		// The second start clears the database again, so an empty table shows that the kick is
		// neither stored nor broadcast with Discord logging off.
		start("Discord Logging: false\n", "op Mod", "Mod: /kick Bob");
		assertEquals(List.of(), query("SELECT * FROM punishments"));
		assertFalse(printed().contains("[Discord"));
	}

	@Test
	void checkListsThePlayersCases() throws Exception {
		start(null, "join Bob", "join Carol", "op Mod", "Mod: /ban Bob griefing", "Mod: /warn Bob spam", "Mod: /check Bob",
				"Mod: /check carol", "Mod: /check Nobody");
		// endsWith checks order and position: Bob's cases in insertion order, then the lower-cased
		// lookup of Carol, then an unknown player.
		assertTrue(printed().endsWith("[to Mod] Permban (PERM): griefing, by Mod\n[to Mod] Warning (NULL): spam, by Mod\n"
				+ "[to Mod] Player carol has no punishments.\n[to Mod] §cPlayer Nobody not found.\n"), printed());
	}

	@Test
	void mysqlFormatLogsCasesWithTheirIds() throws Exception {
		// Dropping both tables makes the plug-in create them anew, so case IDs start at 1.
		mysql("DROP TABLE IF EXISTS punishments, players");
		start(MYSQL, "join Bob", "join Carol", "op Mod", "Mod: /ban Bob griefing", "Mod: /kick Carol");
		assertEquals(List.of("1|Bob|Permban", "2|Carol|Kick"), query("SELECT rowid, target, punishment FROM punishments"));
		assertTrue(printed().contains("`Case ID:` **1** \n  `Player:` **Bob**") && printed().contains("`Case ID:` **2** \n `Player:` **Carol**"));
	}

	@Test
	void upgradeDatabaseFillsTargetUuidOnAnOlderTable() throws Exception {
		// This table has no targetUUID column; after upgradeDatabase, the query below must read
		// one filled with each target's UUID.
		mysql("DROP TABLE IF EXISTS punishments, players", "CREATE TABLE punishments (rowid int(12) AUTO_INCREMENT primary key, "
				+ "sender VARCHAR(32), target VARCHAR(32), punishment VARCHAR(32), time VARCHAR(16), reason VARCHAR(200))");
		start(MYSQL, "join Bob", "join Carol", "op Mod", "Mod: /ban Bob", "Mod: /kick Carol");
		// Called after the commands so the rows it must fill already exist.
		PunishmentLogger.upgradeDatabase();
		assertEquals(List.of("Bob|" + uuid("Bob"), "Carol|" + uuid("Carol")), query("SELECT target, targetUUID FROM punishments ORDER BY rowid"));
	}
}
