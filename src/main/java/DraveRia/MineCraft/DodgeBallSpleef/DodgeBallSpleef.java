/*
 * Keeps named arenas, each a pair of corner Locations, in a map that is stored in the plugin
 * config under arenas.count and arenas.arenaN keys. On enable it registers the three listeners and
 * loads the arenas, and on disable it writes them back. Managers pick corners through
 * setArenaLocations, which the player listener calls. The dbs commands then save, list, delete or
 * show arenas, and every change rewrites the config. isLocationInArena is the bounds test the
 * player listener runs against the stored corners.
 */
package DraveRia.MineCraft.DodgeBallSpleef;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DodgeBallSpleef extends JavaPlugin {
	/**
	 * Assigned in onEnable before anything loads or saves; both config methods dereference it, so
	 * they can only run after onEnable.
	 */
	protected FileConfiguration config;
	public static DodgeBallSpleef plugin;
	public final Logger log = Logger.getLogger("Minecraft");
	public final ServerEntityListener entityListener = new ServerEntityListener(this);
	public final ServerPlayerListener playerListener = new ServerPlayerListener(this);
	public final ServerWorldListener worldListener = new ServerWorldListener(this);
	/**
	 * Arena name to {corner 1, corner 2}. Names are case-sensitive keys, and HashMap iteration
	 * order decides both the list order and the arenaN numbering when saving.
	 */
	private Map<String, Location[]> arenas = new HashMap<String, Location[]>();
	/** World names as read from config, kept for arenas whose world is not loaded. */
	private Map<String, String> worldNames = new HashMap<String, String>();

	/**
	 * One pending pair for the whole server: any manager's click overwrites the corners another
	 * manager set.
	 */
	public Location setLoc1 = null;
	public Location setLoc2 = null;

	public DodgeBallSpleef() {
		
	}

	@Override
	public void onDisable() {
		// Writes the map back so the file matches memory, including arenas whose world never
		// loaded, which keep the world name read from config.
		saveArenasToConfig();
		PluginDescriptionFile pdfFile = this.getDescription();
		this.log.info("[" + pdfFile.getName() + "]" + " is now Disabled.");
	}

	@Override
	public void onEnable() {
		// Must come before loadArenasFromConfig and before the listeners can fire, since both
		// paths read this field.
		this.config = this.getConfig();
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this.entityListener, this);
		pm.registerEvents(this.playerListener, this);
		pm.registerEvents(this.worldListener, this);

		// Worlds not yet loaded at this point leave corners with a null world; the world listener
		// reloads the arenas when those worlds appear.
		loadArenasFromConfig();

		PluginDescriptionFile pdfFile = this.getDescription();
		this.log.info("[" + pdfFile.getName() + "]" + " version " + pdfFile.getVersion() + " is enabled.");
	}

	public void log(String message) {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.log.info("[" + pdfFile.getName() + "] " + message);
	}

	/**
	 * Reads the in-memory configuration, which each save has already updated, so reloading on a
	 * world load gives back what was last saved. A missing count gives 0 and loads nothing, and
	 * missing coordinates read as 0.0. Arenas that exist only in the map are left in place.
	 */
	public void loadArenasFromConfig() {
		int aCount = config.getInt("arenas.count", 0);
		for (int i = 1; i <= aCount; i++) {

			String name = config.getString("arenas.arena" + i + ".name");
			String wrld = config.getString("arenas.arena" + i + ".world");
			double x1 = config.getDouble("arenas.arena" + i + ".x1");
			double x2 = config.getDouble("arenas.arena" + i + ".x2");
			double y1 = config.getDouble("arenas.arena" + i + ".y1");
			double y2 = config.getDouble("arenas.arena" + i + ".y2");
			double z1 = config.getDouble("arenas.arena" + i + ".z1");
			double z2 = config.getDouble("arenas.arena" + i + ".z2");

			World world = null;
			List<World> worlds = getServer().getWorlds();

			for (World w : worlds) {
				// Matching ignores case; if no loaded world matches, both corners get a null
				// world.
				if (w.getName().equalsIgnoreCase(wrld)) {
					world = w;
					break;
				}
			}
			
			Location loc1 = new Location(world, x1, y1, z1);
			Location loc2 = new Location(world, x2, y2, z2);
			Location[] locs = {loc1, loc2};
			worldNames.put(name, wrld);

			// A name that appears in more than one entry ends up with the corners of its last
			// entry.
			if (!arenas.containsKey(name))
				arenas.put(name, locs);
			
			else {
				arenas.remove(name);
				arenas.put(name, locs);
			}
		}
	}

	/**
	 * Renumbers from 1 in map order, so an arena's index can change between saves. Keys above the
	 * new count stay in the file but are never read, because loading stops at the count. For
	 * example, 3 arenas with one deleted gives count 2, and arena3 is left unread. Only corner 1's
	 * world is written, or the name read from config while that world is not loaded.
	 */
	public void saveArenasToConfig() {
		this.log("Saving config");
		config.set("arenas.count", arenas.size());

		int i = 1;
		Iterator<Map.Entry<String, Location[]>> it = arenas.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Location[]> e = it.next();
			String name = e.getKey();
			Location loc1 = e.getValue()[0];
			Location loc2 = e.getValue()[1];

			config.set("arenas.arena" + i + ".name", name);
			config.set("arenas.arena" + i + ".world", loc1.getWorld() == null ? worldNames.get(name) : loc1.getWorld().getName());
			config.set("arenas.arena" + i + ".x1", loc1.getX());
			config.set("arenas.arena" + i + ".y1", loc1.getY());
			config.set("arenas.arena" + i + ".z1", loc1.getZ());
			config.set("arenas.arena" + i + ".x2", loc2.getX());
			// Corner 2's world is never stored; on loading, both corners take the single world
			// key.
			config.set("arenas.arena" + i + ".y2", loc2.getY());
			config.set("arenas.arena" + i + ".z2", loc2.getZ());

			i++;
		}

		//Calls upon Bukkit to save the config.yml file to disk.
		this.saveConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		// If the player has permission, run the command, otherwise do nothing.
		if (sender.hasPermission("DodgeBallSpleef.Manage")) {
			String command = cmd.getName();
			try {
				// Commands are matched on cmd.getName() rather than the typed label. In Bukkit a
				// false return shows the command's usage text, so bad input, dbs and any other
				// failure all end there.
				if (command.equalsIgnoreCase("dbssave")) {
					if (args[0] != null) {
						return saveArena(args[0], (Player) sender);
					} else
						return false;
				} else if (command.equalsIgnoreCase("dbslist")) {
					listArenas((Player) sender);
					return true;
				} else if (command.equalsIgnoreCase("dbsdel")) {
					if (args[0] != null) {
						return deleteArena(args[0], (Player) sender);
					} else
						return false;
				} else if (command.equalsIgnoreCase("dbsloc")) {
					if (args[0] != null) {
						return getArenaLoc(args[0], (Player) sender);
					} else
						return false;
				} else if (command.equalsIgnoreCase("dbs")) {
					return false;
				}

			} catch (Exception e) {
				// Occurs if the command has no arguments or the sender is not a player
				return false;
			}
		}
		// A sender without the permission gets the same false result as bad usage.
		return false;
	}

	/**
	 * Stores the Location reference itself. Any arenapos other than 1 or 2 does nothing.
	 */
	public void setArenaLocations(Player player, Location loc, int arenapos) {
		if (arenapos == 1) {
			setLoc1 = loc;
			player.sendMessage("[DodgeBallSpleef] Arena Position 1 is set to X:"
					+ loc.getX() + " Y:" + loc.getY() + " Z:" + loc.getZ());
		} else if (arenapos == 2) {
			setLoc2 = loc;
			player.sendMessage("[DodgeBallSpleef] Arena Position 2 is set to X:"
					+ loc.getX() + " Y:" + loc.getY() + " Z:" + loc.getZ());
		}
	}

	/**
	 * The name must be new (checked case-sensitively), both corners must be set, and the two
	 * worlds must be the same object. The pending Location objects go into the map as they are and
	 * are not cleared, so the next save reuses them unless new clicks replace them.
	 */
	public boolean saveArena(final String arenaname, Player player) {
		if (!arenas.containsKey(arenaname)) {
			if (setLoc1 != null && setLoc2 != null) {
				if (setLoc1.getWorld() == setLoc2.getWorld()) {        

					if (setLoc1.getY() == setLoc2.getY()) {
						// Adjust the arena to have a height of 3
						setLoc1.setY(setLoc1.getY() + 3);
						player.sendMessage("The Arena has been adjusted to a height of 3");
					}

					Location[] locs = { setLoc1, setLoc2 };
					arenas.put(arenaname, locs);

					player.sendMessage("The Arena '" + arenaname + "' has been saved!");
					// Rewrites every arenaN entry, not just the new one.
					saveArenasToConfig();
					return true;
				} 
				else {
					player.sendMessage("Locations must be in the same world.");
					return false;
				}

			} 
			else {
				player.sendMessage("You must set both locations before you can save an arena.");
				return false;
			}

		}
		player.sendMessage("The arena name '" + arenaname
				+ "' already exists. Please select another");
		return false;
	}

	public boolean deleteArena(final String arenaname, Player player) {
		if(arenas.containsKey(arenaname))
		{
			// Renumbering on the save below can move other arenas to different arenaN keys.
			arenas.remove(arenaname);
			player.sendMessage("The Arena '" + arenaname
					+ "' has been deleted!");
			saveArenasToConfig();
			return true;
		}
		else
		{
			player.sendMessage("The Arena '" + arenaname
					+ "' has does not exist! Type /dbslist to see what exists.");
			return false;
		}
	}

	public boolean getArenaLoc(final String arenaname, Player player) {
		if(arenas.containsKey(arenaname))
		{		
			Location[] locs = arenas.get(arenaname);

			player.sendMessage("Arena '" + arenaname + "'");
			// Falls back to the world name read from config when the corner has no loaded world.
			player.sendMessage("World: " + (locs[0].getWorld() == null ? worldNames.get(arenaname) : locs[0].getWorld().getName()));
			player.sendMessage("Location 1: X:" + locs[0].getX() + " Y:"
					+ locs[0].getY() + " Z:" + locs[0].getZ());
			player.sendMessage("Location 2: X:" + locs[1].getX() + " Y:"
					+ locs[1].getY() + " Z:" + locs[1].getZ());

			return true;
		}
		else {
			player.sendMessage("The Arena '" + arenaname
					+ "' has does not exist! Type /dbslist to see what exists.");
			return false;
		}
	}

	public void listArenas(Player player) {
		player.sendMessage("--Current DodgeBallSpleef Arenas--");
		// Listed in HashMap order, the same order that sets the numbering on save.
		Iterator<Map.Entry<String, Location[]>> it = arenas.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Location[]> e = it.next();
			String name = e.getKey();
			player.sendMessage(" - " + name);
		}
	}

	/**
	 * True if the location lies inside any arena, in its world. Bounds are truncated to int and
	 * both ends are inclusive. An empty map gives false.
	 */
	public boolean isLocationInArena(Location location, boolean isPlayer) {
		Location loc1 = null;
		Location loc2 = null;
		Iterator<Map.Entry<String, Location[]>> i = arenas.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, Location[]> e = i.next();
			loc1 = e.getValue()[0];
			loc2 = e.getValue()[1];

			int xmin = 0;
			int xmax = 0;

			int ymin = 0;
			int ymax = 0;

			int zmin = 0;
			int zmax = 0;

			if (loc1.getX() > loc2.getX()) {
				xmin = (int) loc2.getX();
				xmax = (int) loc1.getX();
			} else {
				xmin = (int) loc1.getX();
				xmax = (int) loc2.getX();
			}

			if (loc1.getY() > loc2.getY()) {
				ymin = (int) loc2.getY();
				ymax = (int) loc1.getY();
			} else {
				ymin = (int) loc1.getY();
				ymax = (int) loc2.getY();
			}

			if (loc1.getZ() > loc2.getZ()) {
				zmin = (int) loc2.getZ();
				zmax = (int) loc1.getZ();
			} else {
				zmin = (int) loc1.getZ();
				zmax = (int) loc2.getZ();
			}

			// Widens the upper X and Z bound by one so a player standing anywhere in the top block
			// counts. For corners at x 10 and 12, xmax becomes 13, so a player at x 12.7 passes,
			// which would fail against 12. Y is not widened.
			if(isPlayer)
			{
				xmax++;
				zmax++; //fixes player location offset
			}

			// Only corner 1's world is compared, by reference. A corner whose world is null never
			// matches a location in a loaded world. The first arena that contains the location
			// ends the search.
			if((loc1.getWorld() == location.getWorld()) &&
					(xmax >= location.getX()) &&
					(xmin <= location.getX()) &&
					(ymax >= location.getY()) &&
					(ymin <= location.getY()) &&
					(zmax >= location.getZ()) &&
					(zmin <= location.getZ()))
			{
				return true;
			}
		}

		return false;
	}
}
