// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

/**
 * Registers listeners and nothing else, unlike Bukkit's plugin manager.
 */
public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);
}
