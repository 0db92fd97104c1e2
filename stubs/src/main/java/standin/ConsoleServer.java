// Stand-in for a Minecraft server: loads the plug-in that plugin.yml on the class path names, and drives it from console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hosts one plug-in in the same process. The constructor reads plugin.yml from the class path,
 * builds its main class by reflection, then calls init before onEnable. run parses each console
 * line into a world load, an op grant, a move, a held item, a command or a click, and turns clicks
 * and world loads into events for registered handlers. console feeds lines to run until stop or
 * end of input, then calls onDisable.
 */
public class ConsoleServer implements Server, PluginManager {
	private final List<World> worlds = new ArrayList<World>();
	/**
	 * Each entry pairs a listener with one of its handler methods; nothing removes entries.
	 */
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	private final Map<String, ConsolePlayer> players = new HashMap<String, ConsolePlayer>();
	private final PrintStream out;
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;

	/** Loads the world "world", then enables the plug-in with plugins/NAME under root as its data folder. */
	public ConsoleServer(File root, PrintStream out) throws Exception {
		this.out = out;
		worlds.add(() -> "world");
		description = new PluginDescriptionFile(ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		// The data folder is plugins/NAME, taken from plugin.yml's name.
		plugin.init(this, description, new File(root, "plugins/" + description.getName()));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		new ConsoleServer(new File("."), System.out).console(new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Runs each line until "stop" or the end of input, then disables the plug-in. */
	public void console(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			run(line);
		// Runs whether stop was read or input ended.
		plugin.onDisable();
	}

	public void run(String line) {
		if (line.isBlank())
			return;
		String[] words = line.trim().split("\\s+");
		try {
			// world and op are tested on the first word, so players with those names cannot be
			// addressed; other lines give the player first and pick the action by the second word.
			if (words[0].equals("world")) {
				worlds.add(() -> words[1]);
				// The world is added before the event fires, so handlers already find it in
				// getWorlds.
				callEvent(new WorldLoadEvent());
			} else if (words[0].equals("op")) {
				player(words[1]).op = true;
			} else if (words[1].equals("at")) {
				player(words[0]).location = new Location(world(words[2]), Double.parseDouble(words[3]),
						Double.parseDouble(words[4]), Double.parseDouble(words[5]));
			} else if (words[1].equals("hold")) {
				// Damage defaults to 0. For example, q hold 261 300 gives type 261 with durability
				// 300, and a value above 32767 fails to parse and prints an Error line.
				player(words[0]).item = new ItemStack(Integer.parseInt(words[2]), Short.parseShort(words.length > 3 ? words[3] : "0"));
			} else if (words[1].startsWith("/")) {
				// The slash is dropped and the name lowercased before the plugin.yml lookup; the
				// remaining words become args.
				command(player(words[0]), words[1].substring(1).toLowerCase(), Arrays.copyOfRange(words, 2, words.length));
			} else {
				click(player(words[0]), Action.valueOf(words[1].toUpperCase()), words);
			}
		} catch (Exception e) {
			// Exceptions, including those thrown inside plug-in handlers and unwrapped from
			// InvocationTargetException, are printed instead of rethrown, so one failing line does
			// not end the console loop.
			out.println("Error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
		}
	}

	private void click(ConsolePlayer player, Action action, String[] words) throws Exception {
		Block block = null;
		if (action == Action.LEFT_CLICK_BLOCK || action == Action.RIGHT_CLICK_BLOCK) {
			// The block lies in the player's current world, so a player moved with at clicks in
			// that world.
			World world = player.location.getWorld();
			int x = Integer.parseInt(words[2]), y = Integer.parseInt(words[3]), z = Integer.parseInt(words[4]);
			block = () -> new Location(world, x, y, z);
		}
		// The event carries the very item the player holds, so a handler's durability change shows
		// in the holds line printed next.
		callEvent(new PlayerInteractEvent(player, action, player.item, block));
		out.println(player.name + " holds " + (player.item == null ? "nothing"
				: "item " + player.item.getTypeId() + " damage " + player.item.getDurability()));
	}

	private void command(ConsolePlayer player, String name, String[] args) {
		Map<String, Object> command = description.getCommands().get(name);
		// Unlike Bukkit, no permission from plugin.yml is tested before onCommand, and usage is
		// sent without replacing <command>; a command with no usage entry sends the text null.
		if (command == null)
			player.sendMessage("Unknown command.");
		else if (!plugin.onCommand(player, new Command(name), name, args))
			player.sendMessage(String.valueOf(command.get("usage")));
	}

	private void callEvent(Object event) throws Exception {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			// Only the first parameter type is tested with isInstance, and handlers run in
			// registration order, with no priorities as in Bukkit.
			if (method.getParameterTypes()[0].isInstance(event))
				method.invoke(handler[0], event);
		}
	}

	private World world(String name) {
		for (World world : worlds)
			if (world.getName().equals(name))
				return world;
		// An unknown world name ends up as an Error line from run.
		throw new IllegalArgumentException("no world " + name);
	}

	private ConsolePlayer player(String name) {
		// A player appears on first mention, as a non-op at 0 64 0 in the first world, holding
		// nothing.
		return players.computeIfAbsent(name, ConsolePlayer::new);
	}

	public PluginManager getPluginManager() { return this; }
	public List<World> getWorlds() { return worlds; }

	public void registerEvents(Listener listener, Plugin plugin) {
		// getMethods returns public methods only, so a non-public handler is skipped, though
		// Bukkit also registers declared ones; the plugin argument is ignored.
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.add(new Object[] { listener, method });
	}

	private class ConsolePlayer implements Player {
		private final String name;
		private boolean op;
		private Location location = new Location(worlds.get(0), 0, 64, 0);
		private ItemStack item;

		private ConsolePlayer(String name) {
			this.name = name;
		}

		/**
		 * Ops get every permission and others none, unlike Bukkit, where each permission has its
		 * own defaults and grants.
		 */
		public boolean hasPermission(String permission) { return op; }
		public void sendMessage(String message) { out.println("[" + name + "] " + message); }
		public Location getLocation() { return location; }
		public ItemStack getItemInHand() { return item; }
	}
}
