// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit;

import java.util.List;

import org.bukkit.plugin.PluginManager;

/**
 * Offers only the plugin manager and the loaded worlds, a small part of Bukkit's Server.
 */
public interface Server {
	PluginManager getPluginManager();
	List<World> getWorlds();
}
