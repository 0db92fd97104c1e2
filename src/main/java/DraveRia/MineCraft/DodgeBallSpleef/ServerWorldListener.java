/*
 * Reloads every arena from config on each world load, so arenas whose world was missing at enable
 * get that world once it loads.
 */
package DraveRia.MineCraft.DodgeBallSpleef;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;

public class ServerWorldListener implements Listener {
	public static DodgeBallSpleef plugin;

	public ServerWorldListener(DodgeBallSpleef instance) {
		plugin = instance;
	}

	@EventHandler
	public void onWorldLoad(WorldLoadEvent event) {
		//Reload the arenas whenever a world loads
		plugin.loadArenasFromConfig();
	}
}
