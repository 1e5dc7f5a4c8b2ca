package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for a Bukkit server, not the real one. It loads and enables the plug-in that plugin.yml
 * names, then reads console lines until "stop": "join <name>", "op <name>", "<name>: <text>" (a
 * player types the text) or a console command. It also stands in for DiscordSRV's console command
 * "discord bcast <#channel> <message>", which only prints what would be posted. It has no game
 * ticks, so scheduled tasks are kept and never run, and bStats sends nothing.
 */
public class StubServer implements Server, PluginManager, BukkitScheduler {
	private record Handler(Listener listener, Method method) {
	}

	private final Logger logger = Logger.getLogger("Minecraft");
	private final List<Handler> handlers = new ArrayList<>();
	private final List<Runnable> tasks = new ArrayList<>();
	private final Map<String, StubPlayer> players = new HashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};
	private JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		StubServer server = start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			try {
				server.console(line);
			} catch (RuntimeException e) {
				server.logger.log(Level.SEVERE, "Could not run " + line, e);
			}
		}
		server.stop();
	}

	public static StubServer start() throws ReflectiveOperationException {
		// bStats runs unrelocated here; only the plug-in jar relocates it.
		System.setProperty("bstats.relocatecheck", "false");
		StubServer server = new StubServer();
		// Bukkit's setServer throws once a server is set; this replaces it, so a test can start a
		// second server.
		Bukkit.setServer(server);
		PluginDescriptionFile description = new PluginDescriptionFile(StubServer.class.getResourceAsStream("/plugin.yml"));
		server.plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		server.plugin.init(server, description);
		server.plugin.setEnabled(true);
		return server;
	}

	public void stop() {
		// Unlike Bukkit, disabling leaves the plug-in's listeners registered.
		plugin.setEnabled(false);
	}

	public void console(String line) {
		String[] words = line.split(" ", 2);
		if (words[0].equals("join")) {
			callEvent(new PlayerJoinEvent(player(words[1])));
		} else if (words[0].equals("op")) {
			player(words[1]).op = true;
		} else if (words[0].endsWith(":") && words.length == 2) {
			StubPlayer player = player(words[0].substring(0, words[0].length() - 1));
			// Text without a slash is dropped; Bukkit would fire a chat event for it.
			if (words[1].startsWith("/")) {
				callEvent(new PlayerCommandPreprocessEvent(player, words[1]));
				// Unlike Bukkit, the command runs even if a handler would cancel it, since this
				// event has no cancelled flag.
				dispatchCommand(player, words[1].substring(1));
			}
		} else if (!dispatchCommand(console, line)) {
			logger.info("Unknown command: " + line);
		}
	}

	private StubPlayer player(String name) {
		return players.computeIfAbsent(name, StubPlayer::new);
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		if (words.length > 3 && words[0].equals("discord") && words[1].equals("bcast")) {
			String[] parts = commandLine.split(" ", 4);
			System.out.println("[Discord " + parts[2] + "] " + parts[3]);
			return true;
		}
		PluginCommand command = plugin.getCommand(words[0]);
		return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Handler(listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method().getAnnotation(EventHandler.class).priority()));
	}

	@Override
	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
				}
			}
		}
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
		return new BukkitTask() {
		};
	}

	/** An offline-mode player: its UUID comes from its name, and an op has every permission. */
	private static class StubPlayer implements Player {
		private final String name;
		private boolean op;

		StubPlayer(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public boolean hasPermission(String name) {
			// Ops get every permission and others none; Bukkit also gives non-ops any permission
			// whose default is true.
			return op;
		}

		@Override
		public void sendMessage(String message) {
			System.out.println("[to " + name + "] " + message);
		}
	}
}
