/*
 * Main plugin class: on enable it writes default config keys, copies the settings into static
 * fields, registers the two listeners and the check command, and opens one shared JDBC connection
 * to MySQL or SQLite. Its static helpers use that connection to store punishment cases, map names
 * to UUIDs and read punishments back. log is the entry point for a new case: it inserts the row,
 * reads the highest rowid as the case number and dispatches a console broadcast. The helpers print
 * stack traces on SQL errors and return defaults rather than throw.
 */
package com.pelrivo.punishmentlogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PunishmentLogger extends JavaPlugin {

//MYSQL DATABASE SETTINGS	
	static String host;
	static String port;
	static String database;
	static String username;
	static String password;

	
//DISCORDSRV CHANNEL SETTINGS
	static String channel;
	/**
	 * Lower-cased and compared with "mysql" or "sqlite" to choose the driver and table layout.
	 */
	static String databaseFormat;
	/**
	 * Read by CommandListener to decide whether a command is logged at all.
	 */
	static boolean discordLogging;
	
	/**
	 * One connection shared by every static helper; it stays null if opening failed, so later
	 * helpers then fail.
	 */
	static Connection connection;
	@Override
	public void onEnable() {
		int pluginId = 15319;
		Metrics metrics = new Metrics(this , pluginId);
		FileConfiguration config = this.getConfig();
	    this.getServer().getPluginManager().registerEvents(new CommandListener(), this);	 
	    this.getServer().getPluginManager().registerEvents(new JoinListener(), this);
	    this.getCommand("check").setExecutor(new CommandCheck());
		// addDefault with copyDefaults and saveConfig writes any missing keys into config.yml
		// while keeping values already set.
		config.addDefault("Database Format (MySQL, sqlite)", "sqlite");
		config.addDefault("MySQL Host", "localhost");
		config.addDefault("MySQL Port", "3306");
		config.addDefault("MySQL Database", "");
		config.addDefault("MySQL Username", "");
		config.addDefault("MySQL Password", "");
		config.addDefault("Channel ID", "");
		config.addDefault("Discord Logging", true);
	    config.options().copyDefaults(true);
	    saveConfig();
	    
	    databaseFormat = config.getString("Database Format (MySQL, sqlite)");
		host = config.getString("MySQL Host");
		port = config.getString("MySQL Port");
		database = config.getString("MySQL Database");
		username = config.getString("MySQL Username");
		password = config.getString("MySQL Password");
		// The configured ID is prefixed with "#" and inserted into every broadcast command.
		channel = "#" + config.getString("Channel ID");
		discordLogging = config.getBoolean("Discord Logging");		
	    
	    try {
	    	Bukkit.getLogger().info(ChatColor.GREEN+"[PunishmentLogger] Loading Database Connection...");
	    	openConnection();
	    	Statement statement = connection.createStatement();
	    	// MySQL needs an explicit auto-increment rowid column, while SQLite tables already
	    	// have an implicit rowid, so getCaseNumber's MAX(rowid) works on both layouts.
	    	if (databaseFormat.toLowerCase().equals("mysql"))
	    	statement.executeUpdate("CREATE TABLE IF NOT EXISTS punishments (rowid int(12) AUTO_INCREMENT primary key, sender VARCHAR(32), target VARCHAR(32), targetUUID VARCHAR(36), punishment VARCHAR(32), time VARCHAR(16), reason VARCHAR(200));");
	    	else
		    statement.executeUpdate("CREATE TABLE IF NOT EXISTS punishments (sender VARCHAR(32), target VARCHAR(32), targetUUID VARCHAR(36), punishment VARCHAR(32), time VARCHAR(16), reason VARCHAR(200));");	 
	    	// The players table maps lower-cased names to UUIDs and can hold several names per
	    	// UUID.
	    	statement.executeUpdate("CREATE TABLE IF NOT EXISTS players (ign VARCHAR(32), uuid VARCHAR(64));");
	    	Bukkit.getLogger().info("[PunishmentLogger] Database Connection sucessful.");
    	}
	    catch (ClassNotFoundException e){
	    	Bukkit.getLogger().warning("[PunishmentLogger] Database Connection failiure.");
	    	e.printStackTrace();
	    } catch (SQLException e) {
	    	Bukkit.getLogger().warning("[PunishmentLogger] Database Connection failiure.");
	    	e.printStackTrace();
	    }
	}
	
	@Override
	public void onDisable() {
		try {
			Bukkit.getLogger().info("[PunishmentLogger] Closing MySQL Connection");
			// connection is null when opening failed on enable, so it is only closed when set.
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	
	public void openConnection() throws SQLException, ClassNotFoundException {
		// Reuses an open connection, so calling this more than once opens nothing new.
		if (connection != null && !connection.isClosed()) {
			return;
		}
		// A format other than mysql or sqlite (any case) opens nothing, which fails when there is no
		// connection yet.
		if (databaseFormat.toLowerCase().equals("mysql")) {		
            // Loads the MySQL driver by name; if it is absent this throws ClassNotFoundException,
            // which onEnable catches and logs.
            Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
        }
		if (databaseFormat.toLowerCase().equals("sqlite")) {		
           	// The SQLite file path is relative to the server's working directory.
           	connection = DriverManager.getConnection("jdbc:sqlite:plugins/PunishmentLogger/PunishmentLogger.db");
		}
		if (connection == null) {
			throw new SQLException("Unknown database format: " + databaseFormat);
		}
	}
	
	public static void log(String sender, String operation, String target, String time, String reason, String uuid) {		
		// The row is inserted before the case number is read, so MAX(rowid) is this case's id; the
		// reason is replaced with "None" only afterwards, so the stored reason stays empty.
		addCase(sender, operation, target, time, reason);
		if (reason.isEmpty()) {
			reason = "None";
		}
		int id = getCaseNumber();		
		// These == checks compare object identity; they match because CommandListener passes
		// string literals, and equal literals are the same interned object.
		if (operation == "Permban") {
	    	Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "discord bcast "+ channel + " " + "**—————————————** \n " + "`Case ID:` **" + id + "** \n  `Player:` **" + target + "** \n `UUID:` **" + uuid + "** \n " + "`Punishment:` **" + operation + "** \n " + "`Reason:` **" + reason + "** \n " + "`Administered by:` **" + sender + "** \n **—————————————**");
		}
		else if (operation == "Kick" || operation == "Warning") {
	    	// Kicks and warnings carry "NULL" as time, so this format leaves the time out, like
	    	// the permanent-ban one.
	    	Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "discord bcast "+ channel + " " + "**—————————————** \n " + "`Case ID:` **" + id + "** \n " + "`Player:` **" + target + "** \n " + "`UUID:` **" + uuid + "** \n " + "`Punishment:` **" + operation + "** \n " + "`Reason:` **" + reason + "** \n " + "`Administered by:` **" + sender + "** \n **—————————————**");
		
		}
		else {
			// Tempbans and mutes show the duration after the type, for example "Tempban, 1d".
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "discord bcast "+ channel + " " + "**—————————————** \n " + "`Case ID:` **" + id + "** \n " + "`Player:` **" + target + "** \n " + "`UUID:` **" + uuid + "** \n " + "`Punishment:` **" + operation + ", " + time + "** \n " + "`Reason:` **" + reason + "** \n " + "`Administered by:` **" + sender + "** \n **—————————————**");
				
		}
	}
	/**
	 * Returns 0 when the table is empty, since MAX gives SQL NULL and getInt reads that as 0, and
	 * also when the query fails.
	 */
	public static int getCaseNumber() {
		Statement statement;
		int counter = 0;		
    	try {
    		statement = connection.createStatement();
    		ResultSet result = statement.executeQuery("SELECT MAX(rowid) FROM punishments;");
    		if (result.next()) {
    			counter = result.getInt(1);
    		}
    		statement.close();
    	} catch (SQLException e) {
    		e.printStackTrace();
    		}
    	return counter;		
	}
	/**
	 * Binds the five values as parameters; the targetUUID column is not written here.
	 */
	public static void addCase(String sender, String operation, String target, String time, String reason) {
		PreparedStatement statement;
		try {
			statement = connection.prepareStatement("INSERT INTO punishments (sender,target,punishment,time,reason) VALUES (?,?,?,?,?)");
			statement.setString(1, sender);
			statement.setString(2, target);
			statement.setString(3, operation);
			statement.setString(4, time);
			statement.setString(5, reason);
			statement.executeUpdate();
			statement.close();
    		} catch (SQLException e) {
    			e.printStackTrace();
        		try {
        			// An empty row keeps the case number that log() broadcasts.
        			Statement fallback = connection.createStatement();
					fallback.executeUpdate("INSERT INTO punishments (reason) VALUES (NULL);");
					fallback.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
    		}
	}

	/**
	 * The name is lower-cased to match how setPlayer stores it; a failed query also yields false.
	 */
	public static boolean getIfStored(String ign) {
		ign = ign.toLowerCase();
		boolean Stored = false;
		PreparedStatement statement;
		try {
			statement = connection.prepareStatement("SELECT * FROM players WHERE ign = ?");
			statement.setString(1, ign);
			ResultSet result = statement.executeQuery();
			if (result.next()) {
            Stored = true;
			}
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}	    
		return Stored;		
	}
	
	/**
	 * Names are stored lower-cased so getUUID and getPunishment can match typed names of any case.
	 */
	public static void setPlayer(String ign, String uuid) {
		ign = ign.toLowerCase();
		PreparedStatement statement;
		try {
			statement = connection.prepareStatement("INSERT INTO players (ign,uuid) VALUES (?,?)");
			statement.setString(1, ign);
			statement.setString(2, uuid);
			statement.executeUpdate();
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the name was never stored or the query fails; callers treat null as
	 * unknown.
	 */
	public static String getUUID(String ign) {
		ign = ign.toLowerCase();
		String uuid = null;		
		PreparedStatement statement;
		try {
			statement = connection.prepareStatement("SELECT uuid FROM players WHERE ign = ?");
			statement.setString(1, ign);
			ResultSet result = statement.executeQuery();
			if (result.next()) {
			uuid = result.getString(1);
			}
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return uuid;		
	}
	/**
	 * Collects the dataType column from punishment rows whose target matches, in any case, a name found for
	 * uuid. Returns an empty list when nothing matches or a query fails. dataType must be a fixed
	 * column name.
	 */
	public static List<String> getPunishment(String uuid, String dataType) {
		List<String> output = new ArrayList<String>();
		try {
			PreparedStatement statement = connection.prepareStatement("SELECT IGN FROM players WHERE uuid = ?");
			statement.setString(1, uuid);
			ResultSet names = statement.executeQuery();
			List<String> nameList = new ArrayList<String>();
			while (names.next()) {
				nameList.add(names.getString("IGN"));
			}
			// Stored names are lower-case and target is compared through LOWER, so a case logged
			// as "Steve" matches the stored "steve".
			for (String name : nameList) {				
				// dataType is a column name and cannot be bound as a parameter
				PreparedStatement outputStatement = connection.prepareStatement("SELECT " + dataType + " FROM punishments WHERE LOWER(target) = ?");
				outputStatement.setString(1, name);
				ResultSet values = outputStatement.executeQuery();
				while (values.next()) {
					output.add(values.getString(dataType));
				}
			}
			return output;
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Adds the targetUUID column, using the MySQL AFTER syntax, and fills it by matching each
	 * stored player name against punishments.target.
	 */
	public static void upgradeDatabase() {	
		Bukkit.getLogger().info("[PunishmentLogger] Database Upgrade in Progress...");
		Statement statement;
		try {
			statement = connection.createStatement();
			statement.executeUpdate("ALTER TABLE punishments ADD COLUMN targetUUID VARCHAR(36) AFTER target;");
			ResultSet result = statement.executeQuery("SELECT * FROM players;");
			// separate statement so the players result set stays open while updating
			PreparedStatement update = connection.prepareStatement("UPDATE punishments SET targetUUID = ? WHERE target = ?");
			// Each player row updates every case whose target equals its stored lower-case name
			// exactly.
			while (result.next()) {
				update.setString(1, result.getString("uuid"));
				update.setString(2, result.getString("ign"));
				update.executeUpdate();
				}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
