// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.plugin;

/**
 * Empty here, while Bukkit's Plugin declares many methods.
 */
public interface Plugin {
}
